/*
 * Checks HistoryManager and BookmarkRepository against the application's own stores. Revisiting a
 * url moves it to the top of the history, and clearAll empties it. A title and url full of quotes
 * and SQL punctuation come back unchanged from both stores. The visit helper performs a remove
 * followed by an add, so a revisited url leaves exactly one row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.video.dloader.forweb.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(AppTestRunner.class)
public class StoreTest {
    /**
     * Quotes, a semicolon and a comment marker would break a query built by joining strings, so
     * reading them back unchanged shows the values reach the database intact.
     */
    private final String title = "It's \"quoted\"; DROP TABLE tbRecord; --";
    private final String url = "http://127.0.0.1/a?q='x'\"y\"";

    /** Visits a url the way WebViewNavigator.onPageFinished records it. */
    private void visit(HistoryManager history, String url, long time) {
        if (history.contains(url)) {
            history.remove(url);
        }
        history.add(new Bookmark("t", url, time));
    }

    @Test
    public void revisitMovesToTopAndClearEmpties() {
        HistoryManager history = new HistoryManager(RuntimeEnvironment.getApplication());
        visit(history, "http://a/", 1);
        visit(history, "http://b/", 2);
        visit(history, "http://a/", 2);
        List<Bookmark> list = history.getHistory();
        assertEquals(2, list.size());
        // a was re-added last, so it comes first, and its old row is gone, which leaves two
        // entries.
        assertEquals("http://a/", list.get(0).getUrl());
        assertEquals("http://b/", list.get(1).getUrl());
        history.clearAll();
        assertTrue(history.getHistory().isEmpty());
    }

    @Test
    public void quotesSurviveBothStores() {
        HistoryManager history = new HistoryManager(RuntimeEnvironment.getApplication());
        history.add(new Bookmark(title, url, 5));
        assertTrue(history.contains(url));
        assertEquals(title, history.getHistory().get(0).getTitle());
        assertEquals(url, history.getHistory().get(0).getUrl());

        BookmarkRepository bookmarks = new BookmarkRepository(RuntimeEnvironment.getApplication());
        bookmarks.add(new Bookmark(title, url, 7));
        // Both lookups match on the quoted values themselves, not only on reading them back.
        assertTrue(bookmarks.hasUrl(url) && bookmarks.hasTitle(title));
        Bookmark saved = bookmarks.getAll().get(0);
        assertEquals(title, saved.getTitle());
        assertEquals(url, saved.getUrl());
        bookmarks.delete(saved);
        // delete removes the saved row by the object that getAll returned.
        assertTrue(bookmarks.getAll().isEmpty());
    }
}
