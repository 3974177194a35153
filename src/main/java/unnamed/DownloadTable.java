/*
 * Creates the tbDownload table with text title, URL and file path columns and an integer time
 * column.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class DownloadTable {
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE tbDownload ( TITLE text, URL text, PATH text, TIME integer)");
    }
}
