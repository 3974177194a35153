/*
 * Binds a list of Bookmark objects to RecyclerView rows, one title and one URL each. Callers fill
 * it with setItems and find the tapped bookmark by the position the listener gets. HistoryAdapter
 * reuses it unchanged.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.dloader.forweb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per bookmark with its title and url; tapping a row passes its position to the listener.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {
    public interface BookmarkItemClickListener {
        void onItemClick(View view, int position);
    }

    private Activity activity;
    /**
     * Starts empty, so the list shows no rows until setItems is called.
     */
    private List<Bookmark> items = new ArrayList<>();
    private BookmarkItemClickListener listener;

    public BookmarkAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(BookmarkItemClickListener listener) {
        this.listener = listener;
    }

    public List<Bookmark> getItems() {
        return items;
    }

    public void setItems(List<Bookmark> items) {
        // Keeps the caller's list itself, so later changes to that list show only after another
        // notify.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_bookmark, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Bookmark bookmark = items.get(position);
        holder.titleText.setText(bookmark.getTitle());
        holder.urlText.setText(bookmark.getUrl());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        TextView urlText;

        ViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_title);
            urlText = (TextView) itemView.findViewById(R.id.txt_url);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener must be set before rows can be tapped; the position can be
            // RecyclerView.NO_POSITION while a row is being removed.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
