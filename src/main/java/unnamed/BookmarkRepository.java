/*
 * Opens the shared database through DatabaseManager and passes each call on to a BookmarkTable.
 * Only add wraps its write in an explicit transaction.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class BookmarkRepository {
    private Context context;
    private BookmarkTable bookmarks;

    public BookmarkRepository(Context context) {
        this.context = context;
        this.bookmarks =
                new BookmarkTable(DatabaseManager.getDatabase(context));
    }

    public void add(Bookmark item) {
        // Begin and commit act on the static connection held by DatabaseManager. That is the
        // connection handed to the table in the constructor.
        DatabaseManager.beginTransaction();
        bookmarks.insert(item);
        DatabaseManager.commitTransaction();
    }

    public void update(Bookmark bookmark) {
        bookmarks.update(bookmark);
    }

    public boolean hasUrl(String url) {
        return bookmarks.hasUrl(url);
    }

    public boolean hasTitle(String title) {
        return bookmarks.hasTitle(title);
    }

    public void delete(Bookmark item) {
        bookmarks.delete(item);
    }

    public void clear() {
        bookmarks.clearAll();
    }

    public List<Bookmark> getAll() {
        return bookmarks.getAll();
    }
}
