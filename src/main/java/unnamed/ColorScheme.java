package unnamed;

/**
 * Holds a theme as an id and three colour ints, settable only through the constructor.
 * BrowserActivity paints the toolbar with the background colour and passes the scheme to AppUtils,
 * which uses the status bar colour.
 */
public class ColorScheme {
    private int id;
    private int primaryColor;
    private int backgroundColor;
    private int statusBarColor;

    public ColorScheme() {
    }

    public ColorScheme(int id, int primaryColor, int backgroundColor, int statusBarColor) {
        this.id = id;
        this.primaryColor = primaryColor;
        this.backgroundColor = backgroundColor;
        this.statusBarColor = statusBarColor;
    }

    public int getId() {
        return id;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }
}
