/*
 * Keeps one process-wide SQLite connection in static fields. It opens the connection lazily and
 * reopens it whenever it finds it closed. On first creation the helper creates the album,
 * download, record and bookmark tables. The transaction helpers do nothing while the connection is
 * unset or closed.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {
    private static SQLiteDatabase database;
    private static SQLiteOpenHelper helper;

    static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, "videoBrowser.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            AlbumTable.createTable(db);
            DownloadTable.createTable(db);
            RecordTable.createTable(db);
            BookmarkTable.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The method is synchronized so two threads cannot open helpers at the same time. If opening
     * throws, the error is only printed and the old value is returned, which may be null.
     */
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            try {
                helper = new DatabaseHelper(context);
                database = helper.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return database;
    }

    public static void beginTransaction() {
        if (database != null && database.isOpen()) {
            database.beginTransaction();
        }
    }

    public static void commitTransaction() {
        if (database != null && database.isOpen()) {
            // Marking the transaction successful before ending it commits the work.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }
}
