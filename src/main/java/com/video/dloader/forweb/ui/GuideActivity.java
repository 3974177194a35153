/*
 * Shows a swipeable guide of four images in a ViewPager with a circle page indicator, closed by a
 * close button or the back key. The page adapter inflates one image layout per page, and the
 * offscreen limit equals the page count, so pages are kept once created. The root background and
 * status bar take the primary color from the stored color scheme.
 */
package com.video.dloader.forweb.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.video.dloader.forweb.R;
import com.viewpagerindicator.CirclePageIndicator;

import unnamed.AppUtils;
import android.support.v4.content.ContextCompat;
import unnamed.ColorScheme;
import android.support.v4.view.PagerAdapter;
import unnamed.SettingsStore;

public class GuideActivity extends AppCompatActivity {
    private View rootView;
    private ViewPager viewPager;
    CirclePageIndicator pageIndicator;
    private SettingsStore preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        rootView = findViewById(R.id.view_root);
        ImageAdapter adapter = new ImageAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(adapter.getCount());

        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setCurrentItem(0);

        pageIndicator.setFillColor(ContextCompat.getColor(this, R.color.colorAccent));
        pageIndicator.setStrokeColor(ContextCompat.getColor(this, R.color.colorAccent));

        findViewById(R.id.img_close_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        preferences = new SettingsStore(this);

        applyTheme();
    }

    public void applyTheme() {
        ColorScheme colorStore = preferences.getColorStore();
        AppUtils.setStatusBarColor(this, colorStore);
        rootView.setBackgroundColor(colorStore.getPrimaryColor());
    }


    public class ImageAdapter extends PagerAdapter {
        Context context;
        /**
         * Pages show these drawables in array order. getCount, instantiateItem and the offscreen
         * limit all follow this array's length, so adding an entry adds a page.
         */
        int[] imageResIds = new int[]{R.drawable.image03, R.drawable.image02, R.drawable.image01, R.drawable.image04};
        LayoutInflater inflater;

        public ImageAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the inflated item view itself, so an identity check is enough.
            // The cast requires pager_image_item's root to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates without attaching, then adds the view to the container itself and returns
            // it as the page object that isViewFromObject and destroyItem receive.
            View itemView = inflater.inflate(R.layout.pager_image_item, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setImageResource(imageResIds[position]);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added. Like isViewFromObject, this cast
            // assumes a LinearLayout root.
            container.removeView((LinearLayout) object);
        }
    }

    @Override
    public void onBackPressed() {
        finish();

    }
}
