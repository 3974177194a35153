/*
 * A horizontal scroller whose only child is a row of items; setCenter restores the previously
 * selected item, highlights the new one and smooth-scrolls so it sits mid-screen. The selected
 * index is remembered between calls.
 */
package com.video.dloader.forweb.browser.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class CenterHorizontalScrollview extends HorizontalScrollView {

	    /**
	     * Index of the currently highlighted child. It starts at 0, so the first setCenter call
	     * restyles child 0 even if nothing was highlighted yet.
	     */
	    int selectedIndex = 0;
	    Context context;
	    public CenterHorizontalScrollview(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        this.context = context;
	        setSmoothScrollingEnabled(true);
	    }
	    @SuppressWarnings("deprecation")
		public void setCenter(int position){
	        ViewGroup parent = (ViewGroup) getChildAt(0);
	        View prevView = parent.getChildAt(selectedIndex);
	        prevView.setBackgroundColor(Color.parseColor("#64CBD8"));
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        params.setMargins(5, 5, 5, 5);
	        // This replaces the item's layout params with wrap-content params and 5-pixel margins,
	        // so any other params the item had are lost.
	        prevView.setLayoutParams(params);
	        View v = parent.getChildAt(position);
	        v.setBackgroundColor(Color.RED);
	        // The constructor context is cast here, so the view must be created with an Activity
	        // context.
	        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
	        // The scroll target is the item's left edge, minus half the screen, plus half the
	        // item. For example, left 600, width 200 and screen 1080 give 600 - 540 + 100 = 160.
	        smoothScrollTo(v.getLeft()- screenWidth / 2 + v.getWidth() / 2, 0);
	        selectedIndex = position;
	    }
}
