/*
 * Stores bookmarks as title, URL and time rows in one SQLite table and maps those rows back to
 * Bookmark objects. Insert and update trim the title and URL. They silently skip any record that
 * is null, has a blank field or has a negative time. Lookups match on trimmed values, delete
 * matches on URL and update matches on time. Listing returns rows newest first.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BookmarkTable {
    private final SQLiteDatabase database;

    public static void createTable(SQLiteDatabase database) {
        // The table has no key or unique constraint, so the same URL can be stored more than once.
        // A caller that wants unique entries must check hasUrl or hasTitle itself.
        database.execSQL("CREATE TABLE tbBookmark ( TITLE text, URL text, TIME integer)");
    }

    public BookmarkTable(SQLiteDatabase database) {
        this.database = database;
    }

    public void insert(Bookmark bookmark) {
        if (bookmark != null && bookmark.getTitle() != null && !bookmark.getTitle().trim().isEmpty() && bookmark.getUrl() != null && !bookmark.getUrl().trim().isEmpty() && bookmark.getTime() >= 0) {
            ContentValues values = new ContentValues();
            values.put("TITLE", bookmark.getTitle().trim());
            values.put("URL", bookmark.getUrl().trim());
            values.put("TIME", bookmark.getTime());
            this.database.insert("tbBookmark", null, values);
        }
    }

    /**
     * Columns are read by index, so the cursor must select TITLE, URL and TIME in that order, as
     * getAll does.
     */
    private Bookmark cursorToItem(Cursor cursor) {
        Bookmark item = new Bookmark();
        item.setTitle(cursor.getString(0));
        item.setUrl(cursor.getString(1));
        item.setTime(cursor.getLong(2));
        return item;
    }

    public void update(Bookmark bookmark) {
        if (bookmark != null && bookmark.getTitle() != null && !bookmark.getTitle().trim().isEmpty() && bookmark.getUrl() != null && !bookmark.getUrl().trim().isEmpty() && bookmark.getTime() >= 0) {
            ContentValues values = new ContentValues();
            values.put("TITLE", bookmark.getTitle().trim());
            values.put("URL", bookmark.getUrl().trim());
            values.put("TIME", bookmark.getTime());
            // Rows are matched by TIME, and TIME is also written back. In effect only the title
            // and URL of rows with the bookmark's time change. A bookmark whose time differs from
            // the stored one matches nothing.
            this.database.update("tbBookmark", values, "TIME=?", new String[]{String.valueOf(bookmark.getTime())});
        }
    }

    public boolean hasUrl(String url) {
        boolean found = false;
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        Cursor cursor = this.database.query("tbBookmark", new String[]{"URL"}, "URL=?", new String[]{url.trim()}, null, null, null);
        if (cursor != null) {
            // moveToFirst returns true when at least one row matched. Only existence matters here,
            // so the row is never read.
            found = cursor.moveToFirst();
            cursor.close();
        }
        return found;
    }

    public boolean hasTitle(String title) {
        boolean found = false;
        if (title == null || title.trim().isEmpty()) {
            return false;
        }
        Cursor cursor = this.database.query("tbBookmark", new String[]{"TITLE"}, "TITLE=?", new String[]{title.trim()}, null, null, null);
        if (cursor != null) {
            found = cursor.moveToFirst();
            cursor.close();
        }
        return found;
    }

    public void delete(Bookmark item) {
        if (item != null && item.getUrl() != null && !item.getUrl().trim().isEmpty()) {
            // This removes every row with the trimmed URL, including duplicates with other titles
            // or times.
            this.database.delete("tbBookmark", "URL=?", new String[]{item.getUrl().trim()});
        }
    }

    public void clearAll() {
        this.database.execSQL("DELETE FROM tbBookmark");
    }

    public List<Bookmark> getAll() {
        List<Bookmark> list = new ArrayList<>();
        Cursor cursor = this.database.query("tbBookmark", new String[]{"TITLE", "URL", "TIME"}, null, null, null, null, "TIME desc");
        if (cursor == null) {
            return list;
        }
        // On an empty result the cursor sits after the last row, so the loop never runs and an
        // empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(cursorToItem(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }
}
