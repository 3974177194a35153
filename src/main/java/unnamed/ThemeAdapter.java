/*
 * Shows colour schemes as fixed-height swatch rows and reports taps to one listener. A tap only
 * reports its position. The check mark moves when a caller passes that position to setSelected,
 * which redraws every row so the old mark is cleared.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.video.dloader.forweb.R;

import java.util.ArrayList;

/**
 * Rows of the given height showing each theme's status-bar, primary and background colours, with
 * a check on the selected one.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context context;
    private int itemHeight;
    private ArrayList<ColorScheme> themes;
    /**
     * -1 matches no position, so no row is marked until setSelected is called.
     */
    private int selected = -1;
    private OnItemClickListener listener;

    public ThemeAdapter(Context context, int itemHeight, ArrayList<ColorScheme> themes) {
        this.context = context;
        this.itemHeight = itemHeight;
        this.themes = themes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelected(int position) {
        selected = position;
        // A full refresh is needed because both the old and the new selected rows change.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_theme, parent, false);
        // Replaces the row layout's height with the one passed in, for every row created.
        view.getLayoutParams().height = itemHeight;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ColorScheme theme = themes.get(position);
        holder.statusBarView.setBackgroundColor(theme.getStatusBarColor());
        holder.primaryView.setBackgroundColor(theme.getPrimaryColor());
        holder.backgroundView.setBackgroundColor(theme.getBackgroundColor());
        // INVISIBLE rather than GONE keeps the mark's space, so marked and unmarked rows lay out
        // alike.
        holder.selectedMark.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View statusBarView;
        View primaryView;
        View backgroundView;
        View selectedMark;

        ViewHolder(View itemView) {
            super(itemView);
            statusBarView = itemView.findViewById(R.id.view_status_bar);
            primaryView = itemView.findViewById(R.id.view_primary);
            backgroundView = itemView.findViewById(R.id.view_background);
            selectedMark = itemView.findViewById(R.id.txt_selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is called with no null check, so setOnItemClickListener must come
            // before any row can be tapped.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
