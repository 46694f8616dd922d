/*
 * Stores the app's language, theme, first-launch and form4 settings in the private "CVMaker"
 * SharedPreferences file. One editor, made in the constructor, is shared by every setter, and each
 * setter commits at once, writing to disk before it returns.
 */
package garlarix.app.com.cvmaker.public_package.public_package;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("CVMaker", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getLanguage() {
        return prefs.getString("language", "");
    }

    public void setLanguage(String language) {
        editor.putString("language", language);
        editor.commit();
    }

    public void setFirstEnter(boolean enter) {
        editor.putBoolean("firstEnter", enter);
        editor.commit();
    }

    public String getTheme() {
        return prefs.getString("theme", "");
    }

    public void setTheme(String theme) {
        editor.putString("theme", theme);
        editor.commit();
    }

    public void setForm4(boolean isForm4) {
        editor.putBoolean("form4", isForm4);
        editor.commit();
    }

    public boolean isFirstEnter() {
        // Reads true until setFirstEnter(false) has been saved, so a fresh install counts as a
        // first entry.
        return prefs.getBoolean("firstEnter", true);
    }

    public boolean isForm4() {
        return prefs.getBoolean("form4", false);
    }
}
