/*
 * Tab contract: a card view for the strip, a cover image for that card, and pause and resume as
 * the tab leaves or takes the front.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

public interface Album {
    View getAlbumView();

    void setAlbumCover(Bitmap cover);

    void pause();

    void resume();
}
