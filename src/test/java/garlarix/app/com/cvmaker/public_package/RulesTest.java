/*
 * Checks app-wide rules with Robolectric: what the field validators return and which error text
 * they set, AppPreferences defaults and stored values, the language chosen when the application
 * starts or its configuration changes, and the theme each saved colour gives screens and dialogs.
 * All tests share one Robolectric application and the "CVMaker" preferences file. The helpers
 * clear or overwrite that file before they act, so each test sets up every value it later reads.
 * The language checks depend on the saved value and the default locale being in place before
 * MyApplication.onCreate runs.
 */
package garlarix.app.com.cvmaker.public_package;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.LinearLayout;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.public_package.fonts.FontHelper;
import garlarix.app.com.cvmaker.public_package.public_package.AppPreferences;
import garlarix.app.com.cvmaker.public_package.public_package.MyApplication;
import garlarix.app.com.cvmaker.public_package.validation.Validator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The cast to MyApplication in start only works when Robolectric builds that class as the test
     * application; otherwise it throws ClassCastException.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests clear the "CVMaker" file and then expect defaults from prefs, so they take
     * AppPreferences to store its values there.
     */
    private final AppPreferences prefs = new AppPreferences(app);

    private EditText field(String text) {
        EditText field = new EditText(app);
        new LinearLayout(app).addView(field);
        field.setText(text);
        return field;
    }

    /**
     * getError gives a CharSequence or null; turning it into a String lets assertEquals compare
     * the text, and null means no error is shown.
     */
    private static String error(EditText field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void validatorRules() {
        // The mobile rule: empty fails with "Required", 7 digits fail with the length message, and
        // 8 digits pass and leave no error set.
        EditText field = field("");
        assertFalse(Validator.validateMobileNumber(app, field));
        assertEquals("Required", error(field));
        field = field("1234567");
        assertFalse(Validator.validateMobileNumber(app, field));
        assertEquals("Must be at least 8 digits", error(field));
        field = field("12345678");
        assertTrue(Validator.validateMobileNumber(app, field));
        assertNull(error(field));

        field = field("");
        assertFalse(Validator.validateRequired(app, field));
        assertEquals("Required", error(field));
        assertTrue(Validator.validateRequired(app, field("x")));

        // A null field makes validateEmail return false instead of throwing.
        assertFalse(Validator.validateEmail(app, null));
        field = field("");
        assertFalse(Validator.validateEmail(app, field));
        assertEquals("Required", error(field));
        field = field("name@mail");
        assertFalse(Validator.validateEmail(app, field));
        assertEquals("Please enter a valid email address", error(field));
        field = field("name@mail.example");
        assertTrue(Validator.validateEmail(app, field));
        assertNull(error(field));
    }

    @Test
    public void preferencesDefaultsAndStoredValues() {
        // With the file emptied, the getters fall back to their defaults: "" for language and
        // theme, true for first enter and false for form 4.
        app.getSharedPreferences("CVMaker", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("", prefs.getLanguage());
        assertEquals("", prefs.getTheme());
        assertTrue(prefs.isFirstEnter());
        assertFalse(prefs.isForm4());

        prefs.setLanguage("Turkish");
        prefs.setTheme("green");
        prefs.setFirstEnter(false);
        prefs.setForm4(true);
        // A new AppPreferences reads the values back, which shows they were written to the file
        // and not only held in the first instance.
        AppPreferences again = new AppPreferences(app);
        assertEquals("Turkish", again.getLanguage());
        assertEquals("green", again.getTheme());
        assertFalse(again.isFirstEnter());
        assertTrue(again.isForm4());
    }

    /** Starts the application again with the device language and the saved one (null: none). */
    private void start(String device, String saved) {
        // The default locale plays the device language. Both it and any saved language must be in
        // place before onCreate runs, because onCreate picks the language from them.
        Locale.setDefault(new Locale(device));
        app.getSharedPreferences("CVMaker", Context.MODE_PRIVATE).edit().clear().commit();
        if (saved != null) {
            prefs.setLanguage(saved);
        }
        ((MyApplication) app).onCreate();
    }

    /**
     * Each language affects three things together: the saved name, the string resources and the
     * Calligraphy font path.
     */
    private void assertLanguage(String saved, String myCv, String font) {
        assertEquals(saved, prefs.getLanguage());
        assertEquals(myCv, app.getResources().getString(R.string.my_cv));
        assertEquals(font, CalligraphyConfig.get().getFontPath());
    }

    @Test
    public void languageOnStartAndOnConfigurationChange() {
        // Device "en", "ar" and "tr" save English, Arabic and Turkish; an unsupported "fr" falls
        // back to English. Arabic and Turkish both use the Droid Kufi font.
        start("en", null);
        assertLanguage("English", "My CV", FontHelper.helveticaRegular);
        start("ar", null);
        assertLanguage("Arabic", "سيري الذاتية", FontHelper.droidKufiRegular);
        start("tr", null);
        assertLanguage("Turkish", "CV'lerim", FontHelper.droidKufiRegular);
        start("fr", null);
        assertLanguage("English", "My CV", FontHelper.helveticaRegular);

        // A saved language always wins over the device language, here in both directions.
        start("ar", "English");
        assertLanguage("English", "My CV", FontHelper.helveticaRegular);
        start("en", "Arabic");
        assertLanguage("Arabic", "سيري الذاتية", FontHelper.droidKufiRegular);
        start("en", "Turkish");
        assertLanguage("Turkish", "CV'lerim", FontHelper.droidKufiRegular);

        // onConfigurationChanged, even with a blank Configuration, applies the saved language to
        // the resources again without onCreate; the saved value changes on each pass, so each
        // assertion sees a different string.
        String[] saved = {"Arabic", "Turkish", "English"};
        String[] myCv = {"سيري الذاتية", "CV'lerim", "My CV"};
        for (int i = 0; i < saved.length; i++) {
            prefs.setLanguage(saved[i]);
            app.onConfigurationChanged(new Configuration());
            assertEquals(myCv[i], app.getResources().getString(R.string.my_cv));
        }
    }

    /**
     * Writes the "theme" key directly and applies the theme to a wrapper built with theme resource
     * 0. It returns the resolved colorPrimary and the windowIsFloating flag; resolving with true
     * follows references, so data holds the colour value itself.
     */
    private static int[] themed(boolean dialog, String theme) {
        RuntimeEnvironment.getApplication().getSharedPreferences("CVMaker", Context.MODE_PRIVATE)
                .edit().putString("theme", theme).commit();
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), 0);
        if (dialog) {
            MyApplication.applyDialogTheme(context);
        } else {
            MyApplication.applyTheme(context);
        }
        TypedValue primary = new TypedValue();
        TypedValue floating = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        context.getTheme().resolveAttribute(android.R.attr.windowIsFloating, floating, true);
        return new int[]{primary.data, floating.data};
    }

    @Test
    public void themeMappings() {
        // The empty value and the unknown "red" both fall back to the default blue primary colour.
        String[] themes = {"blue", "silver", "pink", "green", "", "red"};
        int[] colours = {R.color.colorPrimary, R.color.colorSilverPrimary, R.color.colorPinkPrimary,
                R.color.colorGreenPrimary, R.color.colorPrimary, R.color.colorPrimary};
        for (int i = 0; i < themes.length; i++) {
            int colour = app.getResources().getColor(colours[i]);
            int[] screen = themed(false, themes[i]);
            int[] dialog = themed(true, themes[i]);
            assertEquals(themes[i], colour, screen[0]);
            // Screen and dialog themes share one primary colour; only the dialog variant is
            // floating (non-zero).
            assertEquals(themes[i], 0, screen[1]);
            assertEquals(themes[i], colour, dialog[0]);
            assertTrue(themes[i], dialog[1] != 0);
        }
    }
}
