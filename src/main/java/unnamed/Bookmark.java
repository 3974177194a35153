/*
 * Holds a page's title, URL and save time in milliseconds; both the bookmark and the history lists
 * use it. The empty constructor lets code fill the fields through the setters.
 */
package unnamed;

public class Bookmark {
    private String title;
    private String url;
    private long time;

    public Bookmark() {
    }

    public Bookmark(String title, String url, long time) {
        this.title = title;
        this.url = url;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
