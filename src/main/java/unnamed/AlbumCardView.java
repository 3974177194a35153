/*
 * Builds one album card from a layout and connects its gestures to the browser controller. Tapping
 * the card asks the controller to show the album. Swiping the card away or pressing its close
 * button asks the controller to remove the album. The card gets its size from ViewUtils when it is
 * built and starts with the untitled string as its title. Highlighting only swaps the background
 * drawable of the inner root view.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.dloader.forweb.R;

public class AlbumCardView {
    private final Album album;
    /**
     * This field is not final, so setListener can replace the controller. Each callback reads the
     * field when it fires, so a new controller applies to every later click or swipe.
     */
    private BrowserController listener;
    private View rootView;
    private ImageView coverView;
    private TextView titleView;
    private View backgroundView;
    private final Context context;

    public View getView() {
        return this.rootView;
    }

    public void setCover(Bitmap cover) {
        this.coverView.setImageBitmap(cover);
    }

    public String getTitle() {
        return this.titleView.getText().toString();
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setListener(BrowserController listener) {
        this.listener = listener;
    }

    public AlbumCardView(Context context, Album album, BrowserController listener) {
        this.context = context;
        this.album = album;
        this.listener = listener;
        // initView must run after album and listener are assigned. Its callbacks reach both fields
        // through the outer instance.
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        // The layout is inflated with no parent, so the layout params set below are the card's
        // only size until a container adds it.
        this.rootView = layoutInflater.inflate(R.layout.b_album, null, false);
        int coverWidth = ViewUtils.getAlbumWidth(this.context);
        // The height is derived from the width, so both follow the same screen-based value.
        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(coverWidth, ViewUtils.getAlbumHeight(coverWidth)));
        this.coverView = (ImageView) this.rootView.findViewById(R.id.album_cover);
        this.titleView = (TextView) this.rootView.findViewById(R.id.album_title);
        this.titleView.setText(this.context.getString(R.string.album_untitled));
        this.rootView.setOnTouchListener(new SwipeDismissTouchListener(this.rootView, new SwipeDismissTouchListener.DismissListener() {
            @Override
            public void onDismiss() {
                AlbumCardView.this.listener.removeAlbum(AlbumCardView.this.album);
            }
        }));
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumCardView.this.listener.showAlbum(AlbumCardView.this.album, true, false);
            }
        });
        this.backgroundView = this.rootView.findViewById(R.id.view_root);
        this.rootView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumCardView.this.listener.removeAlbum(AlbumCardView.this.album);
            }
        });
    }

    public void highlight() {
        this.backgroundView.setBackgroundResource(R.drawable.album_shape_accent);
    }

    public void unhighlight() {
        this.backgroundView.setBackgroundResource(R.drawable.album_shape_transparent);
    }
}
