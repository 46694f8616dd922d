/*
 * Tests the My CV list on the home activity against real storage: records saved through
 * CvDatabaseHelper and PDF files in a CVMaker folder under external storage. Each test seeds data
 * with saveCv or by copying the bundled sample PDF, then starts home through startHome, which
 * answers its storage permission request. It then checks rows, alert dialogs and started intents.
 * The default time zone, the static home reset flag and the draw traversal switch are
 * process-wide, so they are set or restored around every test. The public static helpers are also
 * called from ShowCvTest.
 */
package garlarix.app.com.cvmaker.my_cv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.form.model.CvData;
import garlarix.app.com.cvmaker.create_cv.form.model.Education;
import garlarix.app.com.cvmaker.create_cv.form.model.Interest;
import garlarix.app.com.cvmaker.create_cv.form.model.Objective;
import garlarix.app.com.cvmaker.create_cv.form.model.PersonalInfo;
import garlarix.app.com.cvmaker.create_cv.form.model.Qualification;
import garlarix.app.com.cvmaker.create_cv.form.model.Reference;
import garlarix.app.com.cvmaker.create_cv.form.model.Skill;
import garlarix.app.com.cvmaker.create_cv.form.model.WorkExperience;
import garlarix.app.com.cvmaker.home.HomeActivity;
import garlarix.app.com.cvmaker.public_package.storage.CvDatabaseHelper;
import garlarix.app.com.cvmaker.show_cv.ShowCVActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My CV list: first start, the list, open, share and delete from a row. */
@RunWith(RobolectricTestRunner.class)
public class MyCvListTest {
    /**
     * The permission request intent carries the asked names under NAMES. allowStorage reads them
     * and sends them back together with the results under RESULTS.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /**
     * Asset name of the sample PDF. It has the stamp_name form that the importer parses from files
     * in the folder.
     */
    private static final String BUNDLED = "1517782442525_examples2.pdf";
    /**
     * Holds the time zone in force before the test, so reset can put it back.
     */
    private TimeZone zone;

    @Before
    public void utc() {
        zone = TimeZone.getDefault();
        // With UTC the dates shown in rows are fixed, whatever zone the machine runs in.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void reset() {
        TimeZone.setDefault(zone);
        // These static settings outlive the test, so they go back to their defaults here.
        HomeActivity.pendingHomeReset = false;
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void firstStartCopiesAndListsTheBundledCvOnlyOnce() throws IOException {
        // With no folder present, the first start copies the sample PDF in and imports it. The
        // single row's title and date come from the file name.
        ListView list = listOf(startHome().get());
        assertEquals(1, list.getCount());
        assertEquals("examples2", text(list, 0, R.id.textViewTitle));
        assertEquals("2018/02/04 22:14:02", text(list, 0, R.id.textViewDate));
        File copy = new File(cvFolder(), BUNDLED);
        assertTrue(copy.exists());

        // the record goes, the file comes back: a later start imports nothing and shows the empty view
        new CvDatabaseHelper(app()).deleteCvRecord("1517782442525", "examples2");
        copyBundledPdf(copy);
        HomeActivity later = startHome().get();
        // Zero rows show that the file found in the folder was not imported again.
        assertEquals(0, listOf(later).getCount());
        assertEquals(View.VISIBLE, later.findViewById(R.id.linearEmpityList).getVisibility());
    }

    @Test
    public void importTakesStampAndNameFromTheFileNameAndSkipsOtherFiles() throws IOException {
        // Creating the folder beforehand means this is not a first start, so the sample is not
        // copied.
        cvFolder().mkdirs();
        // Only 1500000000000_Main.pdf is imported, giving stamp 1500000000000 and name Main. The
        // other two files lack a numeric stamp before an underscore and are skipped.
        for (String name : new String[]{"1500000000000_Main.pdf", "notes.pdf", "draft_Main.pdf"}) {
            copyBundledPdf(new File(cvFolder(), name));
        }
        ListView list = listOf(startHome().get());
        assertEquals(1, list.getCount());
        CvData cv = (CvData) list.getItemAtPosition(0);
        assertEquals("1500000000000", cv.getRefId());
        assertEquals("Main", cv.getFileName());
        // Imported CVs come in as not editable, unlike those that saveCv stores with
        // setCanEdit(true).
        assertFalse(cv.isCanEdit());
        // the folder was there already, so the bundled CV is not copied
        assertFalse(new File(cvFolder(), BUNDLED).exists());
    }

    @Test
    public void listShowsNewestFirstGoesToTheTopAndReloadsOnPull() throws IOException {
        // SwipeRefreshLayout calls its listener when its spinner's view animation ends, which
        // needs views drawn
        ShadowView.setUseRealDrawTraversals(true);
        // The stamps are one apart and the list sorts newest first, so cv7 is row 0 and cv6 is row
        // 1.
        for (int i = 0; i < 8; i++) {
            saveCv(String.valueOf(1500000000000L + i), "cv" + i, true);
        }
        HomeActivity home = startHome().get();
        ListView list = listOf(home);
        assertEquals(8, list.getCount());
        assertEquals("cv7", text(list, 0, R.id.textViewTitle));
        assertEquals("cv6", text(list, 1, R.id.textViewTitle));

        FloatingActionButton goTop = home.findViewById(R.id.fabGoTop);
        // Two scroll steps, each followed by an idle so the scroll callbacks run. After them the
        // go-to-top button must be shown.
        list.setSelection(6);
        idle();
        list.setSelection(3);
        idle();
        assertTrue(goTop.isVisible());
        goTop.performClick();
        // Three seconds of looper time covers the scroll back to row 0, after which the button
        // hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, list.getFirstVisiblePosition());
        assertFalse(goTop.isVisible());

        // A record saved after the list loaded shows only after a pull. Its larger stamp puts it
        // first.
        saveCv("1600000000000", "newest", true);
        pull(home.findViewById(R.id.swipeRefresh));
        assertEquals(9, list.getCount());
        assertEquals("newest", text(list, 0, R.id.textViewTitle));
    }

    @Test
    public void recordWhosePdfIsGoneIsDroppedWithItsSections() throws IOException {
        // Gone has a record but no PDF. Starting home drops that record and all eight of its
        // section rows, while Kept keeps its eight.
        CvData kept = saveCv("1500000000000", "Kept", true);
        CvData gone = saveCv("1500000000001", "Gone", false);
        ListView list = listOf(startHome().get());
        assertEquals(1, list.getCount());
        assertEquals("Kept", text(list, 0, R.id.textViewTitle));
        assertEquals(1, new CvDatabaseHelper(app()).countCvRecords());
        assertEquals(0, sectionRows(gone.getRefId()));
        assertEquals(8, sectionRows(kept.getRefId()));
    }

    @Test
    public void tapOpensTheViewerAndAMissingPdfOffersToDeleteTheRecord() throws IOException {
        CvData cv = saveCv("1500000000000", "Main", true);
        HomeActivity home = startHome().get();
        ListView list = listOf(home);
        // The tapped row's CvData reaches the viewer as the serializable cv extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowCVActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Main", ((CvData) open.getSerializableExtra("cv")).getFileName());

        // Once the PDF is removed under a loaded row, the next tap starts nothing and asks
        // instead. Yes then deletes the record and its sections and empties the list.
        assertTrue(pdf(cv).delete());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.this_file_not_found_delete_it),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearEmpityList).getVisibility());
        assertEquals(0, new CvDatabaseHelper(app()).countCvRecords());
        assertEquals(0, sectionRows(cv.getRefId()));
    }

    @Test
    public void shareFromARowSendsItsPdf() throws IOException {
        CvData cv = saveCv("1500000000000", "Main", true);
        HomeActivity home = startHome().get();
        listOf(home).getChildAt(0).findViewById(R.id.linearShare).performClick();
        assertSharesPdf(shadowOf(home).getNextStartedActivity(), cv);
    }

    @Test
    public void deleteFromARowAfterYesRemovesRecordSectionsAndPdf() throws IOException {
        CvData cv = saveCv("1500000000000", "Main", true);
        HomeActivity home = startHome().get();
        ListView list = listOf(home);
        // The same row view is clicked twice. No keeps both the record and the file, and Yes
        // removes the record, its sections and the PDF.
        View delete = list.getChildAt(0).findViewById(R.id.linearDelete);
        delete.performClick();
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, list.getCount());
        assertTrue(pdf(cv).exists());

        delete.performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertDeleted(cv);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearEmpityList).getVisibility());
    }

    @Test
    public void dateIsTheStampInTheDefaultTimeZone() {
        // Stamp 0 is the epoch in UTC. Tokyo shifts the same stamp nine hours ahead of the UTC
        // result seen in the first test. An unknown pattern letter makes SimpleDateFormat throw
        // IllegalArgumentException, which formatDate lets through.
        assertEquals("1970/01/01 00:00:00", CvListAdapter.formatDate(0, "yyyy/MM/dd HH:mm:ss"));
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals("2018/02/05 07:14:02", CvListAdapter.formatDate(1517782442525L, "yyyy/MM/dd HH:mm:ss"));
        assertThrows(IllegalArgumentException.class, () -> CvListAdapter.formatDate(0, "yyyy/qq"));
    }

    // Shared with ShowCvTest.

    /** Starts the launcher and allows the storage request it makes. */
    public static ActivityController<HomeActivity> startHome() {
        // setup() runs create, start and resume. The storage request home makes is answered before
        // the caller gets the controller.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        allowStorage(home.get());
        return home;
    }

    /**
     * Answers the pending permission request as a user who allows it, through the result path the
     * system takes (so the activity takes later requests, as it does on a device).
     */
    public static void allowStorage(Activity activity) {
        // The request comes out as a started activity. Its names are granted in the shadow
        // application, then a RESULT_OK reply goes back through receiveResult. Its results array
        // is all zeros, which is PERMISSION_GRANTED for each name.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] names = request.getStringArrayExtra(NAMES);
        shadowOf(activity.getApplication()).grantPermissions(names);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra(RESULTS, new int[names.length]));
        // The idle lets whatever the result handling posted run before the caller asserts.
        idle();
    }

    /** Saves a complete CV with a row in each of its eight sections, and its PDF if asked. */
    public static CvData saveCv(String stamp, String name, boolean withPdf) throws IOException {
        // Every section gets exactly one item, so sectionRows for a saved CV counts 8: seven lists
        // plus a named personal info.
        CvData cv = new CvData();
        cv.setRefId(stamp);
        cv.setFileName(name);
        cv.setCanEdit(true);
        cv.setCvForm("1");
        cv.setCvLanguage("English");
        PersonalInfo info = new PersonalInfo();
        info.setFullName("Ann Lee");
        cv.setPersonalInfo(info);
        cv.setEducations(one(new Education("BSc")));
        cv.setQualifications(one(new Qualification("First aid")));
        cv.setWorkExperiences(one(new WorkExperience("Clerk", "Shop", "2019", "2020")));
        cv.setSkills(one(new Skill("Typing")));
        cv.setInterests(one(new Interest("Chess")));
        cv.setObjectives(one(new Objective("A job")));
        cv.setReferences(one(new Reference("Bob Ray")));
        // The record is stored before any PDF is copied. With withPdf false, the record exists
        // without a file.
        new CvDatabaseHelper(app()).saveCvRecord(cv);
        if (withPdf) {
            cvFolder().mkdirs();
            copyBundledPdf(pdf(cv));
        }
        return cv;
    }

    public static File pdf(CvData cv) {
        // The PDF name is the stamp, an underscore, the name and .pdf, for example
        // 1500000000000_Main.pdf. This is the form the importer reads.
        return new File(cvFolder(), cv.getRefId() + "_" + cv.getFileName() + ".pdf");
    }

    public static void assertSharesPdf(Intent chooser, CvData cv) {
        // Sharing goes through a chooser that wraps an ACTION_SEND. The PDF's file Uri is the
        // stream.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.fromFile(pdf(cv)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    public static void assertDeleted(CvData cv) {
        // All records are counted, so this holds only when the deleted CV was the only one.
        assertEquals(0, new CvDatabaseHelper(app()).countCvRecords());
        assertEquals(0, sectionRows(cv.getRefId()));
        assertFalse(pdf(cv).exists());
    }

    public static void clickDialogButton(int which) {
        // Clicks a button on the most recently shown AlertDialog only. The idle lets the click's
        // effects run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    public static void idle() {
        // Advances main-looper time by one second, running every task that falls due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static ListView listOf(Activity home) {
        return home.findViewById(R.id.listViewCV);
    }

    private static String text(ListView list, int position, int id) {
        // getChildAt counts from the first visible row, so the list position is shifted to a child
        // index. The row must be on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger drags down the list from its top and lets go. */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Drags from y 50 to 400 in 20 pixel steps with every event at the same time, then lets go
        // at 400.
        for (int y = 70; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        idle();
    }

    private static int sectionRows(String ref) {
        CvDatabaseHelper db = new CvDatabaseHelper(app());
        // Sums the rows of the seven list sections and adds one when the personal info has a full
        // name, giving 0 to 8.
        return db.loadEducation(ref).size() + db.loadQualifications(ref).size()
                + db.loadWorkExperiences(ref).size() + db.loadSkills(ref).size()
                + db.loadInterests(ref).size() + db.loadObjectives(ref).size()
                + db.loadReferences(ref).size() + (db.loadPersonalInfo(ref).getFullName().isEmpty() ? 0 : 1);
    }

    private static <T> ArrayList<T> one(T item) {
        return new ArrayList<>(Collections.singletonList(item));
    }

    private static File cvFolder() {
        // External storage folder holding the CV PDFs. Tests that need it before home starts
        // create it themselves.
        return new File(Environment.getExternalStorageDirectory() + "/CVMaker");
    }

    private static void copyBundledPdf(File to) throws IOException {
        try (InputStream in = app().getAssets().open("cv/" + BUNDLED); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. Each pass writes only
            // the n bytes just read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
