/*
 * Reuses BookmarkAdapter as it is; its OnItemClickListener adds nothing, so any such listener can
 * be passed to setOnItemClickListener.
 */
package unnamed;

import android.app.Activity;

/**
 * The history list shows the same Bookmark rows as the bookmark list.
 */
public class HistoryAdapter extends BookmarkAdapter {
    public interface OnItemClickListener extends BookmarkItemClickListener {
    }

    public HistoryAdapter(Activity activity) {
        super(activity);
    }
}
