/*
 * Persists app settings in a private SharedPreferences file named "MySharedPreferences", with a
 * getter and setter per key. Most setters write with commit, which blocks until the value is
 * written to disk. setColorStore uses apply instead and returns at once. Each getter returns a
 * fixed default when its key was never written, and the color scheme is stored as a Gson JSON
 * string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

public class SettingsStore {
    private SharedPreferences prefs;

    public SettingsStore(Context context) {
        // Every instance opens the same named file, so a value written through one instance is
        // read by any other instance.
        prefs = context.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);
    }

    public void setShowFbSite(String showFbSite) {
        prefs.edit().putString("showFbSite", showFbSite).commit();
    }

    public String getShowFbSite() {
        // The default is nine "0" fields separated by colons.
        return prefs.getString("showFbSite", "0:0:0:0:0:0:0:0:0");
    }


    public void setFbInt(String fbInt) {
        prefs.edit().putString("fbint", fbInt).commit();
    }

    public String getFbInt() {
        return prefs.getString("fbint", "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
    }

    public void setFbBan(String fbBan) {
        prefs.edit().putString("fbban", fbBan).commit();
    }

    public String getFbBan() {
        return prefs.getString("fbban", "YOUR_FB_BANNER_PLACEMENT_ID");
    }


    public void setAccessYt(int accessYt) {
        prefs.edit().putInt("accessYt", accessYt).commit();
    }

    public int getAccessYt() {
        return prefs.getInt("accessYt", 0);
    }

    public void setCountAccessYt(int countAccessYt) {
        prefs.edit().putInt("countaccessYt", countAccessYt).commit();
    }

    public int getCountAccessYt() {
        return prefs.getInt("countaccessYt", 0);
    }

    public void setNumberShowAds(int numberShowAds) {
        prefs.edit().putInt("numberShowAds", numberShowAds).commit();
    }

    public int getNumberShowAds() {
        return prefs.getInt("numberShowAds", 2);
    }

    public void setCountShowSearch(int countShowSearch) {
        prefs.edit().putInt("countShowSearch", countShowSearch).commit();
    }

    public int getCountShowSearch() {
        return prefs.getInt("countShowSearch", 1);
    }

    public void setBannerAdsShow(int bannerAdsShow) {
        prefs.edit().putInt("bannerAdsShow", bannerAdsShow).commit();
    }

    public int getBannerAdsShow() {
        return prefs.getInt("bannerAdsShow", 3);
    }


    public void setShowWeb(int showWeb) {
        prefs.edit().putInt("showweb", showWeb).commit();
    }


    public void setAdmobEnable(int admobEnable) {
        prefs.edit().putInt("admobEnable", admobEnable).commit();
    }

    public int getAdmobEnable() {
        return prefs.getInt("admobEnable", 3);
    }


    public void setShowAdsSearch(int showAdsSearch) {
        prefs.edit().putInt("showAdsSearch", showAdsSearch).commit();
    }

    public int getShowAdsSearch() {
        return prefs.getInt("showAdsSearch", 3);
    }


    public String getDevLink() {
        return prefs.getString("devlink", "demo");
    }

    public ColorScheme getColorStore() {
        // A missing or empty stored string yields a fresh ColorScheme from its no-argument
        // constructor. Gson parses anything else and throws if the text is not valid JSON.
        String fromPrefs = prefs.getString("colorStore", null);
        if (!TextUtils.isEmpty(fromPrefs)) {
            return new Gson().fromJson(fromPrefs, ColorScheme.class);
        }
        return new ColorScheme();
    }

    public void setColorStore(ColorScheme colorScheme) {
        String toPrefs = new Gson().toJson(colorScheme);
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // reader in the same process sees the new scheme immediately.
        prefs.edit().putString("colorStore", toPrefs).apply();
    }

    public void setTrending(int trending) {
        prefs.edit().putInt("trending", trending).commit();
    }

    public int getTrending() {
        // Defaults to 1 until setTrending has been called.
        return prefs.getInt("trending", 1);
    }
}
