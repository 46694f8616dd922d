/*
 * Drives the two date dialog activities under Robolectric. Each test points a static target field
 * of the dialog class at a plain TextView, builds the activity, works its widgets, and then reads
 * what was written back into that TextView. The calendar test taps cells with synthetic touch
 * events and derives its expected dates from the dialog's own shown day, so it passes on any run
 * date. The picker tests set a DatePicker value and press confirm or cancel. The target fields are
 * static, so the @After method clears them to keep one test's TextView out of the next.
 */
package garlarix.app.com.cvmaker.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.dialog.date_dialog.CustomDateDialog;
import garlarix.app.com.cvmaker.dialog.date_dialog.MyDatePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 9 (the calendar date dialog) and the date picker dialog as the birthday uses it. */
@RunWith(RobolectricTestRunner.class)
public class DateDialogsTest {

    /**
     * A new TextView is built on the Robolectric application context for each test instance, and
     * JUnit creates a new instance per test, so text and error state never carry over between
     * tests.
     */
    private final TextView target = new TextView(RuntimeEnvironment.getApplication());

    /**
     * The static targets outlive the test that set them, so nulling them here stops a later test
     * from writing into an earlier test's view.
     */
    @After
    public void forgetTargets() {
        CustomDateDialog.selectedDateView = null;
        MyDatePickerDialog.dateField = null;
    }

    /** Taps the calendar's day cell in the given week row (row 0 holds the day names). */
    private void tapDay(View calendar, int row) {
        // Treats the calendar as a 7 by 7 grid: x is the centre of the fourth column and y the
        // centre of the given row. For a 700 pixel tall view, row 3 gives y = 100 * 3.5 = 350.
        float x = calendar.getWidth() / 7f * 3.5f, y = calendar.getHeight() / 7f * (row + 0.5f);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 20 ms apart, make a tap. The looper is then idled so
        // that click handling posted by the view runs before the caller asserts.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void calendarShowsThisMonthAndConfirmsTheTappedDay() throws Exception {
        // Set before the activity is built, so the target is in place when the dialog starts.
        CustomDateDialog.selectedDateView = target;
        Activity dialog = Robolectric.buildActivity(CustomDateDialog.class).setup().get();
        // The pattern, including the spaces around the dashes, must match the dialog's display
        // exactly, because the assertions compare text.
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd- MM - yyyy", Locale.getDefault());
        String month = new SimpleDateFormat("MMM - yyyy", Locale.getDefault()).format(new Date());
        TextView shownDay = dialog.findViewById(R.id.textViewCurrantDate);
        // Header and shown day are compared with today's date, so the dialog opens on the current
        // month and day.
        assertEquals(month, ((TextView) dialog.findViewById(R.id.textViewCalenderHeader)).getText().toString());
        assertEquals(dayFormat.format(new Date()), shownDay.getText().toString());

        View calendar = dialog.findViewById(R.id.compactcalendar_view);
        // The first tap selects a day in row 3. Its shown date is read back and 7 is added, so the
        // expected result of tapping the same column one row lower does not depend on the month
        // the test runs in.
        tapDay(calendar, 3);
        Calendar weekLater = Calendar.getInstance();
        weekLater.setTime(dayFormat.parse(shownDay.getText().toString()));
        weekLater.add(Calendar.DAY_OF_MONTH, 7);
        tapDay(calendar, 4);
        assertEquals(dayFormat.format(weekLater.getTime()), shownDay.getText().toString());
        // The header still shows the current month, so neither tap moved the calendar to another
        // month.
        assertEquals(month, ((TextView) dialog.findViewById(R.id.textViewCalenderHeader)).getText().toString());

        // Confirm must both finish the dialog and copy the selected day, in the same text format,
        // into the target.
        dialog.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(dayFormat.format(weekLater.getTime()), target.getText().toString());
    }

    @Test
    public void datePickerWritesYearMonthDayAndCancelWritesNothing() {
        MyDatePickerDialog.dateField = target;
        Activity picker = Robolectric.buildActivity(MyDatePickerDialog.class).setup().get();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1990, 4, 7);
        picker.findViewById(R.id.buttonCancel).performClick();
        assertTrue(picker.isFinishing());
        // Cancel finishes the dialog without touching the target, which stays empty.
        assertEquals("", target.getText().toString());

        // A second activity is built because the first has finished. The static target is still
        // set from the start of the test.
        picker = Robolectric.buildActivity(MyDatePickerDialog.class).setup().get();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1990, 4, 7);
        picker.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(picker.isFinishing());
        // DatePicker months are zero-based, so month 4 is written as 5. The written text has no
        // zero padding, as the day 7 shows.
        assertEquals("1990-5-7", target.getText().toString());
        // A confirmed date leaves no error. Clearing the text afterwards makes the required-field
        // string appear, so the dialog left a check on the target that reacts to text changes.
        assertNull(target.getError());
        target.setText("");
        assertEquals(picker.getString(R.string.required), target.getError().toString());
    }

    @Test
    public void toDatePickerWithoutAFromDateTakesThePickedDate() {
        MyDatePickerDialog.dateField = target;
        // The extras mark this as the to-date picker of the WorkExpiriance form. Without a
        // from-date set, the picked date is written as it is.
        Activity picker = Robolectric.buildActivity(MyDatePickerDialog.class, new Intent(target.getContext(), MyDatePickerDialog.class)
                .putExtra("fromFragment", "WorkExpiriance").putExtra("type", "toDate")).setup().get();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2020, 0, 2);
        picker.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(picker.isFinishing());
        // Month 0 is January, so the picked date is written as 2020-1-2.
        assertEquals("2020-1-2", target.getText().toString());
    }
}
