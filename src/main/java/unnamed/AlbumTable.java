/*
 * Creates the tbAlbum table with a text title, a text URL and an integer time column.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class AlbumTable {
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE tbAlbum ( TITLE text, URL text, TIME integer)");
    }
}
