/*
 * Sets up language and fonts when the process starts and holds the saved preferences for the theme
 * helpers. onCreate turns the saved language name into a locale code. If no name is saved, it
 * derives one from the device language and saves the matching name. setLocale then sets the
 * Calligraphy default font and the resource locale. The static preferences field is assigned only
 * in onCreate, so applyTheme and applyDialogTheme rely on it having run first. Both theme helpers
 * map a saved theme name to a style and fall back to the blue style.
 */
package garlarix.app.com.cvmaker.public_package.public_package;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.public_package.fonts.FontHelper;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends Application {
    private static MyApplication instance;
    private static AppPreferences preferences;
    public static final String TAG = "MyApplication";

    /**
     * Takes a code of "en_US", "ar" or "tr". en_US gets the Helvetica default font, while both ar
     * and tr end up with droidKufiRegular. Any other code leaves the Calligraphy setup as it was
     * but still changes the locale.
     */
    public static void setLocale(Context c, String localLang) {
        CalligraphyConfig.Builder builder;
        switch (localLang) {
            case "en_US":
                builder = new CalligraphyConfig.Builder();
                CalligraphyConfig.initDefault(builder.setDefaultFontPath(FontHelper.helveticaRegular)
                        .setFontAttrId(R.attr.fontPath)
                        .build());
                break;
            case "ar":
                CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath(FontHelper.droidKufiRegular)
                        .setFontAttrId(R.attr.fontPath)
                        .build());
            case "tr":
                builder = new CalligraphyConfig.Builder();
                CalligraphyConfig.initDefault(builder.setDefaultFontPath(FontHelper.droidKufiRegular)
                        .setFontAttrId(R.attr.fontPath)
                        .build());
                break;
        }
        Configuration config = new Configuration();

        c.getResources().updateConfiguration(config, null);

        Locale locale = new Locale(localLang);
        // Also changes the JVM-wide default locale, which affects later String.format and similar
        // calls that take no locale argument.
        Locale.setDefault(locale);
        config = new Configuration();

        config.locale = locale;

        // Applies the locale to this context's resources, keeping the current display metrics, so
        // strings resolved afterwards come from the matching localized resources.
        c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
    }

    /**
     * Must be called before the activity inflates its layout, since setTheme affects only views
     * created afterwards. An empty saved value or an unknown name gives AppTheme, the same style
     * as "blue".
     */
    public static void applyTheme(Context context){
            String theme = preferences.getTheme();
            switch (theme) {
                case "silver":
                    context.setTheme(R.style.AppThemeSilver);
                    break;
                case "blue":
                    context.setTheme(R.style.AppTheme);
                    break;
                case "green":
                    context.setTheme(R.style.AppThemeGreen);
                    break;
                case "pink":
                    context.setTheme(R.style.AppThemePink);
                    break;
                default:
                    context.setTheme(R.style.AppTheme);
                    break;
            }
    }

    /**
     * Uses the same name mapping as applyTheme but picks dialog styles; unknown or empty names
     * give the blue dialog style.
     */
    public static void applyDialogTheme(Context context){
        String theme = preferences.getTheme();
        switch (theme) {
            case "silver":
                context.setTheme(R.style.dialogSilverTheme);
                break;
            case "blue":
                context.setTheme(R.style.dialogBlueTheme);
                break;
            case "green":
                context.setTheme(R.style.dialogGreenTheme);
                break;
            case "pink":
                context.setTheme(R.style.dialogPinkTheme);
                break;
            default:
                context.setTheme(R.style.dialogBlueTheme);
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A system configuration change replaces the locale set earlier, so the saved language is
        // applied again. Any saved value other than "Arabic" or "Turkish" maps to en_US here.
        String lang = preferences.getLanguage();
        String local_lang;
        switch (lang) {
            case "Arabic":
                local_lang = "ar";
                break;
            case "Turkish":
                local_lang = "tr";
                break;
            default:
                local_lang = "en_US";
                break;
        }
        setLocale(getApplicationContext(), local_lang);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = new AppPreferences(getApplicationContext());
        String lang = preferences.getLanguage();
        String local_lang;
        // Saved names are "Arabic", "English" and "Turkish". Anything else, including the empty
        // default on first run, falls through to the device-language check.
        switch (lang) {
            case "Arabic":
                local_lang = "ar";
                setLocale(this, local_lang);
                break;
            case "English":
                local_lang = "en_US";
                setLocale(this, local_lang);
                break;
            case "Turkish":
                local_lang = "tr";
                setLocale(this, local_lang);
                break;
            default:
                // Example: a device set to Turkish reports "tr", so "Turkish" is saved and the
                // locale becomes tr. From the next launch the saved "Turkish" case above is taken
                // instead.
                String deviceLanguage = Locale.getDefault().getLanguage();
                switch (deviceLanguage) {
                    case "ar":
                        preferences.setLanguage("Arabic");
                        local_lang = "ar";
                        setLocale(this, local_lang);
                        break;
                    case "tr":
                        preferences.setLanguage("Turkish");
                        local_lang = "tr";
                        setLocale(this, local_lang);
                        break;
                    default:
                        preferences.setLanguage("English");
                        local_lang = "en_US";
                        setLocale(this, local_lang);
                        break;
                }
        }
    }
}
