/*
 * Pixel sizes for laying out album cards and for the system bars.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.video.dloader.forweb.R;

public class ViewUtils {
    public static int getAlbumWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.album_width);
    }

    public static int getAlbumHeight(int width) {
        // Integer division keeps a 3:2 ratio, rounded down: width 100 gives 66.
        return width * 2 / 3;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and then 0 pixels is
        // returned instead of throwing.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
