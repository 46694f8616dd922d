/*
 * Saves a CV through the preview, then follows Edit from the viewer back into the wizard and on to
 * Update. The first test checks that every wizard page is refilled from the saved record, with
 * list sections coming back newest first. It also checks that the print button reads "Update" and
 * that the update removes the old PDF and rows and stores a new record under a new refId. The
 * second test blocks the export during an update and checks that the original record and PDF
 * survive.
 */
package garlarix.app.com.cvmaker.create_cv.form;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.main.CvFormsActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.CvData;
import garlarix.app.com.cvmaker.create_cv.form.model.WorkExperience;
import garlarix.app.com.cvmaker.dialog.file_name.FileNameDialog;
import garlarix.app.com.cvmaker.home.HomeActivity;
import garlarix.app.com.cvmaker.public_package.storage.CvDatabaseHelper;
import garlarix.app.com.cvmaker.show_cv.ShowCVActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: Edit reopens a saved CV in the wizard, and Update replaces it. */
@RunWith(RobolectricTestRunner.class)
public class EditTest {
    /** Each wizard page: its Next (or Submit) button, then the fields it shows, in order. */
    private static final String[][] PAGES = {
            {"buttonNextPersonalInfo", "Ann Lee", "ann@example.org", "5551234567", "Main St 1"},
            {"buttonNextEducation", "BSc", "MSc"},
            {"buttonNextQualification", "Q1", "Q2"},
            {"buttonNextWorkAndExperiance", "Engineer", "Acme", "2019-1-1", "2020-1-1", "Lead", "Beta", "2020-1-2", "2021-1-1"},
            {"buttonNextSkills", "Java", "SQL"},
            {"buttonNextInterest", "Chess", "Music"},
            {"buttonNextObjective", "Grow", "Lead"},
            {"buttonSubmit", "Dr A", "Dr B"}};

    /**
     * pendingHomeReset is static, so it is cleared after each test to keep a value left by one
     * flow out of the next.
     */
    @After
    public void reset() {
        HomeActivity.pendingHomeReset = false;
    }

    @Test
    public void editFillsEveryWizardPageAndUpdateReplacesTheSavedCv() {
        CreateCvActivity wizard = Robolectric.buildActivity(CreateCvActivity.class).setup().get();
        CvFormsActivity preview = Robolectric.buildActivity(CvFormsActivity.class, CvFlow.submit(wizard)).setup().get();
        preview.findViewById(R.id.buttonPrint).performClick();
        CvFlow.answer(preview, true);
        CvFlow.name(preview, CvFlow.dialog(preview), "MyCv");
        // This reads the same database the preview wrote to; the saved record is the only one at
        // this point.
        CvDatabaseHelper db = new CvDatabaseHelper(preview);
        CvData saved = db.loadCvRecords().get(0);
        // An exported PDF is named refId, then "_", then the file name, then ".pdf".
        File oldPdf = new File(CvFlow.cvDir(), saved.getRefId() + "_MyCv.pdf");
        assertTrue(oldPdf.exists());

        ShowCVActivity viewer = Robolectric.buildActivity(ShowCVActivity.class,
                new Intent(preview, ShowCVActivity.class).putExtra("cv", saved)).setup().get();
        viewer.findViewById(R.id.linearEdit).performClick();
        // The wizard is built from the intent that Edit started, so it receives the viewer's saved
        // CV.
        CreateCvActivity edit = Robolectric.buildActivity(CreateCvActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        CvFlow.idle();
        // Birthday, gender and photo are not EditText fields, so they are checked here rather than
        // through PAGES. The switch being checked matches the "male" that submit stored.
        assertEquals("1990-1-1", ((TextView) edit.findViewById(R.id.textViewBirthday)).getText().toString());
        assertTrue(((Checkable) edit.findViewById(R.id.switchGender)).isChecked());
        assertNotNull(((ImageView) edit.findViewById(R.id.imageViewUser)).getDrawable());
        for (int page = 0; page < PAGES.length; page++) {
            // Each page's fragment is reached through the pager's adapter, and its view is read
            // after the previous page's Next has run.
            View shown = ((FragmentPagerAdapter) CreateCvActivity.viewPager.getAdapter()).getItem(page).getView();
            // Page 0 shows single fields in PAGES order. List pages come back newest first,
            // reversed in whole entries: one text per entry, or four (title, company, from, to) on
            // page 3. Education {BSc, MSc} is thus expected as [MSc, BSc].
            assertEquals(page == 0 ? Arrays.asList(PAGES[page]).subList(1, PAGES[page].length)
                    : newestFirst(PAGES[page], 1, page == 3 ? 4 : 1), fields(shown));
            // Next moves to the following page; Submit on the last page starts the preview that
            // the test opens next.
            CvFlow.find(edit, PAGES[page][0]).performClick();
            CvFlow.idle();
        }

        CvFormsActivity update = Robolectric.buildActivity(CvFormsActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        // In edit mode the same print button is labelled "Update" instead of "Print".
        assertEquals("Update", ((TextView) update.findViewById(R.id.buttonPrint)).getText().toString());
        for (String[] section : CvFlow.PREVIEW) {
            List<String> shown = new ArrayList<>(Arrays.asList(section[1]));
            // Each preview block shows its heading, then the entries newest first. A work entry
            // spans eight texts: Position, title, at, company, From, date, To, date.
            shown.addAll(newestFirst(section, 2, section[0].equals("WorkExperiance") ? 8 : 1));
            assertEquals(shown, CvFlow.texts(CvFlow.find(update, "linear" + section[0] + "InfoForm1")));
        }
        update.findViewById(R.id.buttonPrint).performClick();
        FileNameDialog dialog = CvFlow.dialog(update);
        // The name dialog opens prefilled with the CV's current file name.
        assertEquals("MyCv", ((EditText) dialog.findViewById(R.id.editTextFileName)).getText().toString());
        CvFlow.name(update, dialog, "NewCv");

        // The update removes the old PDF and the old refId's rows, and leaves exactly one record
        // with a new refId, the new name and a new PDF.
        assertFalse(oldPdf.exists());
        assertEquals(0, db.loadEducation(saved.getRefId()).size());
        List<CvData> records = db.loadCvRecords();
        assertEquals(1, records.size());
        CvData updated = records.get(0);
        assertNotEquals(saved.getRefId(), updated.getRefId());
        assertEquals("NewCv", updated.getFileName());
        assertTrue(new File(CvFlow.cvDir(), updated.getRefId() + "_NewCv.pdf").exists());
        List<String> positions = new ArrayList<>();
        // After the update the loader lists Engineer before Lead. After the first save, ExportTest
        // finds Engineer at index 1.
        for (WorkExperience experience : db.loadWorkExperiences(updated.getRefId())) positions.add(experience.getJobTitle());
        assertEquals(Arrays.asList("Engineer", "Lead"), positions);
        assertEquals("CV Updated", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void anUpdateWhoseExportFailsKeepsTheSavedCv() {
        CreateCvActivity wizard = Robolectric.buildActivity(CreateCvActivity.class).setup().get();
        Intent submitted = CvFlow.submit(wizard);
        CvFormsActivity preview = Robolectric.buildActivity(CvFormsActivity.class, submitted).setup().get();
        preview.findViewById(R.id.buttonPrint).performClick();
        CvFlow.answer(preview, true);
        CvFlow.name(preview, CvFlow.dialog(preview), "MyCv");
        CvDatabaseHelper db = new CvDatabaseHelper(preview);
        String refId = db.loadCvRecords().get(0).getRefId();

        // The submitted CvData is reused with the saved refId and file name set on it, giving the
        // preview the same CV that Edit would pass.
        CvData edited = (CvData) submitted.getSerializableExtra("cvObject");
        edited.setRefId(refId);
        edited.setFileName("MyCv");
        CvFormsActivity update = Robolectric.buildActivity(CvFormsActivity.class, new Intent(submitted).putExtra("cvObject", edited)).setup().get();
        // the export's picture can't be written: its name is taken by a folder
        assertTrue(new File(CvFlow.cvDir(), "screenShot.png").mkdir());
        update.findViewById(R.id.buttonPrint).performClick();
        CvFlow.name(update, CvFlow.dialog(update), "NewCv");
        // The failed export leaves exactly the original record, its PDF and its personal info.
        List<CvData> records = db.loadCvRecords();
        assertEquals(1, records.size());
        assertEquals(refId, records.get(0).getRefId());
        assertTrue(new File(CvFlow.cvDir(), refId + "_MyCv.pdf").exists());
        assertEquals("Ann Lee", db.loadPersonalInfo(refId).getFullName());
    }

    /** The section loaders give the newest row first: row's entries from index from, size items each, in reverse. */
    private static List<String> newestFirst(String[] row, int from, int size) {
        List<String> texts = new ArrayList<>();
        // Steps back from the end, size texts at a time, while a whole group still lies at or
        // after from. Row {Education, Education, BSc, MSc} with from 2 and size 1 gives [MSc,
        // BSc]. The work row with size 8 gives the Lead block, then the Engineer block.
        for (int end = row.length; end - size >= from; end -= size) texts.addAll(Arrays.asList(row).subList(end - size, end));
        return texts;
    }

    /** The texts in the shown input fields under the view, in order. */
    private static List<String> fields(View view) {
        List<String> texts = new ArrayList<>();
        // isShown needs every ancestor to be visible too, so fields in hidden parts of a page are
        // skipped.
        if (view instanceof EditText && view.isShown()) texts.add(((EditText) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(fields(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
