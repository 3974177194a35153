/*
 * A RelativeLayout that also serves as an Album by passing cover, title, view and highlight calls
 * to an AlbumCardView it builds in its constructor. The card starts with no cover and the untitled
 * string. setBrowserController later installs the controller as the card's listener. An integer
 * flag is kept only for callers through getFlag and setFlag.
 */
package com.video.dloader.forweb.browser.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.video.dloader.forweb.R;

import unnamed.Album;
import unnamed.AlbumCardView;
import unnamed.BrowserController;

public class NinjaRelativeLayout extends RelativeLayout implements Album{
	
	private final Context context;
	private final AlbumCardView albumController;
	private BrowserController browserController;
	private int flag=0;

	public NinjaRelativeLayout(Context context) {
		this(context, null);
	}

	public NinjaRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public void setBrowserController(BrowserController browserController) {
		this.browserController = browserController;
		albumController.setListener(browserController);
	}

	public NinjaRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// browserController has not been set yet when the card is built, so the listener given
		// here and in initAlbum is only replaced once setBrowserController runs.
		albumController = new AlbumCardView(context, this, browserController);
		initAlbum();
	}


	private void initAlbum(){
		albumController.setCover(null);
		albumController.setTitle(context.getString(R.string.album_untitled));
		albumController.setListener(browserController);
	}
	
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	@Override
	public View getAlbumView() {
		return albumController.getView();
	}

	@Override
	public void setAlbumCover(Bitmap favicon) {
		albumController.setCover(favicon);
	}

	public String getAlbumTitle() {
		return albumController.getTitle();
	}

	public void setAlbumTitle(String title) {
		albumController.setTitle(title);
	}

	@Override
	public void pause() {
		albumController.highlight();
	}

	@Override
	public void resume() {
		albumController.unhighlight();
	}
	
}
