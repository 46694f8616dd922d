/*
 * Walks the whole create-and-export path. Storage is refused on the home screen, the wizard
 * submits, and the preview switches layout, asks for storage on Print, then asks for a file name.
 * It then writes a one-page PDF named after a 13-digit refId and stores the CV in the database.
 * Answering Yes on "CV Created" finishes the preview, the wizard finishes when it next resumes,
 * and the home list then shows the CV. The second test checks that a denied permission or a
 * cancelled name leaves no picture, no record and no dialog.
 */
package garlarix.app.com.cvmaker.create_cv.form;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.main.CvFormsActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.CvData;
import garlarix.app.com.cvmaker.dialog.file_name.FileNameDialog;
import garlarix.app.com.cvmaker.home.HomeActivity;
import garlarix.app.com.cvmaker.public_package.storage.CvDatabaseHelper;
import garlarix.app.com.cvmaker.show_cv.ShowCVActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: Print exports the shown layout as a one-page PDF and stores the CV. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    @After
    public void reset() {
        // Both flags are static, so they are cleared to keep any value they were left with out of
        // the next test.
        HomeActivity.pendingHomeReset = false;
        CreateCvActivity.finishOnResume = false;
    }

    @Test
    public void printAsksPermissionAndNameThenSavesPdfAndRecordAndYesReturnsHome() throws Exception {
        // the user first refuses storage on the home screen, so Print has to ask for it
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Refusing here means storage is still not granted when Print runs, so Print has to ask.
        CvFlow.answer(home.get(), false);
        home.get().findViewById(R.id.imageViewAddNewCv).performClick();
        ActivityController<CreateCvActivity> wizard = Robolectric.buildActivity(CreateCvActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        // Home and the wizard are paused and stopped, as they would be under the activities
        // started on top, so they can be resumed later.
        home.pause().stop();
        CvFormsActivity preview = Robolectric.buildActivity(CvFormsActivity.class, CvFlow.submit(wizard.get())).setup().get();
        wizard.pause().stop();
        // Drawer row 0 is its header, so row 2 picks layout 2; the stored record later reads
        // cvForm "2".
        shadowOf((ListView) preview.findViewById(R.id.listViewSlide)).performItemClick(2);
        preview.findViewById(R.id.buttonPrint).performClick();
        assertTrue(Arrays.asList(shadowOf(preview).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        CvFlow.answer(preview, true);
        FileNameDialog dialog = CvFlow.dialog(preview);
        // Confirming with an empty name sets the field's error and keeps the dialog open.
        dialog.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("Please enter a file name", ((EditText) dialog.findViewById(R.id.editTextFileName)).getError().toString());
        assertFalse(dialog.isFinishing());
        CvFlow.name(preview, dialog, "MyCv");

        String[] files = CvFlow.cvDir().list((dir, name) -> name.endsWith("_MyCv.pdf"));
        assertEquals(1, files.length);
        // The refId is the part of the file name before the first underscore.
        String millis = files[0].substring(0, files[0].indexOf('_'));
        assertTrue(millis.matches("\\d{13}"));
        File pdf = new File(CvFlow.cvDir(), files[0]);
        try (PDDocument document = PDDocument.load(pdf)) {
            assertEquals(1, document.getNumberOfPages());
            BufferedImage page = new PDFRenderer(document).renderImage(0);
            // Counts pixels that are not white, ignoring alpha. More than a twentieth of the page
            // must be coloured, so a 600 by 800 render needs over 24000 such pixels.
            int coloured = 0;
            for (int y = 0; y < page.getHeight(); y++)
                for (int x = 0; x < page.getWidth(); x++)
                    if ((page.getRGB(x, y) & 0xffffff) != 0xffffff) coloured++;
            assertTrue(coloured > page.getWidth() * page.getHeight() / 20);
        }
        CvDatabaseHelper db = new CvDatabaseHelper(preview);
        List<CvData> records = db.loadCvRecords();
        CvData saved = records.get(0);
        // The record keeps the same refId as the PDF, the typed name, the chosen layout and
        // canEdit.
        assertEquals(Arrays.asList(millis, "MyCv", "2", true),
                Arrays.asList(saved.getRefId(), saved.getFileName(), saved.getCvForm(), saved.isCanEdit()));
        // Work entries load newest first, so Engineer, submitted first, sits at index 1.
        assertEquals("Engineer", db.loadWorkExperiences(millis).get(1).getJobTitle());
        assertEquals("Ann Lee", db.loadPersonalInfo(millis).getFullName());

        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("CV Created", shadowOf(done).getTitle().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CvFlow.idle();
        assertTrue(preview.isFinishing());
        // Resuming the wizard after the Yes answer must finish it too.
        wizard.restart().start().resume();
        assertTrue(wizard.get().isFinishing());
        home.restart().start().resume();
        CvFlow.idle();
        // Home asks for storage again when it resumes, and granting it lets the list show the
        // saved CV.
        CvFlow.answer(home.get(), true);
        ListView list = home.get().findViewById(R.id.listViewCV);
        assertEquals("MyCv", CvFlow.texts(list.getChildAt(0)).get(0));
        shadowOf(list).performItemClick(0);
        Activity viewer = Robolectric.buildActivity(ShowCVActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        // The viewer's title ends with the page count of the one-page PDF.
        assertTrue(viewer.getTitle().toString().endsWith(" 1 / 1"));
    }

    @Test
    public void deniedPermissionOrCancelledNameWritesNothing() {
        CreateCvActivity wizard = Robolectric.buildActivity(CreateCvActivity.class).setup().get();
        CvFormsActivity preview = Robolectric.buildActivity(CvFormsActivity.class, CvFlow.submit(wizard)).setup().get();
        preview.findViewById(R.id.buttonPrint).performClick();
        CvFlow.answer(preview, false);
        // After a denial, the next request started for a result is not the file-name dialog.
        assertFalse(shadowOf(preview).peekNextStartedActivityForResult().intent.getComponent().getClassName().endsWith("FileNameDialog"));

        preview.findViewById(R.id.buttonPrint).performClick();
        CvFlow.answer(preview, true);
        FileNameDialog dialog = CvFlow.dialog(preview);
        dialog.findViewById(R.id.buttonCancel).performClick();
        assertTrue(dialog.isFinishing());
        // Cancel's result is passed back the same way a confirm would be.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent,
                shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        CvFlow.idle();
        // Nothing is written: no picture, no record and no result dialog.
        assertFalse(new File(CvFlow.cvDir(), "screenShot.png").exists());
        assertEquals(0, new CvDatabaseHelper(preview).countCvRecords());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
