/*
 * Binds DownloadItem objects to RecyclerView rows showing the display name and a duration that
 * TimeFormatter formats. Callers fill it with setItems and map the position a tap reports back to
 * an item in getItems. Only the activity argument of the constructor is kept.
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

/**
 * One row per downloaded video with its name and duration. The boolean its caller passes has no
 * known meaning and is not used.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {
    public interface DownloadItemClickListener {
        void onItemClick(View view, int position);
    }

    private Activity activity;
    /**
     * Starts empty, so the list shows no rows until setItems is called.
     */
    private ArrayList<DownloadItem> items = new ArrayList<>();
    private DownloadItemClickListener listener;

    public DownloadAdapter(Activity activity, boolean flag) {
        this.activity = activity;
    }

    public void setOnItemClickListener(DownloadItemClickListener listener) {
        this.listener = listener;
    }

    public ArrayList<DownloadItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<DownloadItem> items) {
        // Keeps the caller's list itself, so getItems returns that same list and the row positions
        // index into it.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_download, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DownloadItem item = items.get(position);
        holder.nameText.setText(item.getDisplayName());
        // The stored duration is passed to TimeFormatter as it is; its unit is whatever
        // TimeFormatter expects.
        holder.durationText.setText(TimeFormatter.formatDuration(item.getDuration()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        TextView durationText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            durationText = (TextView) itemView.findViewById(R.id.txt_duration);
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
