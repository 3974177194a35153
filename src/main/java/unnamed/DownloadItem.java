/*
 * Holds a downloaded video's file name, display name and duration. The adapter rows show only the
 * display name and the duration; fileName is kept for callers that need the file.
 */
package unnamed;

public class DownloadItem {
    private String fileName;
    private String displayName;
    private long duration;

    public DownloadItem(String fileName, String displayName, long duration) {
        this.fileName = fileName;
        this.displayName = displayName;
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }
}
