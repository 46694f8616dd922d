/*
 * Builds the preview CvFormsActivity from submitted or hand-built CvData and checks its four
 * layouts, picked through drawer rows 1 to 4. For each layout it compares each section block's
 * visible texts with CvFlow.PREVIEW, checks that only the chosen LinearForm is visible, and checks
 * name, gender and photo. The second test checks that sections without entries and a missing photo
 * are hidden, and that "female" reads "Female". View ids are built from the layout number, e.g.
 * "textViewNameForm3".
 */
package garlarix.app.com.cvmaker.create_cv.form;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.main.CvFormsActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.CvData;
import garlarix.app.com.cvmaker.create_cv.form.model.Education;
import garlarix.app.com.cvmaker.create_cv.form.model.PersonalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the CV preview in its four layouts. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /**
     * Each test sets this before text reads from it.
     */
    private CvFormsActivity preview;

    @Test
    public void drawerShowsTheWholeCvInEachOfFourLayouts() {
        CreateCvActivity wizard = Robolectric.buildActivity(CreateCvActivity.class).setup().get();
        preview = Robolectric.buildActivity(CvFormsActivity.class, CvFlow.submit(wizard)).setup().get();
        assertEquals("Print", ((TextView) preview.findViewById(R.id.buttonPrint)).getText().toString());
        ListView drawer = preview.findViewById(R.id.listViewSlide);
        for (int form = 1; form <= 4; form++) {
            // row 0 of the drawer is its header
            shadowOf(drawer).performItemClick(form);
            CvFlow.idle();
            // Every label and date in the layout's work block must fit on one line.
            assertOneLine(CvFlow.find(preview, "linearWorkExperianceInfoForm" + form));
            for (int other = 1; other <= 4; other++)
                assertEquals(other == form, CvFlow.find(preview, "LinearForm" + other).getVisibility() == View.VISIBLE);
            for (String[] section : CvFlow.PREVIEW)
                assertEquals(Arrays.asList(section).subList(1, section.length), CvFlow.texts(CvFlow.find(preview, "linear" + section[0] + "InfoForm" + form)));
            assertEquals("Ann Lee", text("textViewNameForm" + form));
            // The stored "male" is shown as "Male".
            assertEquals("Male", text("textViewGenderForm" + form));
            ImageView photo = (ImageView) CvFlow.find(preview, "imageViewUserForm" + form);
            assertTrue(photo.isShown());
            assertNotNull(photo.getDrawable());
        }
    }

    @Test
    public void sectionsWithoutEntriesAndAMissingPhotoAreHiddenAndGenderReadsFemale() {
        // No image is set, and only education gets an entry.
        PersonalInfo info = new PersonalInfo();
        info.setFullName("Bea Roe");
        info.setGender("female");
        CvData cv = new CvData();
        cv.setPersonalInfo(info);
        cv.setEducations(new ArrayList<>(Collections.singletonList(new Education("BSc"))));
        cv.setQualifications(new ArrayList<>());
        cv.setWorkExperiences(new ArrayList<>());
        cv.setSkills(new ArrayList<>());
        cv.setInterests(new ArrayList<>());
        cv.setObjectives(new ArrayList<>());
        cv.setReferences(new ArrayList<>());
        preview = Robolectric.buildActivity(CvFormsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CvFormsActivity.class).putExtra("cvObject", cv)).setup().get();
        for (int form = 1; form <= 4; form++) {
            shadowOf((ListView) preview.findViewById(R.id.listViewSlide)).performItemClick(form);
            for (String[] section : CvFlow.PREVIEW) {
                View block = CvFlow.find(preview, "linear" + section[0] + "InfoForm" + form);
                // The section name is the failure message, so a failure names the block.
                assertEquals(section[0], section[0].equals("Education"), block.isShown());
            }
            assertEquals(Arrays.asList("Education", "BSc"), CvFlow.texts(CvFlow.find(preview, "linearEducationInfoForm" + form)));
            // With no image set, the photo view is hidden.
            assertFalse(CvFlow.find(preview, "imageViewUserForm" + form).isShown());
            assertEquals("Female", text("textViewGenderForm" + form));
        }
    }

    /** Every label and date of the block reads on one line, even in form 3's narrow column. */
    private static void assertOneLine(View view) {
        // getLineCount counts laid-out lines, and the view's text is the message, so a wrapped
        // label names itself.
        if (view instanceof TextView) assertEquals(((TextView) view).getText().toString(), 1, ((TextView) view).getLineCount());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) assertOneLine(((ViewGroup) view).getChildAt(i));
    }

    private String text(String idName) {
        return ((TextView) CvFlow.find(preview, idName)).getText().toString();
    }
}
