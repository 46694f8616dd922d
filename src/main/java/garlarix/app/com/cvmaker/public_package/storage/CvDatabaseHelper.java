/*
 * Stores CVs in a local SQLite database and finds their PDF files on external storage. Each CV has
 * one row in CVMaker plus rows in eight section tables, all joined by the same ref_id string.
 * saveCvRecord spreads a CvData over those tables, and the load methods read one section back at a
 * time by ref_id. loadCvRecords lists only CVs whose PDF exists at CVMaker/<ref>_<fileName>.pdf
 * and calls deleteCvRecord for the rest, which removes the file and every row with that ref. Each
 * save and delete opens a writable handle and closes it when done, and no method wraps its writes
 * in a transaction.
 */
package garlarix.app.com.cvmaker.public_package.storage;

import garlarix.app.com.cvmaker.create_cv.form.model.CvData;
import garlarix.app.com.cvmaker.create_cv.form.model.Education;
import garlarix.app.com.cvmaker.create_cv.form.model.Interest;
import garlarix.app.com.cvmaker.create_cv.form.model.Objective;
import garlarix.app.com.cvmaker.create_cv.form.model.PersonalInfo;
import garlarix.app.com.cvmaker.create_cv.form.model.Qualification;
import garlarix.app.com.cvmaker.create_cv.form.model.Reference;
import garlarix.app.com.cvmaker.create_cv.form.model.Skill;
import garlarix.app.com.cvmaker.create_cv.form.model.WorkExperience;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class CvDatabaseHelper extends SQLiteOpenHelper {
    Context context;

    public CvDatabaseHelper(Context context) {
        // Opens the database file CVMakerDatabase at schema version 1 with the default cursor
        // factory; raising this number makes SQLiteOpenHelper call onUpgrade, which erases every
        // stored CV.
        super(context, "CVMakerDatabase", null, 1);
        this.context = context;
    }

    public PersonalInfo loadPersonalInfo(String ref) {
        PersonalInfo personalInfo = new PersonalInfo();
        SQLiteDatabase db = getReadableDatabase();
        // Every row for the ref is visited newest first and each one overwrites the same object,
        // so with several rows the result holds the oldest row's values; with no rows the caller
        // gets the untouched new PersonalInfo.
        Cursor res = db.rawQuery("SELECT * FROM PersonalInfo WHERE  ref_id = ? ORDER BY id DESC", new String[]{String.valueOf(ref)});
        if (res.moveToFirst()) {
            do {
                personalInfo.setId(res.getInt(res.getColumnIndex("id")));
                personalInfo.setRefId(res.getString(res.getColumnIndex("ref_id")));
                personalInfo.setFullName(res.getString(res.getColumnIndex("name")));
                personalInfo.setEmail(res.getString(res.getColumnIndex("email")));
                personalInfo.setGender(res.getString(res.getColumnIndex("gender")));
                personalInfo.setImage(res.getString(res.getColumnIndex("image")));
                personalInfo.setPhone(res.getString(res.getColumnIndex("phone")));
                personalInfo.setBirthDate(res.getString(res.getColumnIndex("birthday")));
                personalInfo.setAddress(res.getString(res.getColumnIndex("address")));
            } while (res.moveToNext());
        }
        res.close();
        return personalInfo;
    }

    public ArrayList<CvData> loadCvRecords() {
        ArrayList<CvData> arrayList = new ArrayList<>();
        // Walks every CV newest first; rows whose file is missing are deleted during this same
        // scan, so the returned list can be shorter than countCvRecords reported before the call.
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT * FROM " + "CVMaker" + " ORDER BY " + "id" + " DESC", null);
        if (rawQuery.moveToFirst()) {
            do {
                String ref = rawQuery.getString(rawQuery.getColumnIndex("ref_id"));
                String fileName = rawQuery.getString(rawQuery.getColumnIndex("fileName"));
                // The directory is created if absent; mkdir makes only this last level, so it
                // relies on the external storage root already existing.
                File dir = new File(Environment.getExternalStorageDirectory() + "/CVMaker");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // For example ref "abc" and fileName "MyCv" give <external
                // storage>/CVMaker/abc_MyCv.pdf; saveCvRecord does not write this file, so the PDF
                // must be produced elsewhere under exactly this name or the record is pruned here.
                String mPath = dir.getPath() + "/" + ref + "_" + fileName + ".pdf";
                File file = new File(mPath);
                // Records whose PDF is gone are removed instead of listed
                if (file.exists()) {
                    try {
                        CvData cvData = new CvData();
                        cvData.setFileName(fileName);
                        cvData.setRefId(ref);
                        cvData.setId(rawQuery.getInt(rawQuery.getColumnIndex("id")));
                        cvData.setCvForm(rawQuery.getString(rawQuery.getColumnIndex("cvForm")));
                        cvData.setCvLanguage(rawQuery.getString(rawQuery.getColumnIndex("cvLanguage")));
                        // canEdit is stored by saveCvRecord as 1 or 0, so only 1 reads back as
                        // true and any other stored value reads as false.
                        cvData.setCanEdit(rawQuery.getInt(rawQuery.getColumnIndex("canEdit")) == 1);
                        arrayList.add(cvData);
                    } catch (Exception e) {
                    }
                } else {
                    // deleteCvRecord removes rows by ref alone, so any other CVMaker row sharing
                    // this ref is deleted too, even if its fileName differs.
                    deleteCvRecord(ref, fileName);
                }
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return arrayList;
    }

    public void saveCvRecord(CvData obj) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Each getter is followed by toString, so a null refId, fileName, cvForm or cvLanguage
        // throws NullPointerException before anything is inserted.
        values.put("ref_id", obj.getRefId().toString());
        values.put("fileName", obj.getFileName().toString());
        values.put("cvForm", obj.getCvForm().toString());
        values.put("cvLanguage", obj.getCvLanguage().toString());
        // ContentValues stores the Boolean as integer 1 or 0, matching the == 1 check in
        // loadCvRecords.
        values.put("canEdit", obj.isCanEdit());
        // The returned row id is not used, so the generated id is never copied back into obj.
        db.insert("CVMaker", null, values);
        // Closing here is allowed because each following save method calls getWritableDatabase
        // again, which opens a fresh handle.
        db.close();
        // Every section is keyed by obj.getRefId, the same value just written to CVMaker, which is
        // what lets deleteCvRecord and the load methods find them; if one of these calls throws,
        // the CVMaker row and any sections saved before it stay in the database.
        savePersonalInfo(obj.getPersonalInfo(), obj.getRefId());
        saveEducation(obj.getEducations(), obj.getRefId());
        saveInterests(obj.getInterests(), obj.getRefId());
        saveObjectives(obj.getObjectives(), obj.getRefId());
        saveQualifications(obj.getQualifications(), obj.getRefId());
        saveReferences(obj.getReferences(), obj.getRefId());
        saveWorkExperiences(obj.getWorkExperiences(), obj.getRefId());
        saveSkills(obj.getSkills(), obj.getRefId());
    }

    public void savePersonalInfo(PersonalInfo obj, String ref) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ref_id", ref);
        // Every field goes through toString, so any null field throws NullPointerException and no
        // row is inserted.
        values.put("name", obj.getFullName().toString());
        values.put("email", obj.getEmail().toString());
        values.put("gender", obj.getGender().toString());
        values.put("phone", obj.getPhone().toString());
        values.put("image", obj.getImage().toString());
        values.put("address", obj.getAddress().toString());
        values.put("birthday", obj.getBirthDate().toString());
        // Each call adds a new row rather than updating one, so saving twice for one ref leaves
        // two rows, and loadPersonalInfo then returns the older of them.
        db.insert("PersonalInfo", null, values);
        db.close();
    }

    /**
     * fileName is used only to locate the PDF; the database rows are removed by ref across all
     * nine tables.
     */
    public void deleteCvRecord(String ref, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/CVMaker");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Builds the same path as loadCvRecords; a missing file is skipped, and the rows are
        // deleted whether or not the file existed.
        File file = new File(dir.getPath() + "/" + ref + "_" + fileName + ".pdf");
        if (file.exists()) {
            file.delete();
        }
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Table names here must match the spellings in onCreate exactly, including Referance and
        // WorkExperiance.
        sqLiteDatabase.delete("CVMaker", "ref_id = ?", new String[]{String.valueOf(ref)});
        sqLiteDatabase.delete("PersonalInfo", "ref_id = ?", new String[]{String.valueOf(ref)});
        sqLiteDatabase.delete("Education", "ref_id = ?", new String[]{String.valueOf(ref)});
        sqLiteDatabase.delete("Qualification", "ref_id = ?", new String[]{String.valueOf(ref)});
        sqLiteDatabase.delete("Objective", "ref_id = ?", new String[]{String.valueOf(ref)});
        sqLiteDatabase.delete("Interest", "ref_id = ?", new String[]{String.valueOf(ref)});
        sqLiteDatabase.delete("Skills", "ref_id = ?", new String[]{String.valueOf(ref)});
        sqLiteDatabase.delete("Referance", "ref_id = ?", new String[]{String.valueOf(ref)});
        sqLiteDatabase.delete("WorkExperiance", "ref_id = ?", new String[]{String.valueOf(ref)});
        sqLiteDatabase.close();
    }

    /**
     * Inserts one row per entry, all under the same ref. An empty list inserts nothing, while a
     * null list or a null name throws. The Interest, Objective, Qualification, Reference
     * and Skill save methods follow the same rules.
     */
    public void saveEducation(ArrayList<Education> arrayList, String ref) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < arrayList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("ref_id", ref);
            // The entry's name is stored in the description column, which loadEducation maps back
            // to setName.
            values.put("description", arrayList.get(i).getName().toString());
            db.insert("Education", null, values);
        }
        db.close();
    }

    public int countCvRecords() {
        // try-with-resources closes the cursor after getCount; this counts every CVMaker row,
        // including those whose PDF is gone and that loadCvRecords would prune.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM CVMaker", null)) {
            return cursor.getCount();
        }
    }

    public ArrayList<Education> loadEducation(String ref) {
        ArrayList<Education> arrayList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Rows come back newest first: entries saved in the order A, B, C get rising ids, so this
        // returns C, B, A; an unknown ref yields an empty list, never null.
        Cursor res = db.rawQuery("SELECT * FROM Education WHERE  ref_id = ? ORDER BY id DESC", new String[]{String.valueOf(ref)});
        if (res.moveToFirst()) {
            do {
                Education education = new Education();
                education.setId(res.getInt(res.getColumnIndex("id")));
                education.setRefId(res.getString(res.getColumnIndex("ref_id")));
                education.setName(res.getString(res.getColumnIndex("description")));
                arrayList.add(education);
            } while (res.moveToNext());
        }
        res.close();
        return arrayList;
    }

    public void saveInterests(ArrayList<Interest> arrayList, String ref) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < arrayList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("ref_id", ref);
            // Same storage as saveEducation: one description row per entry under the given ref.
            values.put("description", arrayList.get(i).getName().toString());
            db.insert("Interest", null, values);
        }
        db.close();
    }

    public ArrayList<Interest> loadInterests(String ref) {
        ArrayList<Interest> arrayList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Returns entries in reverse insertion order, like loadEducation.
        Cursor res = db.rawQuery("SELECT * FROM Interest WHERE  ref_id = ? ORDER BY id DESC", new String[]{String.valueOf(ref)});
        if (res.moveToFirst()) {
            do {
                Interest interest = new Interest();
                interest.setId(res.getInt(res.getColumnIndex("id")));
                interest.setRefId(res.getString(res.getColumnIndex("ref_id")));
                interest.setName(res.getString(res.getColumnIndex("description")));
                arrayList.add(interest);
            } while (res.moveToNext());
        }
        res.close();
        return arrayList;
    }

    public void saveObjectives(ArrayList<Objective> arrayList, String ref) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < arrayList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("ref_id", ref);
            // An empty list leaves the Objective table untouched, so loadObjectives later returns
            // an empty list for this ref.
            values.put("description", arrayList.get(i).getName().toString());
            db.insert("Objective", null, values);
        }
        db.close();
    }

    public ArrayList<Objective> loadObjectives(String ref) {
        ArrayList<Objective> arrayList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Reads back the description column written by saveObjectives, newest first.
        Cursor res = db.rawQuery("SELECT * FROM Objective WHERE  ref_id = ? ORDER BY id DESC", new String[]{String.valueOf(ref)});
        if (res.moveToFirst()) {
            do {
                Objective objective = new Objective();
                objective.setId(res.getInt(res.getColumnIndex("id")));
                objective.setRefId(res.getString(res.getColumnIndex("ref_id")));
                objective.setName(res.getString(res.getColumnIndex("description")));
                arrayList.add(objective);
            } while (res.moveToNext());
        }
        res.close();
        return arrayList;
    }

    public void saveQualifications(ArrayList<Qualification> arrayList, String ref) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < arrayList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("ref_id", ref);
            // Each call appends rows, so calling it twice with the same list stores every entry
            // twice under the ref.
            values.put("description", arrayList.get(i).getName().toString());
            db.insert("Qualification", null, values);
        }
        db.close();
    }

    public ArrayList<Qualification> loadQualifications(String ref) {
        ArrayList<Qualification> arrayList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Same reverse-insertion ordering as the other section loaders.
        Cursor res = db.rawQuery("SELECT * FROM Qualification WHERE  ref_id = ? ORDER BY id DESC", new String[]{String.valueOf(ref)});
        if (res.moveToFirst()) {
            do {
                Qualification qualification = new Qualification();
                qualification.setId(res.getInt(res.getColumnIndex("id")));
                qualification.setRefId(res.getString(res.getColumnIndex("ref_id")));
                qualification.setName(res.getString(res.getColumnIndex("description")));
                arrayList.add(qualification);
            } while (res.moveToNext());
        }
        res.close();
        return arrayList;
    }

    public void saveReferences(ArrayList<Reference> arrayList, String ref) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < arrayList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("ref_id", ref);
            values.put("description", arrayList.get(i).getName().toString());
            // Reference entries are kept in the table named Referance, which loadReferences and
            // deleteCvRecord also use.
            db.insert("Referance", null, values);
        }
        db.close();
    }

    public ArrayList<Reference> loadReferences(String ref) {
        ArrayList<Reference> arrayList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Reads the Referance table written by saveReferences, newest first.
        Cursor res = db.rawQuery("SELECT * FROM Referance WHERE  ref_id = ? ORDER BY id DESC", new String[]{String.valueOf(ref)});
        if (res.moveToFirst()) {
            do {
                Reference reference = new Reference();
                reference.setId(res.getInt(res.getColumnIndex("id")));
                reference.setRefId(res.getString(res.getColumnIndex("ref_id")));
                reference.setName(res.getString(res.getColumnIndex("description")));
                arrayList.add(reference);
            } while (res.moveToNext());
        }
        res.close();
        return arrayList;
    }

    public void saveSkills(ArrayList<Skill> arrayList, String ref) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < arrayList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("ref_id", ref);
            values.put("description", arrayList.get(i).getName().toString());
            // Skill entries go into the plural Skills table, which loadSkills and deleteCvRecord
            // use as well.
            db.insert("Skills", null, values);
        }
        db.close();
    }

    public ArrayList<Skill> loadSkills(String ref) {
        ArrayList<Skill> arrayList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Same ordering and empty-list behaviour as loadEducation.
        Cursor res = db.rawQuery("SELECT * FROM Skills WHERE  ref_id = ? ORDER BY id DESC", new String[]{String.valueOf(ref)});
        if (res.moveToFirst()) {
            do {
                Skill skill = new Skill();
                skill.setId(res.getInt(res.getColumnIndex("id")));
                skill.setRefId(res.getString(res.getColumnIndex("ref_id")));
                skill.setName(res.getString(res.getColumnIndex("description")));
                arrayList.add(skill);
            } while (res.moveToNext());
        }
        res.close();
        return arrayList;
    }

    public void saveWorkExperiences(ArrayList<WorkExperience> arrayList, String ref) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < arrayList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("ref_id", ref);
            // Four fields per entry go into separate columns; a null job title, company, start
            // date or end date throws NullPointerException, and entries already inserted in this
            // loop stay in the table.
            values.put("position", arrayList.get(i).getJobTitle().toString());
            values.put("at", arrayList.get(i).getCompany().toString());
            values.put("fromDate", arrayList.get(i).getStartDate().toString());
            values.put("toDate", arrayList.get(i).getEndDate().toString());
            db.insert("WorkExperiance", null, values);
        }
        db.close();
    }

    public ArrayList<WorkExperience> loadWorkExperiences(String ref) {
        ArrayList<WorkExperience> arrayList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Newest first, so the most recently saved job comes first in the list.
        Cursor res = db.rawQuery("SELECT * FROM WorkExperiance WHERE  ref_id = ? ORDER BY id DESC", new String[]{String.valueOf(ref)});
        if (res.moveToFirst()) {
            do {
                WorkExperience workExperience = new WorkExperience();
                workExperience.setId(res.getInt(res.getColumnIndex("id")));
                workExperience.setRefId(res.getString(res.getColumnIndex("ref_id")));
                // The column names differ from the model: at holds the company and position holds
                // the job title, matching saveWorkExperiences.
                workExperience.setCompany(res.getString(res.getColumnIndex("at")));
                workExperience.setJobTitle(res.getString(res.getColumnIndex("position")));
                workExperience.setStartDate(res.getString(res.getColumnIndex("fromDate")));
                workExperience.setEndDate(res.getString(res.getColumnIndex("toDate")));
                arrayList.add(workExperience);
            } while (res.moveToNext());
        }
        res.close();
        return arrayList;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this only when the database file is first created. Every table
        // carries an AUTOINCREMENT id and a plain ref_id with no unique constraint or index, so
        // duplicate refs are accepted and lookups by ref scan the table.
        db.execSQL("CREATE TABLE CVMaker (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,ref_id TEXT,fileName TEXT,cvForm TEXT,canEdit BOOLEAN,cvLanguage TEXT)");
        db.execSQL("CREATE TABLE PersonalInfo(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT, ref_id TEXT,email TEXT,gender TEXT,image TEXT,birthday TEXT,phone TEXT,address TEXT)");
        db.execSQL("CREATE TABLE Education(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,ref_id TEXT,description TEXT)");
        db.execSQL("CREATE TABLE Qualification(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,ref_id TEXT,description TEXT)");
        db.execSQL("CREATE TABLE Skills(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,ref_id TEXT,description TEXT)");
        db.execSQL("CREATE TABLE WorkExperiance(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,ref_id TEXT,position TEXT,at TEXT,fromDate TEXT,toDate TEXT)");
        db.execSQL("CREATE TABLE Objective(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,ref_id TEXT,description TEXT)");
        db.execSQL("CREATE TABLE Referance(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,ref_id TEXT,description TEXT)");
        db.execSQL("CREATE TABLE Interest(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,ref_id TEXT,description TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped whatever oldVersion and newVersion are, so an upgrade discards
        // all saved CVs before onCreate rebuilds the empty schema; PDF files on storage are left
        // behind.
        db.execSQL("DROP TABLE IF EXISTS PersonalInfo");
        db.execSQL("DROP TABLE IF EXISTS Education");
        db.execSQL("DROP TABLE IF EXISTS Interest");
        db.execSQL("DROP TABLE IF EXISTS Referance");
        db.execSQL("DROP TABLE IF EXISTS Objective");
        db.execSQL("DROP TABLE IF EXISTS Qualification");
        db.execSQL("DROP TABLE IF EXISTS Skills");
        db.execSQL("DROP TABLE IF EXISTS WorkExperiance");
        db.execSQL("DROP TABLE IF EXISTS CVMaker");
        onCreate(db);
    }
}
