/*
 * Turns media-store video rows into DownloadItem objects, reading each row's path, display name
 * and duration.
 */
package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class VideoCursorMapper {
    public static ArrayList<DownloadItem> mapCursor(Cursor cursor) {
        ArrayList<DownloadItem> items = new ArrayList<>();
        int data = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        int name = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
        int duration = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
        // Column indexes are looked up once before the loop. The loop starts from the cursor's
        // current position and leaves the cursor open for the caller to close.
        while (cursor.moveToNext()) {
            items.add(new DownloadItem(cursor.getString(data), cursor.getString(name), cursor.getLong(duration)));
        }
        return items;
    }
}
