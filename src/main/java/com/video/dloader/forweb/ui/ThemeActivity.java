/*
 * Lets the user preview and pick one of seven preset colour schemes. Tapping a row marks it in the
 * adapter and recolours the toolbar and status bar at once. Nothing is stored until the done
 * action saves the scheme and broadcasts a style-change action. Leaving by the back arrow keeps
 * the scheme that was already stored.
 */
package com.video.dloader.forweb.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.video.dloader.forweb.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.IntentActions;
import unnamed.SettingsStore;
import unnamed.ThemeAdapter;
import unnamed.ColorScheme;
import unnamed.ThemePresets;
import unnamed.ViewUtils;

public class ThemeActivity extends AppCompatActivity {


    private RecyclerView recyclerView;
    private ThemeAdapter themeAdapter;
    private ArrayList<ColorScheme> themes;
    Toolbar toolbar;
    private ColorScheme selectedTheme;
    private SettingsStore settings;
    private int itemHeight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitle("Theme");
        settings = new SettingsStore(this);
        selectedTheme = settings.getColorStore();
        // Each row gets one seventh of the usable screen height, so the seven presets fill it; for
        // example, 1920 px minus 72 and 144 leaves 1704, which gives rows of 243 px.
        itemHeight = getAvailableHeight() / 7;
        loadThemes();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        themeAdapter = new ThemeAdapter(this, itemHeight, themes);
        themeAdapter.setOnItemClickListener(new ThemeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                themeAdapter.setSelected(position);
                selectTheme(position);
            }
        });

        recyclerView.setAdapter(themeAdapter);
        // The stored scheme's id is used as a list position, so ids must match the order in which
        // loadThemes adds the presets.
        themeAdapter.setSelected(selectedTheme.getId());
        selectTheme(selectedTheme.getId());
    }

    /**
     * Only previews the scheme; the stored setting changes in saveTheme.
     */
    public void selectTheme(int pos) {
        selectedTheme = themes.get(pos);

        toolbar.setBackgroundColor(selectedTheme.getBackgroundColor());
        AppUtils.setStatusBarColor(this, selectedTheme);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_theme, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_done) {
            saveTheme();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void saveTheme() {
        // Saves before broadcasting, so receivers that read the settings get the new scheme.
        settings.setColorStore(selectedTheme);
        Toast.makeText(this, "Change theme successfully", Toast.LENGTH_SHORT).show();
        sendBroadcast(new Intent(IntentActions.actionChangeStyleColor));
    }

    /**
     * Returns the display height minus the status bar and navigation bar heights.
     */
    public int getAvailableHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int statusHeight = ViewUtils.getStatusBarHeight(this);
        int navigationHeight = ViewUtils.getNavigationBarHeight(this);
        return size.y - statusHeight - navigationHeight;
    }

    /**
     * The order matters: a scheme's index in this list is the position that selectTheme and
     * setSelected receive.
     */
    private void loadThemes() {
        themes = new ArrayList<>();
        themes.add(ThemePresets.theme1());
        themes.add(ThemePresets.theme2());
        themes.add(ThemePresets.theme3());
        themes.add(ThemePresets.theme4());
        themes.add(ThemePresets.theme5());
        themes.add(ThemePresets.theme6());
        themes.add(ThemePresets.theme7());
    }
}
