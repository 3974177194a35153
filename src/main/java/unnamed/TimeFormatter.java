/*
 * Formats a millisecond duration as minutes and seconds with a leading hour part only when it is
 * nonzero. Hours are not padded, while minutes and seconds always get two digits. For example,
 * 3725000 ms gives "1:02:05" and 65000 gives "01:05".
 */
package unnamed;

public class TimeFormatter {
    public static String formatDuration(long durationInMilliSeconds) {
        String durationString = "";
        int hours = (int) (durationInMilliSeconds / (1000 * 60 * 60));
        int minutes = (int) (durationInMilliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((durationInMilliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            durationString = hours + ":";
        }

        durationString = durationString + ((minutes < 10) ? "0" + minutes : "" + minutes);
        durationString = durationString + ":" + ((seconds < 10) ? "0" + seconds : "" + seconds);
        return durationString;
    }
}
