/*
 * Tests CvDatabaseHelper under Robolectric. saveCvRecord writes one record row plus one row per
 * section item into separate tables keyed by ref_id, the load methods read these back, and
 * deleteCvRecord removes the record, its rows and its PDF. rows reads the tables with raw SQL, so
 * stored columns are checked apart from the load methods. The CV list depends on a PDF named
 * refId_fileName.pdf in the external CVMaker folder, so the tests create and delete those files
 * themselves.
 */
package garlarix.app.com.cvmaker.public_package.storage;

import android.database.Cursor;
import android.os.Environment;

import garlarix.app.com.cvmaker.create_cv.form.model.CvData;
import garlarix.app.com.cvmaker.create_cv.form.model.Education;
import garlarix.app.com.cvmaker.create_cv.form.model.Interest;
import garlarix.app.com.cvmaker.create_cv.form.model.Objective;
import garlarix.app.com.cvmaker.create_cv.form.model.PersonalInfo;
import garlarix.app.com.cvmaker.create_cv.form.model.Qualification;
import garlarix.app.com.cvmaker.create_cv.form.model.Reference;
import garlarix.app.com.cvmaker.create_cv.form.model.Skill;
import garlarix.app.com.cvmaker.create_cv.form.model.WorkExperience;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The database save, load and delete that export, edit and the CV list rest on. */
@RunWith(RobolectricTestRunner.class)
public class CvDatabaseHelperTest {
    private final CvDatabaseHelper db = new CvDatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void savesEachSectionToItsTableAndLoadsItBackNewestFirst() throws Exception {
        db.saveCvRecord(cv("100", "MyCv"));
        // rows orders by id, the insertion order, so BSc comes before MSc just as in the saved
        // list.
        assertEquals(Arrays.asList("BSc", "MSc"), rows("Education", "description", "100"));
        assertEquals(Arrays.asList("Q1", "Q2"), rows("Qualification", "description", "100"));
        // SQLite's || joins the columns with commas, so a whole row compares as one string.
        assertEquals(Arrays.asList("Engineer,Acme,2019-1-1,2020-1-1", "Lead,Beta,2020-1-2,2021-1-1"),
                rows("WorkExperiance", "position || ',' || at || ',' || fromDate || ',' || toDate", "100"));
        assertEquals(Arrays.asList("Java", "SQL"), rows("Skills", "description", "100"));
        assertEquals(Arrays.asList("Chess", "Music"), rows("Interest", "description", "100"));
        assertEquals(Arrays.asList("Grow", "Lead"), rows("Objective", "description", "100"));
        assertEquals(Arrays.asList("Dr A", "Dr B"), rows("Referance", "description", "100"));
        assertEquals(Arrays.asList("Ann,a@b.org,female,555,img,Main St,1990-1-1"),
                rows("PersonalInfo", "name || ',' || email || ',' || gender || ',' || phone || ',' || image || ',' || address || ',' || birthday", "100"));

        // The load methods return the newest row first: get(0) is MSc, the second one saved, and
        // for work experience get(1) is Engineer, the first one saved.
        assertEquals("MSc", db.loadEducation("100").get(0).getName());
        assertEquals("Q2", db.loadQualifications("100").get(0).getName());
        WorkExperience first = db.loadWorkExperiences("100").get(1);
        assertEquals(Arrays.asList("Engineer", "Acme", "2019-1-1", "2020-1-1"),
                Arrays.asList(first.getJobTitle(), first.getCompany(), first.getStartDate(), first.getEndDate()));
        assertEquals("SQL", db.loadSkills("100").get(0).getName());
        assertEquals("Music", db.loadInterests("100").get(0).getName());
        assertEquals("Lead", db.loadObjectives("100").get(0).getName());
        assertEquals("Dr B", db.loadReferences("100").get(0).getName());
        PersonalInfo info = db.loadPersonalInfo("100");
        assertEquals(Arrays.asList("Ann", "a@b.org", "female", "555", "img", "Main St", "1990-1-1"), Arrays.asList(info.getFullName(),
                info.getEmail(), info.getGender(), info.getPhone(), info.getImage(), info.getAddress(), info.getBirthDate()));

        // loadCvRecords lists only records whose PDF exists, so the file is made first.
        // createNewFile returns false for a file that already exists, so this also fails on a
        // leftover file.
        assertTrue(pdf("100", "MyCv").createNewFile());
        CvData record = db.loadCvRecords().get(0);
        // The form "3", the language and the canEdit flag all come back unchanged on the record.
        assertEquals(Arrays.asList("100", "MyCv", "3", "English", true), Arrays.asList(record.getRefId(), record.getFileName(),
                record.getCvForm(), record.getCvLanguage(), record.isCanEdit()));
    }

    @Test
    public void deleteRemovesTheRecordItsRowsAndPdfAndTheListDropsRecordsWithoutPdf() throws Exception {
        db.saveCvRecord(cv("100", "Old"));
        db.saveCvRecord(cv("200", "Other"));
        assertTrue(pdf("100", "Old").createNewFile());
        assertTrue(pdf("200", "Other").createNewFile());
        // Deleting CV 100 must leave every row of CV 200 in place.
        db.deleteCvRecord("100", "Old");
        assertFalse(pdf("100", "Old").exists());
        for (String table : new String[]{"CVMaker", "PersonalInfo", "Education", "Qualification", "WorkExperiance", "Skills",
                "Interest", "Objective", "Referance"}) {
            // Every table holds a ref_id column, which the delete clears for CV 100 in each of
            // them.
            assertEquals(table, 0, rows(table, "ref_id", "100").size());
            assertFalse(table, rows(table, "ref_id", "200").isEmpty());
        }
        assertEquals("Other", db.loadCvRecords().get(0).getFileName());

        // The PDF is removed outside the helper. The record then drops out of both the list and
        // the count, and its Education rows are gone too, so the helper deletes a record without a
        // PDF rather than only hiding it.
        assertTrue(pdf("200", "Other").delete());
        assertEquals(0, db.loadCvRecords().size());
        assertEquals(0, db.countCvRecords());
        assertEquals(0, db.loadEducation("200").size());
    }

    /**
     * Builds two items per section plus fixed personal info; the values are exactly the ones the
     * first test expects back.
     */
    private static CvData cv(String refId, String fileName) {
        PersonalInfo info = new PersonalInfo();
        info.setFullName("Ann");
        info.setEmail("a@b.org");
        info.setGender("female");
        info.setPhone("555");
        info.setImage("img");
        info.setAddress("Main St");
        info.setBirthDate("1990-1-1");
        CvData cv = new CvData();
        cv.setRefId(refId);
        cv.setFileName(fileName);
        cv.setCvForm("3");
        cv.setCvLanguage("English");
        cv.setCanEdit(true);
        cv.setPersonalInfo(info);
        cv.setEducations(new ArrayList<>(Arrays.asList(new Education("BSc"), new Education("MSc"))));
        cv.setQualifications(new ArrayList<>(Arrays.asList(new Qualification("Q1"), new Qualification("Q2"))));
        cv.setWorkExperiences(new ArrayList<>(Arrays.asList(new WorkExperience("Engineer", "Acme", "2019-1-1", "2020-1-1"),
                new WorkExperience("Lead", "Beta", "2020-1-2", "2021-1-1"))));
        cv.setSkills(new ArrayList<>(Arrays.asList(new Skill("Java"), new Skill("SQL"))));
        cv.setInterests(new ArrayList<>(Arrays.asList(new Interest("Chess"), new Interest("Music"))));
        cv.setObjectives(new ArrayList<>(Arrays.asList(new Objective("Grow"), new Objective("Lead"))));
        cv.setReferences(new ArrayList<>(Arrays.asList(new Reference("Dr A"), new Reference("Dr B"))));
        return cv;
    }

    /**
     * For example "100" and "MyCv" give CVMaker/100_MyCv.pdf under external storage. mkdir returns
     * false when the folder already exists, and that result is not used.
     */
    private static File pdf(String refId, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), "CVMaker");
        dir.mkdir();
        return new File(dir, refId + "_" + fileName + ".pdf");
    }

    /** The column (an SQL expression) of each row a table holds for one CV, in saved order. */
    private List<String> rows(String table, String column, String ref) {
        List<String> rows = new ArrayList<>();
        // The column expression is pasted into the SQL text, while the ref is bound as an
        // argument. try-with-resources closes the cursor.
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT " + column + " FROM " + table + " WHERE ref_id = ? ORDER BY id", new String[]{ref})) {
            while (cursor.moveToNext()) rows.add(cursor.getString(0));
        }
        return rows;
    }
}
