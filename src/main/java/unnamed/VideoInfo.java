/*
 * Mutable holder for a video's title, size, URL and type; the size starts at 0 and the strings at
 * null until their setters run.
 */
package unnamed;

public class VideoInfo {
    private String title;
    private long size;
    private String url;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
