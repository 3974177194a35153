/*
 * Keeps the arguments of one ContentResolver query so it can be run later; each execute call
 * queries again and returns a fresh cursor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class MediaQuery {
    private Context context;
    private Uri uri;
    private String[] projection;
    private String selection;
    private String[] selectionArgs;
    private String sortOrder;

    public MediaQuery(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    public Cursor execute() {
        // The caller owns the returned cursor and must close it; ContentResolver.query may also
        // return null.
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
