/*
 * Checks that the floating dialog activities stay wide enough under the Arabic locale. Each dialog
 * is built, and every TextView in its content tree must lay out on a single line with a nonzero
 * height. The file name dialog's edit field must also span most of its window. The date dialog
 * needs a target view before it starts, so the test sets one and the @After method clears that
 * static field again.
 */
package garlarix.app.com.cvmaker.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.dialog.color.ColorDialog;
import garlarix.app.com.cvmaker.dialog.date_dialog.CustomDateDialog;
import garlarix.app.com.cvmaker.dialog.file_name.FileNameDialog;
import garlarix.app.com.cvmaker.dialog.language.LanguageDialog;
import garlarix.app.com.cvmaker.public_package.public_package.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The floating dialogs keep a minimum width, so their labels and buttons stay readable and tappable. */
@RunWith(RobolectricTestRunner.class)
public class DialogWidthTest {

    @After
    public void forgetTarget() {
        CustomDateDialog.selectedDateView = null;
    }

    /**
     * Walks the view tree depth-first. Buttons are TextViews, so they are checked too. The view's
     * text is the assertion message, so a failure names the label that wrapped.
     */
    private static void assertReadable(View view) {
        if (view instanceof TextView) {
            assertEquals(((TextView) view).getText().toString(), 1, ((TextView) view).getLineCount());
            assertTrue(view.getHeight() > 0);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) assertReadable(((ViewGroup) view).getChildAt(i));
    }

    @Test
    public void everyDialogShowsItsLabelsOnOneLineInArabic() {
        // The locale is switched before any dialog is built, so every dialog lays out with it.
        MyApplication.setLocale(RuntimeEnvironment.getApplication(), "ar");
        CustomDateDialog.selectedDateView = new TextView(RuntimeEnvironment.getApplication());
        // Each class is built fresh and checked from android.R.id.content, which holds only the
        // dialog's own layout.
        for (Class<? extends Activity> type : new Class[]{FileNameDialog.class, LanguageDialog.class, ColorDialog.class, CustomDateDialog.class}) {
            Activity dialog = Robolectric.buildActivity(type).setup().get();
            assertReadable(dialog.findViewById(android.R.id.content));
        }
        Activity fileName = Robolectric.buildActivity(FileNameDialog.class).setup().get();
        View window = fileName.getWindow().getDecorView();
        // The file name field must be wider than three quarters of the decor view. For a 720 pixel
        // window that means more than 540 pixels.
        assertTrue(fileName.findViewById(R.id.editTextFileName).getWidth() > window.getWidth() * 3 / 4);
    }
}
