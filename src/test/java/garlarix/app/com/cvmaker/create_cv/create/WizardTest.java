/*
 * Walks the whole CreateCvActivity wizard as a user would and checks its navigation rules. Helpers
 * click and then drain the main looper, and page() reads the static viewPager. pickDate goes
 * through the separate MyDatePickerDialog activity, whose static dateField is cleared after each
 * test. The first test fills two entries on every page and decodes the CV from a parcelled copy of
 * the preview intent. The others check titles and icons, that tab taps are ignored and swipes
 * validate, and that leaving asks first.
 */
package garlarix.app.com.cvmaker.create_cv.create;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.main.CvFormsActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.CvData;
import garlarix.app.com.cvmaker.create_cv.form.model.WorkExperience;
import garlarix.app.com.cvmaker.dialog.date_dialog.MyDatePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 1 (the eight-page wizard) and the CV it hands to the preview. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    private Activity wizard;

    @After
    public void forgetPickerTarget() {
        // dateField is static, so unless cleared here, a field from one test's activity would
        // carry over into the next test.
        MyDatePickerDialog.dateField = null;
    }

    private void click(int id) {
        wizard.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) wizard.findViewById(id)).setText(text);
    }

    private int page() {
        return CreateCvActivity.viewPager.getCurrentItem();
    }

    /** The host draws no frames: let time pass and draw the window, as the screen would. */
    private String shownTitle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = wizard.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        return ((TextView) wizard.findViewById(R.id.actionBarTitelTextView)).getText().toString();
    }

    private void pickDate(int fieldId, int year, int month, int day) {
        click(fieldId);
        // Clicking a date field starts the picker as an activity; its intent is used here to build
        // a real picker activity.
        Intent intent = shadowOf(wizard).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(MyDatePickerDialog.class, intent).setup().get();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        // The date was set just above with the month lowered by one, as DatePicker counts months
        // from 0; picking 1990, 5, 17 gives the text 1990-5-17 asserted later.
        picker.findViewById(R.id.buttonConfirm).performClick();
        // Confirm must finish the picker, which is how control returns to the wizard.
        assertTrue(picker.isFinishing());
    }

    /**
     * Expects slot 1 to be shown already and the add button to reveal slot 2.
     */
    private void fillTwo(int fab, int first, int second, String a, String b) {
        click(fab);
        type(first, a);
        type(second, b);
    }

    private void touch(View view, int action, float x, float y, long time) {
        // Each event's time is its offset added to one fresh base, so successive events of a
        // gesture differ only by their offsets.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + time, action, x, y, 0));
    }

    /** A swipe that starts on the page's free area, below its entries. */
    private void swipeLeft() {
        View pager = CreateCvActivity.viewPager;
        // Five pixels above the pager's bottom edge, where no entry rows sit.
        float y = pager.getHeight() - 5;
        touch(pager, MotionEvent.ACTION_DOWN, 300, y, 0);
        // Fourteen moves of 20 pixels from x 280 to x 20, each event time being 300 minus x: x 280
        // is at 20 ms and x 20 at 280 ms, and the up comes at 300 ms.
        for (int x = 280; x >= 20; x -= 20) touch(pager, MotionEvent.ACTION_MOVE, x, y, 300 - x);
        touch(pager, MotionEvent.ACTION_UP, 20, y, 300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCvWithTwoEntriesPerSectionReachesThePreview() {
        wizard = Robolectric.buildActivity(CreateCvActivity.class).setup().get();
        type(R.id.editTextFullName, "Jane Roe");
        type(R.id.editTextEmail, "jane@example.com");
        type(R.id.editTextMobileNumber, "0123456789");
        type(R.id.editTextAddress, "1 Main St");
        pickDate(R.id.textViewBirthday, 1990, 5, 17);
        click(R.id.buttonNextPersonalInfo);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the photo prompt goes on without a photo.
        shadowOf(Looper.getMainLooper()).idle();
        fillTwo(R.id.fabAddEducation, R.id.editTextEducation1, R.id.editTextEducation2, "School A", "School B");
        click(R.id.buttonNextEducation);
        fillTwo(R.id.fabAddQualification, R.id.editTextQualification1, R.id.editTextQualification2, "Qual A", "Qual B");
        click(R.id.buttonNextQualification);
        // two pages back and on again: the education page still holds both entries
        click(R.id.buttonPreviousWorkAndExperiance);
        click(R.id.buttonPreviousQualification);
        click(R.id.buttonNextEducation);
        click(R.id.buttonNextQualification);
        // Add is tapped first so that slot 2 exists before it is filled.
        click(R.id.fabAddWorkAndExperiance);
        type(R.id.editTextPosition1, "Engineer");
        type(R.id.editTextAt1, "Acme");
        pickDate(R.id.editTextFrom1, 2019, 1, 1);
        pickDate(R.id.editTextTo1, 2020, 1, 1);
        type(R.id.editTextPosition2, "Tester");
        type(R.id.editTextAt2, "Beta");
        pickDate(R.id.editTextFrom2, 2020, 2, 1);
        pickDate(R.id.editTextTo2, 2021, 2, 1);
        click(R.id.buttonNextWorkAndExperiance);
        fillTwo(R.id.fabAddSkills, R.id.editTextSkills1, R.id.editTextSkills2, "Java", "SQL");
        click(R.id.buttonNextSkills);
        fillTwo(R.id.fabAddInterest, R.id.editTextInterest1, R.id.editTextInterest2, "Chess", "Hiking");
        click(R.id.buttonNextInterest);
        fillTwo(R.id.fabAddObjective, R.id.editTextObjective1, R.id.editTextObjective2, "Lead", "Teach");
        click(R.id.buttonNextObjective);
        // Page 7 is References, so reaching it shows that every earlier page passed.
        assertEquals(7, page());
        fillTwo(R.id.fabAddReferances, R.id.editTextReferance1, R.id.editTextReferance2, "Dr X", "Ms Y");
        click(R.id.buttonSubmit);

        // The static list holds the entered job title after Submit, apart from what the intent
        // carries.
        assertEquals("Engineer", CreateCvActivity.workExperienceItems.get(0).getJobTitle());
        Intent started = shadowOf(wizard).getNextStartedActivity();
        assertEquals(CvFormsActivity.class.getName(), started.getComponent().getClassName());
        // What the preview gets: the intent as the system passes it, through a Parcel.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CvData cv = (CvData) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("cvObject");
        parcel.recycle();
        assertEquals("Jane Roe", cv.getPersonalInfo().getFullName());
        assertEquals("jane@example.com", cv.getPersonalInfo().getEmail());
        assertEquals("1990-5-17", cv.getPersonalInfo().getBirthDate());
        assertEquals("School A", cv.getEducations().get(0).getName());
        assertEquals("School B", cv.getEducations().get(1).getName());
        assertEquals("Qual B", cv.getQualifications().get(1).getName());
        assertEquals(2, cv.getWorkExperiences().size());
        WorkExperience job = cv.getWorkExperiences().get(0);
        assertEquals("Engineer", job.getJobTitle());
        assertEquals("Acme", job.getCompany());
        assertEquals("2019-1-1", job.getStartDate());
        assertEquals("2020-1-1", job.getEndDate());
        assertEquals("Tester", cv.getWorkExperiences().get(1).getJobTitle());
        assertEquals("SQL", cv.getSkills().get(1).getName());
        assertEquals("Hiking", cv.getInterests().get(1).getName());
        assertEquals("Teach", cv.getObjectives().get(1).getName());
        assertEquals("Ms Y", cv.getReferences().get(1).getName());
    }

    @Test
    public void pagesComeInOrderWithIconsAndTitlesAndCannotBeSkipped() {
        wizard = Robolectric.buildActivity(CreateCvActivity.class).setup().get();
        TabLayout tabs = wizard.findViewById(R.id.tabs);
        // Eight tabs for pages 0 to 7, whose titles are paired by index with the array below.
        assertEquals(8, tabs.getTabCount());
        int[] titles = {R.string.personal_info, R.string.education_without_thing, R.string.qualification_without_thing,
                R.string.work_experience_without_thing, R.string.skills_without_thing, R.string.interests_without_thing,
                R.string.objective_without_thing, R.string.references_without_thing};
        for (int i = 0; i < 8; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
            CreateCvActivity.viewPager.setCurrentItem(i);
            assertEquals(wizard.getString(titles[i]), shownTitle());
        }
        // Back to page 1 with its title drawn, so the checks below start from Education.
        CreateCvActivity.viewPager.setCurrentItem(1);
        shownTitle();

        // A tap on a tab is swallowed.
        View tab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(5);
        // The tab layout's first child is the tab strip, and child 5 of the strip is the tab for
        // page 5.
        touch(tab, MotionEvent.ACTION_DOWN, 5, 5, 0);
        touch(tab, MotionEvent.ACTION_UP, 5, 5, 50);
        shadowOf(Looper.getMainLooper()).idle();
        // Still page 1, so tapping a tab does not change the page.
        assertEquals(1, page());
        // A swipe over an empty entry validates the page first and stays.
        swipeLeft();
        assertEquals(1, page());
        // The swipe validated the page, leaving the required error on the empty entry.
        assertEquals(wizard.getString(R.string.required), ((TextView) wizard.findViewById(R.id.editTextEducation1)).getError());
        click(R.id.buttonNextEducation);
        assertEquals(1, page());
        // A touch that finds the page valid lets the next swipe move one page on.
        type(R.id.editTextEducation1, "School A");
        // Two swipes from page 1 leave the pager on 2, not 3.
        swipeLeft();
        swipeLeft();
        assertEquals(2, page());
        click(R.id.buttonPreviousQualification);
        assertEquals(1, page());
    }

    @Test
    public void backAndHomeAskBeforeLeaving() {
        wizard = Robolectric.buildActivity(CreateCvActivity.class).setup().get();
        // Back shows a confirm dialog, and its negative button leaves the activity running.
        wizard.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(wizard.getString(R.string.are_you_sure_to_exit), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wizard.isFinishing());

        // The home menu item raises the same kind of dialog, and only its positive button finishes
        // the activity.
        shadowOf(wizard).clickMenuItem(android.R.id.home);
        ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(wizard.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wizard.isFinishing());
    }
}
