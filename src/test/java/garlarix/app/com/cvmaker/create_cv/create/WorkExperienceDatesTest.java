/*
 * Drives the wizard's work experience page and checks how its first From/To pair takes dates
 * picked in MyDatePickerDialog. open clicks a field, runs the main looper and builds the picker
 * from whatever intent the wizard started, so a click that starts nothing gives null. confirm sets
 * the picker's date and presses Confirm. refused checks that the picker stayed open, showed its
 * toast and left the field as it was.
 */
package garlarix.app.com.cvmaker.create_cv.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.dialog.date_dialog.MyDatePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the work experience dates, picked in MyDatePickerDialog and checked against each other. */
@RunWith(RobolectricTestRunner.class)
public class WorkExperienceDatesTest {

    private Activity wizard;

    /**
     * MyDatePickerDialog.dateField is static and so outlives each test; clearing it keeps one
     * test's value from reaching the next.
     */
    @After
    public void forgetPickerTarget() {
        MyDatePickerDialog.dateField = null;
    }

    private TextView field(int id) {
        return wizard.findViewById(id);
    }

    /** Clicks a date field and returns the picker it opens, or null when none opens. */
    private Activity open(int fieldId) {
        field(fieldId).performClick();
        // The click's effect may be posted, so the looper is idled before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(wizard).getNextStartedActivity();
        // A null intent means the click opened no picker, which is how a refused To click shows up
        // here.
        return intent == null ? null : Robolectric.buildActivity(MyDatePickerDialog.class, intent).setup().get();
    }

    private void confirm(Activity picker, int year, int month, int day) {
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        picker.findViewById(R.id.buttonConfirm).performClick();
    }

    /** The picker refuses the date: it stays open, says why and leaves the field as it was. */
    private void refused(Activity picker, int message, String limit, int fieldId, String before) {
        assertFalse(picker.isFinishing());
        // The toast is the message resource, then the limiting date, then ")". The limit is
        // zero-padded, e.g. "2019-01-01", while the field itself shows "2019-1-1".
        assertEquals(picker.getString(message) + limit + ")", ShadowToast.getTextOfLatestToast());
        assertEquals(before, field(fieldId).getText().toString());
    }

    @Test
    public void fromMustComeFirstAndBeforeToAndToAfterFrom() {
        wizard = Robolectric.buildActivity(CreateCvActivity.class).setup().get();
        // Index 3 is the work experience page, the fourth after personal info, education and
        // qualification.
        CreateCvActivity.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking To before From is chosen opens no picker and sets an error on From instead.
        assertNull(open(R.id.editTextTo1));
        assertEquals(wizard.getString(R.string.must_be_first_enter), field(R.id.editTextFrom1).getError().toString());

        Activity picker = open(R.id.editTextFrom1);
        confirm(picker, 2019, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals("2019-1-1", field(R.id.editTextFrom1).getText().toString());
        assertNull(field(R.id.editTextFrom1).getError());

        picker = open(R.id.editTextTo1);
        confirm(picker, 2018, 6, 1);
        // 2018-6-1 lies before From 2019-1-1 and is refused; the next pick, the same day as From,
        // is refused too, so To must be strictly later.
        refused(picker, R.string.to_date_selected_must_be_after_to_date, "2019-01-01", R.id.editTextTo1, "");
        confirm(picker, 2019, 1, 1);
        refused(picker, R.string.to_date_selected_must_be_after_to_date, "2019-01-01", R.id.editTextTo1, "");
        confirm(picker, 2020, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals("2020-1-1", field(R.id.editTextTo1).getText().toString());

        picker = open(R.id.editTextFrom1);
        confirm(picker, 2020, 1, 1);
        // Moving From to 2020-1-1, equal to To, is refused and From keeps "2019-1-1"; 2019-12-31,
        // one day earlier, is taken and closes the picker.
        refused(picker, R.string.from_date_selected_must_be_before_to_date, "2020-01-01", R.id.editTextFrom1, "2019-1-1");
        confirm(picker, 2019, 12, 31);
        assertTrue(picker.isFinishing());
        assertEquals("2019-12-31", field(R.id.editTextFrom1).getText().toString());
    }
}
