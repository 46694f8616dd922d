/*
 * Drives the Settings page of HomeActivity, fragment position 2, through its language and colour
 * dialogs under Robolectric. openDialog taps a settings row, checks which activity Home started,
 * pauses Home and starts that dialog. Tapping an option and then Confirm or Cancel writes to
 * AppPreferences or leaves it alone. backHome resumes Home. After a change, Settings finishes Home
 * and starts a new one at position 2, which the tests check for the Arabic title, mirrored arrows
 * and font, or the toolbar colour. After an unchanged choice, Home stays.
 */
package garlarix.app.com.cvmaker.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.dialog.color.ColorDialog;
import garlarix.app.com.cvmaker.dialog.language.LanguageDialog;
import garlarix.app.com.cvmaker.home.HomeActivity;
import garlarix.app.com.cvmaker.public_package.fonts.FontHelper;
import garlarix.app.com.cvmaker.public_package.public_package.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

    @After
    public void reset() {
        // openHomeOnResume is static and outlives the test, so it is set back to false to keep one
        // test from making the next test's Home reopen.
        SettingsFragment.openHomeOnResume = false;
    }

    private static ActivityController<HomeActivity> openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("fragmentPosition", 2);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Running the main looper's queued work builds the Settings page before its views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps the settings row and opens the dialog it starts, as the system would. */
    private static <T extends Activity> T openDialog(ActivityController<HomeActivity> home, int row, Class<T> type) {
        // getNextStartedActivity takes the oldest intent Home started; checking its class shows
        // that the row opens the expected dialog. Pausing Home stands for the dialog covering it,
        // so the later resume runs Settings' resume logic.
        home.get().findViewById(row).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        home.pause();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Back on Home: returns the Home that Settings reopens, or null when it stays. */
    private static HomeActivity backHome(ActivityController<HomeActivity> home) {
        // Resume is where Settings acts on a changed choice; running the looper carries out the
        // work it queued.
        home.resume();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        // No started activity means nothing changed, and Home must still be open.
        if (next == null) {
            assertFalse(home.get().isFinishing());
            return null;
        }
        assertTrue(home.get().isFinishing());
        assertEquals(2, next.getIntExtra("fragmentPosition", 0));
        HomeActivity reopened = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return reopened;
    }

    private static int themeColor(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void languageConfirmSavesAndHomeReopensInArabic() {
        ActivityController<HomeActivity> home = openSettings();
        LanguageDialog dialog = openDialog(home, R.id.linerlanguage, LanguageDialog.class);
        // At start the application saved English for the English locale, so only the English check
        // mark shows.
        assertTrue(shown(dialog, R.id.linearCorrectIconEnglish));
        assertFalse(shown(dialog, R.id.linearCorrectIconArabic) || shown(dialog, R.id.linearCorrectIconTurkish));
        dialog.findViewById(R.id.linearArabic).performClick();
        dialog.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("Arabic", prefs.getLanguage());

        HomeActivity arabic = backHome(home);
        // The reopened Home shows the Arabic title. A scaleX of -1 mirrors the arrows, and drawer
        // row 1, for right-to-left.
        assertEquals("إعدادات التطبيق", ((TextView) arabic.findViewById(R.id.actionBarTitelTextView)).getText().toString());
        assertEquals(-1f, arabic.findViewById(R.id.imageViewGo).getScaleX(), 0);
        assertEquals(-1f, arabic.findViewById(R.id.imageViewGoColor).getScaleX(), 0);
        ListView drawer = arabic.findViewById(R.id.listViewSlide);
        assertEquals(-1f, drawer.getChildAt(1).findViewById(R.id.imageViewRightImage).getScaleX(), 0);
        assertEquals(FontHelper.droidKufiRegular, CalligraphyConfig.get().getFontPath());
    }

    @Test
    public void languageCancelOrSameChoiceChangesNothing() {
        ActivityController<HomeActivity> home = openSettings();
        LanguageDialog dialog = openDialog(home, R.id.linerlanguage, LanguageDialog.class);
        // Picking Turkish and then cancelling saves nothing: a choice is stored only on Confirm.
        dialog.findViewById(R.id.linearTurkish).performClick();
        dialog.findViewById(R.id.buttonCancel).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("English", prefs.getLanguage());
        assertEquals(null, backHome(home));

        // Confirming the language already saved also keeps Home and its English title.
        dialog = openDialog(home, R.id.linerlanguage, LanguageDialog.class);
        dialog.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("English", prefs.getLanguage());
        assertEquals(null, backHome(home));
        assertEquals("Application Settings", ((TextView) home.get().findViewById(R.id.actionBarTitelTextView)).getText().toString());
    }

    @Test
    public void colourConfirmSavesAndHomeAndDialogsTakeTheTheme() {
        // Resources.getColor gives the colour value that the toolbar's ColorDrawable must match.
        int pink = RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorPinkPrimary);
        ActivityController<HomeActivity> home = openSettings();
        ColorDialog dialog = openDialog(home, R.id.linerColor, ColorDialog.class);
        // Exactly one check mark shows: blue, at index 0, before any colour is saved.
        int[] checks = {R.id.linearCheckCurrantBlue, R.id.linearCheckCurrantSilver, R.id.linearCheckCurrantPink, R.id.linearCheckCurrantGreen};
        for (int i = 0; i < checks.length; i++) {
            assertEquals(i == 0, shown(dialog, checks[i]));
        }
        dialog.findViewById(R.id.linearPink).performClick();
        dialog.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("pink", prefs.getTheme());

        HomeActivity pinkHome = backHome(home);
        assertEquals("Application Settings", ((TextView) pinkHome.findViewById(R.id.actionBarTitelTextView)).getText().toString());
        assertEquals(pink, ((ColorDrawable) pinkHome.findViewById(R.id.toolBarID).getBackground()).getColor());

        // A second visit marks pink, at index 2, and the colour dialog itself already uses the
        // pink theme.
        ActivityController<HomeActivity> again = openSettings();
        dialog = openDialog(again, R.id.linerColor, ColorDialog.class);
        for (int i = 0; i < checks.length; i++) {
            assertEquals(i == 2, shown(dialog, checks[i]));
        }
        assertEquals(pink, themeColor(dialog));
        dialog.findViewById(R.id.buttonCancel).performClick();
        // A fresh LanguageDialog also resolves pink, so the saved colour reaches other dialog
        // activities as well.
        assertEquals(pink, themeColor(Robolectric.buildActivity(LanguageDialog.class).setup().get()));
    }
}
