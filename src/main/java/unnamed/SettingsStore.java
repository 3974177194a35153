package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * All values live in one private preferences file. The key strings are what is stored, so renaming
 * a key loses its saved value. Setters use commit(), which writes synchronously, except
 * setColorStore.
 */
public class SettingsStore {
    private SharedPreferences prefs;

    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);
    }

    public void setShowFbSite(String fbint) {
        prefs.edit().putString("showFbSite", fbint).commit();
    }

    public String getShowFbSite() {
        // The default is nine zero fields separated by colons.
        return prefs.getString("showFbSite", "0:0:0:0:0:0:0:0:0");
    }


    public void setFbInt(String fbint) {
        prefs.edit().putString("fbint", fbint).commit();
    }

    public String getFbInt() {
        return prefs.getString("fbint", "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
    }

    public void setFbBan(String fbban) {
        prefs.edit().putString("fbban", fbban).commit();
    }

    public String getFbBan() {
        return prefs.getString("fbban", "YOUR_FB_BANNER_PLACEMENT_ID");
    }


    public void setAccessYt(int fb) {
        prefs.edit().putInt("accessYt", fb).commit();
    }

    public int getAccessYt() {
        return prefs.getInt("accessYt", 0);
    }

    public void setCountAccessYt(int fb) {
        prefs.edit().putInt("countaccessYt", fb).commit();
    }

    public int getCountAccessYt() {
        return prefs.getInt("countaccessYt", 0);
    }

    public void setNumberShowAds(int fb) {
        prefs.edit().putInt("numberShowAds", fb).commit();
    }

    public int getNumberShowAds() {
        return prefs.getInt("numberShowAds", 2);
    }

    public void setCountShowSearch(int fb) {
        prefs.edit().putInt("countShowSearch", fb).commit();
    }

    public int getCountShowSearch() {
        return prefs.getInt("countShowSearch", 1);
    }

    public void setBannerAdsShow(int fb) {
        prefs.edit().putInt("bannerAdsShow", fb).commit();
    }

    public int getBannerAdsShow() {
        return prefs.getInt("bannerAdsShow", 3);
    }


    public void setShowWeb(int banner) {
        prefs.edit().putInt("showweb", banner).commit();
    }


    public void setAdmobEnable(int banner) {
        prefs.edit().putInt("admobEnable", banner).commit();
    }

    public int getAdmobEnable() {
        return prefs.getInt("admobEnable", 3);
    }


    public void setShowAdsSearch(int banner) {
        prefs.edit().putInt("showAdsSearch", banner).commit();
    }

    public int getShowAdsSearch() {
        return prefs.getInt("showAdsSearch", 3);
    }


    public String getDevLink() {
        return prefs.getString("devlink", "demo");
    }

    /**
     * A missing or empty value yields a default ColorScheme; stored text that is not valid JSON
     * makes Gson throw.
     */
    public ColorScheme getColorStore() {
        String fromPrefs = prefs.getString("colorStore", null);
        if (!TextUtils.isEmpty(fromPrefs)) {
            return new Gson().fromJson(fromPrefs, ColorScheme.class);
        }
        return new ColorScheme();
    }

    public void setColorStore(ColorScheme colorScheme) {
        String toPrefs = new Gson().toJson(colorScheme);
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        prefs.edit().putString("colorStore", toPrefs).apply();
    }

    public void setTrending(int banner) {
        prefs.edit().putInt("trending", banner).commit();
    }

    public int getTrending() {
        return prefs.getInt("trending", 1);
    }
}
