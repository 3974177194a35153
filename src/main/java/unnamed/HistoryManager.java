/*
 * Reads and writes browsing history as Bookmark rows through a RecordTable on the shared database
 * from DatabaseManager. Only add runs inside a DatabaseManager transaction; the other calls go
 * straight to the table.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class HistoryManager {
    private RecordTable records;

    public HistoryManager(Context context) {
        this.records = new RecordTable(DatabaseManager.getDatabase(context));
    }

    public boolean contains(String url) {
        return records.hasUrl(url);
    }

    public void remove(String url) {
        records.deleteUrl(url);
    }

    public void add(Bookmark item) {
        // The begin and commit calls bracket the insert on DatabaseManager's shared transaction.
        DatabaseManager.beginTransaction();
        records.insert(item);
        DatabaseManager.commitTransaction();
    }

    public List<Bookmark> getHistory() {
        return records.getAll();
    }

    public void clearAll() {
        records.clearAll();
    }
}
