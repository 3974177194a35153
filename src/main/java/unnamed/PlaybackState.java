/*
 * Mutable holder that pairs a file name with a playback position; the position starts at 0 and the
 * name at null until set.
 */
package unnamed;

public class PlaybackState {
    private String fileName;
    private int position;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
