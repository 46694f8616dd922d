/*
 * Tests ShowCVActivity under Robolectric. Opened with a CvData extra, it loads the CV's PDF into a
 * PDFView. The title and log text come from the view's page and load listeners, and share, edit
 * and delete entries are shown according to the CV. Helpers from MyCvListTest save a CV, give its
 * PDF file, press dialog buttons and check sharing and deletion. pendingHomeReset is static, so it
 * is cleared after every test.
 */
package garlarix.app.com.cvmaker.show_cv;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.form.model.CvData;
import garlarix.app.com.cvmaker.home.HomeActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import static garlarix.app.com.cvmaker.my_cv.MyCvListTest.allowStorage;
import static garlarix.app.com.cvmaker.my_cv.MyCvListTest.assertDeleted;
import static garlarix.app.com.cvmaker.my_cv.MyCvListTest.assertSharesPdf;
import static garlarix.app.com.cvmaker.my_cv.MyCvListTest.clickDialogButton;
import static garlarix.app.com.cvmaker.my_cv.MyCvListTest.pdf;
import static garlarix.app.com.cvmaker.my_cv.MyCvListTest.saveCv;
import static garlarix.app.com.cvmaker.my_cv.MyCvListTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The viewer on a saved CV: its PDF loads, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class ShowCvTest {

    @After
    public void reset() {
        HomeActivity.pendingHomeReset = false;
    }

    @Test
    public void viewerLoadsTheSavedPdfAndOffersEditOnlyForCompleteCvs() throws IOException {
        CvData cv = saveCv("1500000000000", "Main", true);
        // Writes a two-page PDF over the CV's file, with one outline entry "Skills" pointing at
        // the second page, so the viewer has a page count and an outline to report.
        try (PDDocument doc = new PDDocument()) {
            PDPage second = new PDPage();
            doc.addPage(new PDPage());
            doc.addPage(second);
            PDDocumentOutline outline = new PDDocumentOutline();
            PDOutlineItem skills = new PDOutlineItem();
            skills.setTitle("Skills");
            skills.setDestination(second);
            outline.addLast(skills);
            doc.getDocumentCatalog().setDocumentOutline(outline);
            doc.save(pdf(cv));
        }
        ShowCVActivity viewer = open(cv);
        // the page listener shows the page of the count, the load listener logs the outline it got
        assertTrue(viewer.getTitle().toString().endsWith(" 1 / 2"));
        // The outline entry targets the second page, index 1 from zero, and the log shows that
        // index as it is.
        assertEquals("- Skills, p 1", ShadowLog.getLogsForTag("ShowCVActivity").get(0).msg);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.linearShare).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.linearEdit).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.linearDelete).getVisibility());

        // Only the extra changes; reopening the same saved PDF with canEdit false hides the edit
        // entry.
        cv.setCanEdit(false);
        assertEquals(View.GONE, open(cv).findViewById(R.id.linearEdit).getVisibility());
    }

    @Test
    public void shareSendsThePdf() throws IOException {
        CvData cv = saveCv("1500000000000", "Main", true);
        ShowCVActivity viewer = open(cv);
        viewer.findViewById(R.id.linearShare).performClick();
        assertSharesPdf(shadowOf(viewer).getNextStartedActivity(), cv);
    }

    @Test
    public void deleteAfterYesRemovesTheCvAndTheListShowsIt() throws IOException {
        CvData cv = saveCv("1500000000000", "Main", true);
        ActivityController<HomeActivity> home = startHome();
        ListView list = home.get().findViewById(R.id.listViewCV);
        // Tapping row 0 makes Home start the viewer; the test builds it from that intent, as the
        // system would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShowCVActivity viewer = Robolectric.buildActivity(ShowCVActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.linearDelete).performClick();
        // The CV is deleted only after the confirmation's positive button is pressed, and then the
        // viewer finishes.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(viewer.isFinishing());
        assertDeleted(cv);

        // Home reloads its list on resume; with no CVs left the list is empty and the empty-list
        // view shows.
        home.pause().resume();
        allowStorage(home.get());
        assertEquals(0, ((ListView) home.get().findViewById(R.id.listViewCV)).getCount());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.linearEmpityList).getVisibility());
    }

    /** Opens the viewer as a tap on the CV's row does. */
    private static ShowCVActivity open(CvData cv) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowCVActivity.class).putExtra("cv", cv);
        return Robolectric.buildActivity(ShowCVActivity.class, intent).setup().get();
    }
}
