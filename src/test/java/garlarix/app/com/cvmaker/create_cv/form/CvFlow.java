/*
 * Shared steps for the form tests, meant to run in this order: submit fills the wizard's data and
 * returns the intent for the preview, then the caller builds the preview and presses Print. answer
 * replies to the permission request, and dialog and name open the file-name dialog and hand its
 * result back. texts, find and idle read the screens that result. The wizard's data lives in
 * static lists on CreateCvActivity, so each call to submit adds to whatever those lists already
 * hold.
 */
package garlarix.app.com.cvmaker.create_cv.form;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.main.CvFormsActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.Education;
import garlarix.app.com.cvmaker.create_cv.form.model.Interest;
import garlarix.app.com.cvmaker.create_cv.form.model.Objective;
import garlarix.app.com.cvmaker.create_cv.form.model.PersonalInfo;
import garlarix.app.com.cvmaker.create_cv.form.model.Qualification;
import garlarix.app.com.cvmaker.create_cv.form.model.Skill;
import garlarix.app.com.cvmaker.create_cv.form.model.WorkExperience;
import garlarix.app.com.cvmaker.dialog.file_name.FileNameDialog;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The steps a user and the host take through the wizard, the preview and the export, shared by the form tests. */
final class CvFlow {
    /** Each section's preview block (id "linear<name>InfoForm<n>") as the preview reads: heading, then the entries. */
    static final String[][] PREVIEW = {
            {"Education", "Education", "BSc", "MSc"},
            {"Qualification", "Qualifications", "Q1", "Q2"},
            {"WorkExperiance", "Work experience", "Position", "Engineer", "at", "Acme", "From", "2019-1-1", "To", "2020-1-1",
                    "Position", "Lead", "at", "Beta", "From", "2020-1-2", "To", "2021-1-1"},
            {"Skills", "Skills", "Java", "SQL"},
            {"Interrest", "Interests", "Chess", "Music"},
            {"Objective", "Objective", "Grow", "Lead"},
            {"Refirance", "References", "Dr A", "Dr B"}};

    /**
     * Runs every task queued on the main looper. Callers use it after clicks and results whose
     * effects are posted rather than done at once.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The folder the tests look in for the exported PDFs and for "screenShot.png". It sits under
     * Robolectric's simulated external storage.
     */
    static File cvDir() {
        return new File(Environment.getExternalStorageDirectory(), "CVMaker");
    }

    /** The host's part: the user answers the permission request the activity has just made. */
    static void answer(Activity activity, boolean allow) {
        // The permission request arrives as an intent started for a result, carrying the names
        // asked for. The reply must go back with that same intent to match the request.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // A new int array is all zeros, PackageManager.PERMISSION_GRANTED. A denial fills it with
        // -1, PERMISSION_DENIED.
        int[] results = new int[names.length];
        // Granting on the application also makes later permission checks pass, not just this
        // reply.
        if (allow) shadowOf(activity.getApplication()).grantPermissions(names);
        else Arrays.fill(results, -1);
        // The reply carries the names and results under the platform's permission-result extras,
        // the shape a real permission reply has.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    /** A photo as PersonalInfoFragment keeps it: a Base64 JPEG. */
    static String photo() {
        // A 40 by 40 red bitmap compressed as JPEG at quality 70, so the stored photo is real
        // image data the preview can turn into a drawable.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Puts a CV with two entries in every section into the wizard's data as its pages do, types two
     * references on the last page and presses Submit; returns the intent that opens the preview.
     */
    static Intent submit(CreateCvActivity wizard) {
        // personalInfo is the wizard's static object, filled directly rather than through the
        // first page's fields.
        PersonalInfo info = CreateCvActivity.personalInfo;
        info.setFullName("Ann Lee");
        info.setEmail("ann@example.org");
        info.setPhone("5551234567");
        info.setAddress("Main St 1");
        info.setBirthDate("1990-1-1");
        info.setGender("male");
        info.setImage(photo());
        CreateCvActivity.educationItems.addAll(Arrays.asList(new Education("BSc"), new Education("MSc")));
        CreateCvActivity.qualificationItems.addAll(Arrays.asList(new Qualification("Q1"), new Qualification("Q2")));
        // Work entries take title, company, from and to. The dates use the unpadded "2019-1-1"
        // form the date picker writes into the fields.
        CreateCvActivity.workExperienceItems.addAll(Arrays.asList(new WorkExperience("Engineer", "Acme", "2019-1-1", "2020-1-1"),
                new WorkExperience("Lead", "Beta", "2020-1-2", "2021-1-1")));
        CreateCvActivity.skillItems.addAll(Arrays.asList(new Skill("Java"), new Skill("SQL")));
        CreateCvActivity.interestItems.addAll(Arrays.asList(new Interest("Chess"), new Interest("Music")));
        CreateCvActivity.objectiveItems.addAll(Arrays.asList(new Objective("Grow"), new Objective("Lead")));
        // Page 7 is the last page, references, and it is the only section typed through its views
        // here.
        CreateCvActivity.viewPager.setCurrentItem(7);
        idle();
        ((EditText) wizard.findViewById(R.id.editTextReferance1)).setText("Dr A");
        // The second reference field is filled only after the add button has been pressed.
        wizard.findViewById(R.id.fabAddReferances).performClick();
        ((EditText) wizard.findViewById(R.id.editTextReferance2)).setText("Dr B");
        wizard.findViewById(R.id.buttonSubmit).performClick();
        // Submit starts the preview rather than creating it, so the caller builds CvFormsActivity
        // from this intent.
        return shadowOf(wizard).getNextStartedActivity();
    }

    /** Opens the file-name dialog that the preview has asked for. */
    static FileNameDialog dialog(CvFormsActivity preview) {
        // peek leaves the request queued, so name can later take it with
        // getNextStartedActivityForResult and answer it.
        return Robolectric.buildActivity(FileNameDialog.class, shadowOf(preview).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Types the name, confirms, and hands the dialog's answer back to the preview. */
    static void name(CvFormsActivity preview, FileNameDialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.editTextFileName)).setText(name);
        dialog.findViewById(R.id.buttonConfirm).performClick();
        // The dialog's own result code and intent are passed back unchanged, so a confirm or a
        // cancel reaches the preview just as the dialog set it.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent,
                shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle();
    }

    /** The non-empty texts a user sees under the view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty text views, such as unused labels, are left out.
        if (view instanceof TextView && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    static View find(Activity activity, String idName) {
        // Looks up an id by its resource name, so tests can build names like
        // "linearEducationInfoForm2". getIdentifier gives 0 for a name that does not exist.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }
}
