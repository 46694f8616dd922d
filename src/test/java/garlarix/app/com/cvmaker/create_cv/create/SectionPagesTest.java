/*
 * Runs the same scenarios over the seven list pages of CreateCvActivity, positions 1 to 7, driven
 * by a table of Page records. Views are found by name through getIdentifier, so one Page entry
 * covers every slot, delete icon, add button, none box, root, next button and text field of its
 * page. Slot n's views are the base name with n appended. The main looper is drained after each
 * click so posted UI work is done before any assertion. Entries land in CreateCvActivity's static
 * lists, read through each page's supplier.
 */
package garlarix.app.com.cvmaker.create_cv.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.main.CvFormsActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.CvData;
import garlarix.app.com.cvmaker.create_cv.form.model.WorkExperience;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the seven section pages' slot rules, their "I have none" box and References' Submit. */
@RunWith(RobolectricTestRunner.class)
public class SectionPagesTest {

    /** A section page by its view names: slot n is {slot}n, its text fields {field}n. */
    private static class Page {
        /**
         * The page's ViewPager position; position 0 is personal info and is not in the table.
         */
        final int index;
        final String slot, delete, fab, none, root, next;
        final String[] fields;
        /**
         * A supplier, so the static list is read when asserted and any list the activity has
         * assigned by then is the one checked.
         */
        final Supplier<List<?>> items;

        Page(int index, String name, String fab, String none, String root, String next, Supplier<List<?>> items, String... fields) {
            this.index = index;
            this.slot = "linear" + name;
            // For Education this is imageViewDeleteEducationText, with the slot number appended on
            // use.
            this.delete = "imageViewDelete" + name + "Text";
            this.fab = fab;
            this.none = none;
            this.root = root;
            this.next = next;
            this.items = items;
            // With no field names given a page has one field, editText plus its name; fields[0] is
            // the field whose error the tests read.
            this.fields = fields.length > 0 ? fields : new String[]{"editText" + name};
        }
    }

    private static final Page[] PAGES = {
        new Page(1, "Education", "fabAddEducation", "checkboxDontHaveAnyEducation", "linearRootEducation",
                "buttonNextEducation", () -> CreateCvActivity.educationItems),
        new Page(2, "Qualification", "fabAddQualification", "checkboxDontHaveAnyQualification", "linearRootQualification",
                "buttonNextQualification", () -> CreateCvActivity.qualificationItems),
        // The employer ("at") field is checked first, so it takes the error of an empty entry.
        new Page(3, "WorkAndExperiance", "fabAddWorkAndExperiance", "checkboxDontHaveAnyWork", "linearRoot",
                "buttonNextWorkAndExperiance", () -> CreateCvActivity.workExperienceItems,
                "editTextAt", "editTextPosition", "editTextFrom", "editTextTo"),
        new Page(4, "Skills", "fabAddSkills", "checkboxDontHaveAnySkills", "linearRootSkills",
                "buttonNextSkills", () -> CreateCvActivity.skillItems),
        new Page(5, "Interest", "fabAddInterest", "checkboxDontHaveAnyInterest", "linearRootInterest",
                "buttonNextInterest", () -> CreateCvActivity.interestItems),
        new Page(6, "Objective", "fabAddObjective", "checkboxDontHaveAnyObjective", "linearRootObjective",
                "buttonNextObjective", () -> CreateCvActivity.objectiveItems),
        new Page(7, "Referance", "fabAddReferances", "checkboxDontHaveAnyReferance", "linearRootReferance",
                "buttonSubmit", () -> CreateCvActivity.referenceItems),
    };

    private Activity wizard;

    private View view(String name) {
        // getIdentifier returns 0 for an unknown name, so a misspelled name yields a null view and
        // the caller fails with a NullPointerException.
        return wizard.findViewById(wizard.getResources().getIdentifier(name, "id", wizard.getPackageName()));
    }

    private boolean shown(String name) {
        return view(name).getVisibility() == View.VISIBLE;
    }

    private void click(String name) {
        view(name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void goTo(int page) {
        CreateCvActivity.viewPager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fill(Page page, int n, String text) {
        for (String field : page.fields) ((TextView) view(field + n)).setText(text);
    }

    /** Next (or Submit) moved on: the next page, or on References the preview. */
    private boolean passed(Page page) {
        // getNextStartedActivity removes the intent it returns, so each Submit can be checked only
        // once; a second call sees null.
        if (page.index == 7) return shadowOf(wizard).getNextStartedActivity() != null;
        return CreateCvActivity.viewPager.getCurrentItem() == page.index + 1;
    }

    @Test
    public void eachSectionAddsUpToFiveDeletesAndRefusesEmptyEntries() {
        wizard = Robolectric.buildActivity(CreateCvActivity.class).setup().get();
        for (Page page : PAGES) {
            goTo(page.index);
            String at = " on page " + page.index;
            assertTrue(at, shown(page.slot + 1));
            // A fresh page shows only slot 1, and slots 2 to 5 start hidden.
            for (int n = 2; n <= 5; n++) assertFalse(at, shown(page.slot + n));
            click(page.next);
            assertFalse(at, passed(page));
            // Next with slot 1 empty is refused and marks the first field of slot 1 as required.
            assertEquals(at, wizard.getString(R.string.required), ((TextView) view(page.fields[0] + 1)).getError());

            for (int n = 2; n <= 5; n++) {
                assertTrue(at, shown(page.fab));
                click(page.fab);
                assertTrue(at, shown(page.slot + n));
            }
            // After four adds all five slots show and the add button hides, so five is the limit.
            assertFalse(at, shown(page.fab));
            // Deleting slot 3 brings the add button back, and the following add reuses slot 3
            // instead of going past 5.
            click(page.delete + 3);
            assertFalse(at, shown(page.slot + 3));
            assertTrue(at, shown(page.fab));
            click(page.fab);
            assertTrue(at, shown(page.slot + 3));
            assertFalse(at, shown(page.fab));

            // All slots filled except 4, so the check reaches slot 4's first field and refuses.
            for (int n = 1; n <= 5; n++) fill(page, n, n == 4 ? "" : "entry " + n);
            click(page.next);
            assertFalse(at, passed(page));
            assertEquals(at, wizard.getString(R.string.required), ((TextView) view(page.fields[0] + 4)).getError());
            fill(page, 4, "entry 4");
            click(page.delete + 2);
            click(page.next);
            assertTrue(at, passed(page));
            // Five filled slots minus deleted slot 2 leaves 4 saved entries.
            assertEquals(at, 4, page.items.get().size());
        }
    }

    @Test
    public void eachSectionIsCheckedOnTouchDownNotOnEveryMoveOfAScroll() {
        wizard = Robolectric.buildActivity(CreateCvActivity.class).setup().get();
        for (Page page : PAGES) {
            goTo(page.index);
            String at = " on page " + page.index;
            // From the root the loop below climbs to the enclosing ScrollView, whose touch
            // listener does the checking.
            View scroll = view(page.root);
            while (!(scroll instanceof ScrollView)) scroll = (View) scroll.getParent();
            View.OnTouchListener listener = shadowOf(scroll).getOnTouchListener();
            // A down event validates the page and marks slot 1 as required.
            listener.onTouch(scroll, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertEquals(at, wizard.getString(R.string.required), ((TextView) view(page.fields[0] + 1)).getError());
            click(page.fab);
            View typing = view(page.fields[0] + 2);
            typing.requestFocus();
            // A move event must not validate again, because that would pull focus away from the
            // field being typed in.
            listener.onTouch(scroll, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 40, 0));
            assertTrue(at, typing.hasFocus());
        }
    }

    @Test
    public void theNoneBoxLetsEachSectionPassEmpty() {
        wizard = Robolectric.buildActivity(CreateCvActivity.class).setup().get();
        for (Page page : PAGES) {
            goTo(page.index);
            String at = " on page " + page.index;
            // Checking the none box hides the entries and the add button, and Next then passes
            // with an empty list.
            click(page.none);
            assertFalse(at, shown(page.root));
            assertFalse(at, shown(page.fab));
            click(page.next);
            assertTrue(at, passed(page));
            assertEquals(at, 0, page.items.get().size());
        }
        goTo(7);
        // On page 7 this second click unchecks the box, so the entries show again and Submit sends
        // what was typed.
        click("checkboxDontHaveAnyReferance");
        assertTrue(shown("linearRootReferance"));
        assertTrue(shown("fabAddReferances"));
        ((TextView) view("editTextReferance1")).setText("Dr X");
        click("buttonSubmit");
        Intent preview = shadowOf(wizard).getNextStartedActivity();
        assertEquals(CvFormsActivity.class.getName(), preview.getComponent().getClassName());
        CvData cv = (CvData) preview.getSerializableExtra("cvObject");
        // The loop passed work experience empty, so the CV carries no jobs.
        assertEquals(0, cv.getWorkExperiences().size());
        assertEquals("Dr X", cv.getReferences().get(0).getName());
    }

    @Test
    public void workExperienceChecksEmployerPositionFromAndToInTurn() {
        wizard = Robolectric.buildActivity(CreateCvActivity.class).setup().get();
        goTo(3);
        // The expected order of checks: each Next reports the first still-empty field, which the
        // loop then fills.
        String[] order = {"editTextAt1", "editTextPosition1", "editTextFrom1", "editTextTo1"};
        String[] values = {"Acme", "Engineer", "2019-1-1", "2020-1-1"};
        for (int i = 0; i < order.length; i++) {
            click("buttonNextWorkAndExperiance");
            assertEquals(3, CreateCvActivity.viewPager.getCurrentItem());
            assertEquals(order[i], wizard.getString(R.string.required), ((TextView) view(order[i])).getError());
            ((TextView) view(order[i])).setText(values[i]);
        }
        click("buttonNextWorkAndExperiance");
        assertEquals(4, CreateCvActivity.viewPager.getCurrentItem());
        WorkExperience job = CreateCvActivity.workExperienceItems.get(0);
        // The Position field fills the job title and the At field fills the company.
        assertEquals("Engineer", job.getJobTitle());
        assertEquals("Acme", job.getCompany());
    }
}
