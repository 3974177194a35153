/*
 * Stores titled, timestamped URLs in the tbRecord SQLite table and reads them back as Bookmark
 * objects. createTable must have run on the database before any instance method is used.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RecordTable {
    private final SQLiteDatabase database;

    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE tbRecord ( TITLE text, URL text, TIME integer)");
    }

    public RecordTable(SQLiteDatabase database) {
        this.database = database;
    }

    public void insert(Bookmark record) {
        // A null record or a blank URL is dropped without notice. The stored URL is trimmed, so
        // hasUrl and deleteUrl, which trim their argument too, match it.
        if (record != null && record.getUrl() != null && !record.getUrl().trim().isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("TITLE", record.getTitle());
            values.put("URL", record.getUrl().trim());
            values.put("TIME", Long.valueOf(record.getTime()));
            this.database.insert("tbRecord", null, values);
        }
    }

    public boolean hasUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        Cursor cursor = this.database.query("tbRecord", new String[]{"URL"}, "URL=?", new String[]{url.trim()}, null, null, null);
        // moveToFirst is true when at least one row matched.
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public void deleteUrl(String url) {
        if (url != null) {
            // Removes every row whose URL equals the trimmed argument; null is ignored.
            this.database.delete("tbRecord", "URL=?", new String[]{url.trim()});
        }
    }

    public void clearAll() {
        this.database.execSQL("DELETE FROM tbRecord");
    }

    public List<Bookmark> getAll() {
        List<Bookmark> list = new ArrayList<>();
        // Newest TIME comes first, and rows with equal TIME fall back to rowid, so the later
        // insert comes first. Example: times 1000 and 2000 list the 2000 row first.
        Cursor cursor = this.database.query("tbRecord", new String[]{"TITLE", "URL", "TIME"}, null, null, null, null, "TIME desc, rowid desc");
        while (cursor.moveToNext()) {
            list.add(new Bookmark(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
        }
        cursor.close();
        return list;
    }
}
