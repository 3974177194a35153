/*
 * Feeds a fixed set of how-to steps to a RecyclerView. The adapter holds three arrays side by
 * side, creates one row view per holder and fills each row by its position. The row count comes
 * from the step texts alone.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.dloader.forweb.R;

/**
 * One row per how-to step, in the arrays' order: its icon, number, text and image.
 */
public class HowToAdapter extends RecyclerView.Adapter<HowToAdapter.ViewHolder> {
    private Context context;
    /**
     * Entry i of icons, steps and images all belong to step i. icons and images must be at least
     * as long as steps, or binding the last rows throws ArrayIndexOutOfBoundsException.
     */
    private int[] icons;
    private String[] steps;
    private int[] images;

    public HowToAdapter(Context context, int[] icons, String[] steps, int[] images) {
        this.context = context;
        this.icons = icons;
        this.steps = steps;
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false gives the row the parent's layout params and leaves
        // attaching it to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_how_to, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.iconImage.setImageResource(icons[position]);
        // Numbers are one-based: position 0 shows 1.
        holder.numberText.setText(String.valueOf(position + 1));
        holder.stepText.setText(steps[position]);
        holder.stepImage.setImageResource(images[position]);
    }

    @Override
    public int getItemCount() {
        return steps.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView numberText;
        TextView stepText;
        ImageView stepImage;

        ViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.img_icon);
            numberText = (TextView) itemView.findViewById(R.id.txt_number);
            stepText = (TextView) itemView.findViewById(R.id.txt_step);
            stepImage = (ImageView) itemView.findViewById(R.id.img_step);
        }
    }
}
