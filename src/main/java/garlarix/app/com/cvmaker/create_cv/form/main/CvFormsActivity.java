/*
 * Shows one CV, passed in as a CvData intent extra, in four alternative templates at once, lets
 * the user pick a template from a side drawer, and saves the visible layout as a one-page PDF
 * along with a database record. onCreate finds every view, setupContent fills all four templates
 * with the same personal data and section rows, and setListeners wires the print button, the
 * profile image and the drawer list. Saving runs from the print button through the permission
 * check, FileNameDialog, onActivityResult and saveScreenshot to saveAsPdf. The last two share the
 * screenshotBitmap field and the CVMaker/screenShot.png file. A CV that arrives with both a file
 * name and a refId is in update mode, where its old record is replaced once the new PDF exists.
 */
package garlarix.app.com.cvmaker.create_cv.form.main;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.adapters.EducationAdapter;
import garlarix.app.com.cvmaker.create_cv.form.adapters.InterestAdapter;
import garlarix.app.com.cvmaker.create_cv.form.adapters.ObjectiveAdapter;
import garlarix.app.com.cvmaker.create_cv.form.adapters.QualificationAdapter;
import garlarix.app.com.cvmaker.create_cv.form.adapters.ReferencesAdapter;
import garlarix.app.com.cvmaker.create_cv.form.adapters.SkillsAdapter;
import garlarix.app.com.cvmaker.create_cv.form.adapters.WorkExperienceAdapter;
import garlarix.app.com.cvmaker.create_cv.form.model.CvData;
import garlarix.app.com.cvmaker.dialog.file_name.FileNameDialog;
import garlarix.app.com.cvmaker.home.HomeActivity;
import garlarix.app.com.cvmaker.public_package.base.BaseActivity;
import garlarix.app.com.cvmaker.public_package.storage.CvDatabaseHelper;
import garlarix.app.com.cvmaker.public_package.public_package.MyApplication;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Each of the four templates has its own set of views for the same data, so most fields come in
 * groups of four with the suffixes Form1 to Form4, all filled once by initViews. The
 * languageSettings object used in several methods is inherited, since this class does not declare
 * it.
 */
public class CvFormsActivity extends BaseActivity {
    // Form 1
    LinearLayout educationContainerForm1, qualificationContainerForm1, workContainerForm1, skillsContainerForm1, interestContainerForm1, objectiveContainerForm1, referenceContainerForm1;
    LinearLayout educationContainerForm2, qualificationContainerForm2, workContainerForm2, skillsContainerForm2, interestContainerForm2, objectiveContainerForm2, referenceContainerForm2;
    LinearLayout educationContainerForm3, qualificationContainerForm3, workContainerForm3, skillsContainerForm3, interestContainerForm3, objectiveContainerForm3, referenceContainerForm3;
    LinearLayout educationContainerForm4, qualificationContainerForm4, workContainerForm4, skillsContainerForm4, interestContainerForm4, objectiveContainerForm4, referenceContainerForm4;
    /**
     * setupEducation and its sibling methods hide the Info layouts with GONE when a section has no
     * entries. The Container layouts above are where those methods add one row view per entry.
     */
    LinearLayout educationInfoForm1, qualificationInfoForm1, workInfoForm1, skillsInfoForm1, interestInfoForm1, objectiveInfoForm1, referenceInfoForm1;
    LinearLayout educationInfoForm2, qualificationInfoForm2, workInfoForm2, skillsInfoForm2, interestInfoForm2, objectiveInfoForm2, referenceInfoForm2;
    LinearLayout educationInfoForm3, qualificationInfoForm3, workInfoForm3, skillsInfoForm3, interestInfoForm3, objectiveInfoForm3, referenceInfoForm3;
    LinearLayout educationInfoForm4, qualificationInfoForm4, workInfoForm4, skillsInfoForm4, interestInfoForm4, objectiveInfoForm4, referenceInfoForm4;
    /**
     * rootLayout has the id R.id.linearRoot, the view that saveScreenshot captures, though that
     * method looks it up again. loadingLayout is hidden at the end of a successful saveAsPdf.
     */
    LinearLayout rootLayout, loadingLayout;
    /**
     * After selectForm runs with a position from 0 to 3, exactly one of these four is VISIBLE.
     * saveAsPdf reads their visibility to record which template was saved.
     */
    LinearLayout form1Layout, form2Layout, form3Layout, form4Layout;
    /**
     * In the setup methods each section ListView gets that section's adapter, in addition to the
     * rows added to the matching container.
     */
    ListView educationListForm1;
    ListView qualificationListForm1;
    ListView workListForm1;
    ListView skillsListForm1;
    ListView interestListForm1;
    ListView objectiveListForm1;
    ListView referenceListForm1;
    ListView educationListForm2;
    ListView qualificationListForm2;
    ListView workListForm2;
    ListView skillsListForm2;
    ListView interestListForm2;
    ListView objectiveListForm2;
    ListView referenceListForm2;
    ListView educationListForm3;
    ListView qualificationListForm3;
    ListView workListForm3;
    ListView skillsListForm3;
    ListView interestListForm3;
    ListView objectiveListForm3;
    ListView referenceListForm3;
    ListView educationListForm4;
    ListView qualificationListForm4;
    ListView workListForm4;
    ListView skillsListForm4;
    ListView interestListForm4;
    ListView objectiveListForm4;
    ListView referenceListForm4;
    /**
     * userImage1 to userImage3 and imageContainerForm4 are shown or hidden together, depending on
     * whether the CV has an image. userImage4 only receives the bitmap; its visibility follows its
     * container.
     */
    ImageView userImage1;
    CircleImageView profileImage;
    ImageView userImage2;
    ImageView userImage3;
    ImageView userImage4;
    LinearLayout imageContainerForm4;
    FrameLayout allViewLayout;
    View beforeNameViewForm4;
    /**
     * Carries the capture from saveScreenshot to saveAsPdf. saveScreenshot recycles its capture
     * after writing the PNG, and saveAsPdf then replaces this field with a fresh decode of that
     * PNG before using it.
     */
    Bitmap screenshotBitmap;
    /**
     * The CV being shown, read from the "cvObject" intent extra. Before storing it, saveAsPdf sets
     * its language, fileName, refId, canEdit and form fields.
     */
    CvData cvModel;
    Toolbar toolbar;
    Button printButton;
    TextView nameTextForm1,emailTextForm1,phoneTextForm1,addressTextForm1,birthdayTextForm1,genderTextForm1;
    TextView nameTextForm2,emailTextForm2,phoneTextForm2,addressTextForm2,birthdayTextForm2,genderTextForm2;
    TextView nameTextForm3,emailTextForm3,phoneTextForm3,addressTextForm3,birthdayTextForm3,genderTextForm3;
    TextView nameTextForm4,emailTextForm4,phoneTextForm4,addressTextForm4,birthdayTextForm4,genderTextForm4;
    /**
     * Set in setupContent when the incoming CV already has a file name and a refId. It changes the
     * button label, the file name passed to the dialog, the texts of the success dialog, and makes
     * saveAsPdf delete the old record.
     */
    boolean isUpdate = false;
    // Ad Mob
    private AdView adView;
    /**
     * Created in loadAds and read by showInterstitial, so showInterstitial must not run before
     * loadAds.
     */
    private InterstitialAd interstitialAd;
    /**
     * initViews sets this to the activity itself, and loadAds uses it to build the interstitial.
     */
    private Context context;

    private DrawerLayout drawerLayout;
    /**
     * The four entries built in setupDrawer, one per template. An entry's index equals the
     * position that selectForm receives for it.
     */
    private ArrayList<FormMenuItem> formItems;
    private ListView drawerList;
    private MenuAdapter formMenuAdapter;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Static, so it holds the title view found by whichever instance of this activity last ran
     * initViews.
     */
    private static TextView titleText;
    // Cv Storage
    CvDatabaseHelper cvStorage;

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current width and height. The view must
     * already be laid out, because Bitmap.createBitmap throws IllegalArgumentException for a zero
     * width or height. The background, or plain white when the view has none, is painted first so
     * the image has no transparent areas, and then the view draws itself on top.
     */
    public static Bitmap captureView(View view)
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a one-page PDF from the PNG that saveScreenshot just wrote and saves it in CVMaker as
     * timestamp_filename.pdf. It then stores the CV in the database and shows the success dialog.
     * The page is given the bitmap's pixel size in PDF points, so a 1080 by 3000 capture gives a
     * 1080 by 3000 point page. If the PNG cannot be decoded, decodeFile returns null, the size
     * lookup below throws, and saveScreenshot's catch reports the error.
     */
    private void saveAsPdf(String filename)
    {
        Log.i("1", "Error");
        // This builds the same folder path as saveScreenshot. The two paths must match, or the PNG
        // is not found here.
        File file = new File (Environment.getExternalStorageDirectory()+"/CVMaker");
        if(!file.exists())
            file.mkdir();
        File screenShotFile = new File(file.getPath(),"screenShot.png");
        // Reads the capture back from disk because saveScreenshot recycled its in-memory bitmap
        // before calling this method.
        screenshotBitmap = BitmapFactory.decodeFile(screenShotFile.getPath());
        Log.i("2", "Error");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        PdfDocument pdfDocument = new PdfDocument();
        // The third argument is page number 1, and the document only ever gets this one page.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(screenshotBitmap.getWidth(), screenshotBitmap.getHeight(), 1).create();
        Log.i("3", "Error");
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        // Fills the whole page white before the image is drawn, so any area the bitmap leaves
        // uncovered stays white.
        canvas.drawPaint(paint);
        // Scaling to the bitmap's own width and height leaves its size unchanged.
        screenshotBitmap = Bitmap.createScaledBitmap(screenshotBitmap, screenshotBitmap.getWidth(), screenshotBitmap.getHeight(), true);
        Log.i ("4", "Error");
        paint.setColor(Color.BLUE);
        // Drawn at the top-left corner with no Paint. Because the page and the bitmap have the
        // same size, the image covers the page exactly.
        canvas.drawBitmap(screenshotBitmap, 0, 0, null);
        pdfDocument.finishPage(page);
        // The millisecond timestamp serves both as the file name prefix and as the record's refId.
        // Two saves of the same name therefore still get distinct files and refIds.
        String refId = "" + System.currentTimeMillis();
        Log.i ("5", "Error");
        // For example, a save named MyCv at millisecond 1234567890123 produces the file
        // CVMaker/1234567890123_MyCv.pdf.
        String  fileTitle = refId + "_" + filename + ".pdf";
        String filePath = file.getPath()+"/"+fileTitle;
        File myFile = new File(filePath);
        // Try-with-resources closes the stream whether or not writeTo throws. The PNG is deleted
        // only after the PDF bytes are written, so a failed write leaves screenShot.png on disk.
        try (FileOutputStream outputStream = new FileOutputStream(myFile)) {
            pdfDocument.writeTo(outputStream);
            screenShotFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            // No PDF was written, so no record is saved and an updated CV keeps its old one.
            pdfDocument.close();
            return;
        }
        // In update mode the old record, found by its refId and fileName, is deleted only now
        // that the new PDF exists. The record is then stored again with a new timestamp refId.
        if (isUpdate)
            cvStorage.deleteCvRecord(cvModel.getRefId(),cvModel.getFileName());
        Log.i("6", "Error");
        // Releases the document's resources. The error path above closes it as well before
        // returning.
        pdfDocument.close();
        Log.i("7", "Error");
        // The app language at the moment of saving is stored with the record.
        cvModel.setCvLanguage(languageSettings.getLanguage());
        // The fileName (the user's file name) and the refId (the timestamp) together identify the
        // record. A later update passes this same pair to deleteCvRecord.
        cvModel.setFileName(filename);
        cvModel.setRefId(refId);
        cvModel.setCanEdit(true);
        // The template number is stored as a string: "2" when form 2 is visible, "3" when form 3
        // is visible, and "1" otherwise.
        String cvForm = "1";
        if(form2Layout.getVisibility() == View.VISIBLE)
            cvForm = "2";
        else
        if(form3Layout.getVisibility() == View.VISIBLE)
            cvForm = "3";
        cvModel.setCvForm(cvForm);
        // In update mode this runs after deleteCvRecord has removed the old record, and the new
        // record carries the refId set above.
        cvStorage.saveCvRecord(cvModel);
        // A static flag on HomeActivity, set after every successful save; HomeActivity decides
        // what it does.
        HomeActivity.pendingHomeReset = true;
        loadingLayout.setVisibility(View.GONE);
        showSuccessDialog();
    }

    /**
     * Wires the three user entry points. It must run after initViews and setupDrawer, because it
     * uses printButton, profileImage and drawerList, and the item handler relies on the drawer
     * header added in setupDrawer.
     */
    private void setListeners()
    {
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // When both storage permissions are already granted, the file name dialog
                    // opens directly. Otherwise, from API 23 on, both permissions are requested
                    // with code 122 and onRequestPermissionsResult continues the flow. Below API
                    // 23 the else branch does nothing, because those versions grant permissions at
                    // install.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    {
                        openFileNameDialog();
                    }
                    else
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 122);
                    }
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position;
                // The drawer opens from the right edge when the language is Arabic and from the
                // left edge for any other language.
                if(languageSettings.getLanguage().equalsIgnoreCase("Arabic")) position = Gravity.RIGHT;
                else position = Gravity.LEFT;
                drawerLayout.openDrawer(position);
            }
        });
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 of the list is the header added in setupDrawer, so list position 1
                // means template 0 and position 4 means template 3. Tapping the header passes -1,
                // which matches none of selectForm's branches: visibility stays the same, but the
                // drawer still closes.
                selectForm(position-1);
            }
        });
    }

    /**
     * Looks up every view of activity_cv_forms by id. It must run after setContentView and before
     * setupContent, which reads these fields. It also creates the database helper that saveAsPdf
     * uses to store records.
     */
    private void initViews()
    {
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolBarID);
        titleText = (TextView) findViewById(R.id.actionBarTitelTextView);
        rootLayout = (LinearLayout) findViewById(R.id.linearRoot);
        printButton = (Button) findViewById(R.id.buttonPrint);
        this.adView = (AdView) findViewById(R.id.adView);
        drawerLayout = (DrawerLayout) findViewById(R.id.cvFormSlideDrawerLayout);
        drawerList = (ListView) findViewById(R.id.listViewSlide);
        // FORM 1
        userImage1 = (ImageView) findViewById(R.id.imageViewUserForm1);
        // FORM 2
        userImage2 = (ImageView) findViewById(R.id.imageViewUserForm2);
        // FORM 3
        userImage3 = (ImageView) findViewById(R.id.imageViewUserForm3);
        // FORM 4
        userImage4 = (ImageView) findViewById(R.id.imageViewUserForm4);
        imageContainerForm4 = (LinearLayout) findViewById(R.id.linearContainImageForm4);
        // FORM 4
        beforeNameViewForm4 = findViewById(R.id.beforeNameViewForm4);
        // FORM 1
        nameTextForm1 = (TextView) findViewById(R.id.textViewNameForm1);
        emailTextForm1 = (TextView) findViewById(R.id.textViewEmailForm1);
        phoneTextForm1 = (TextView) findViewById(R.id.textViewPhoneForm1);
        addressTextForm1 = (TextView) findViewById(R.id.textViewAddressForm1);
        birthdayTextForm1 = (TextView) findViewById(R.id.textViewBirthdayForm1);
        genderTextForm1 = (TextView) findViewById(R.id.textViewGenderForm1);
        // FORM 2
        nameTextForm2 = (TextView) findViewById(R.id.textViewNameForm2);
        emailTextForm2 = (TextView) findViewById(R.id.textViewEmailForm2);
        phoneTextForm2 = (TextView) findViewById(R.id.textViewPhoneForm2);
        addressTextForm2 = (TextView) findViewById(R.id.textViewAddressForm2);
        birthdayTextForm2 = (TextView) findViewById(R.id.textViewBirthdayForm2);
        genderTextForm2 = (TextView) findViewById(R.id.textViewGenderForm2);
        // FORM 3
        nameTextForm3 = (TextView) findViewById(R.id.textViewNameForm3);
        emailTextForm3 = (TextView) findViewById(R.id.textViewEmailForm3);
        phoneTextForm3 = (TextView) findViewById(R.id.textViewPhoneForm3);
        addressTextForm3 = (TextView) findViewById(R.id.textViewAddressForm3);
        birthdayTextForm3 = (TextView) findViewById(R.id.textViewBirthdayForm3);
        genderTextForm3 = (TextView) findViewById(R.id.textViewGenderForm3);
        // FORM 4
        nameTextForm4 = (TextView) findViewById(R.id.textViewNameForm4);
        emailTextForm4 = (TextView) findViewById(R.id.textViewEmailForm4);
        phoneTextForm4 = (TextView) findViewById(R.id.textViewPhoneForm4);
        addressTextForm4 = (TextView) findViewById(R.id.textViewAddressForm4);
        birthdayTextForm4 = (TextView) findViewById(R.id.textViewBirthdayForm4);
        genderTextForm4 = (TextView) findViewById(R.id.textViewGenderForm4);
        // Form 1
        educationListForm1 = (ListView) findViewById(R.id.listViewEducationForm1);
        qualificationListForm1 = (ListView) findViewById(R.id.listViewQualificationForm1);
        workListForm1 = (ListView) findViewById(R.id.listViewWorkAndExpireanceForm1);
        skillsListForm1 = (ListView) findViewById(R.id.listViewSkillsForm1);
        interestListForm1 = (ListView) findViewById(R.id.listViewInterrestForm1);
        objectiveListForm1 = (ListView) findViewById(R.id.listViewObjectiveForm1);
        referenceListForm1 = (ListView) findViewById(R.id.listViewReferanceForm1);
        // Form 2
        educationListForm2 = (ListView) findViewById(R.id.listViewEducationForm2);
        qualificationListForm2 = (ListView) findViewById(R.id.listViewQualificationForm2);
        workListForm2 = (ListView) findViewById(R.id.listViewWorkAndExpireanceForm2);
        skillsListForm2 = (ListView) findViewById(R.id.listViewSkillsForm2);
        interestListForm2 = (ListView) findViewById(R.id.listViewInterrestForm2);
        objectiveListForm2 = (ListView) findViewById(R.id.listViewObjectiveForm2);
        referenceListForm2 = (ListView) findViewById(R.id.listViewReferanceForm2);
        // Form 3
        educationListForm3 = (ListView) findViewById(R.id.listViewEducationForm3);
        qualificationListForm3 = (ListView) findViewById(R.id.listViewQualificationForm3);
        workListForm3 = (ListView) findViewById(R.id.listViewWorkAndExpireanceForm3);
        skillsListForm3 = (ListView) findViewById(R.id.listViewSkillsForm3);
        interestListForm3 = (ListView) findViewById(R.id.listViewInterrestForm3);
        objectiveListForm3 = (ListView) findViewById(R.id.listViewObjectiveForm3);
        referenceListForm3 = (ListView) findViewById(R.id.listViewReferanceForm3);
        // From 4
        educationListForm4 = (ListView) findViewById(R.id.listViewEducationForm4);
        qualificationListForm4 = (ListView) findViewById(R.id.listViewQualificationForm4);
        workListForm4 = (ListView) findViewById(R.id.listViewWorkAndExpireanceForm4);
        skillsListForm4 = (ListView) findViewById(R.id.listViewSkillsForm4);
        interestListForm4 = (ListView) findViewById(R.id.listViewInterrestForm4);
        objectiveListForm4 = (ListView) findViewById(R.id.listViewObjectiveForm4);
        referenceListForm4 = (ListView) findViewById(R.id.listViewReferanceForm4);
        // Form 1
        educationContainerForm1 = (LinearLayout) findViewById(R.id.linearLayoutEducationForm1);
        qualificationContainerForm1 = (LinearLayout) findViewById(R.id.linearLayoutQualificationForm1);
        workContainerForm1 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndExpireanceForm1);
        skillsContainerForm1 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndSkillsForm1);
        interestContainerForm1 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndInterrestForm1);
        objectiveContainerForm1 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndObjectiveForm1);
        referenceContainerForm1 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndReferanceForm1);
        // Form 2
        educationContainerForm2 = (LinearLayout) findViewById(R.id.linearLayoutEducationForm2);
        qualificationContainerForm2 = (LinearLayout) findViewById(R.id.linearLayoutQualificationForm2);
        workContainerForm2 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndExpireanceForm2);
        skillsContainerForm2 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndSkillsForm2);
        interestContainerForm2 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndInterrestForm2);
        objectiveContainerForm2 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndObjectiveForm2);
        referenceContainerForm2 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndReferanceForm2);
        // Form 3
        educationContainerForm3 = (LinearLayout) findViewById(R.id.linearLayoutEducationForm3);
        qualificationContainerForm3 = (LinearLayout) findViewById(R.id.linearLayoutQualificationForm3);
        workContainerForm3 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndExpireanceForm3);
        skillsContainerForm3 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndSkillsForm3);
        interestContainerForm3 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndInterrestForm3);
        objectiveContainerForm3 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndObjectiveForm3);
        referenceContainerForm3 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndReferanceForm3);
        // Form 4
        educationContainerForm4 = (LinearLayout) findViewById(R.id.linearLayoutEducationForm4);
        qualificationContainerForm4 = (LinearLayout) findViewById(R.id.linearLayoutQualificationForm4);
        workContainerForm4 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndExpireanceForm4);
        skillsContainerForm4 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndSkillsForm4);
        interestContainerForm4 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndInterrestForm4);
        objectiveContainerForm4 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndObjectiveForm4);
        referenceContainerForm4 = (LinearLayout) findViewById(R.id.linearLayoutWorkAndReferanceForm4);
        // form 1
        educationInfoForm1 = (LinearLayout) findViewById(R.id.linearEducationInfoForm1);
        qualificationInfoForm1 = (LinearLayout) findViewById(R.id.linearQualificationInfoForm1);
        workInfoForm1 = (LinearLayout) findViewById(R.id.linearWorkExperianceInfoForm1);
        skillsInfoForm1 = (LinearLayout) findViewById(R.id.linearSkillsInfoForm1);
        interestInfoForm1 = (LinearLayout) findViewById(R.id.linearInterrestInfoForm1);
        objectiveInfoForm1 = (LinearLayout) findViewById(R.id.linearObjectiveInfoForm1);
        referenceInfoForm1 = (LinearLayout) findViewById(R.id.linearRefiranceInfoForm1);
        // form 2
        educationInfoForm2 = (LinearLayout) findViewById(R.id.linearEducationInfoForm2);
        qualificationInfoForm2 = (LinearLayout) findViewById(R.id.linearQualificationInfoForm2);
        workInfoForm2 = (LinearLayout) findViewById(R.id.linearWorkExperianceInfoForm2);
        skillsInfoForm2 = (LinearLayout) findViewById(R.id.linearSkillsInfoForm2);
        interestInfoForm2 = (LinearLayout) findViewById(R.id.linearInterrestInfoForm2);
        objectiveInfoForm2 = (LinearLayout) findViewById(R.id.linearObjectiveInfoForm2);
        referenceInfoForm2 = (LinearLayout) findViewById(R.id.linearRefiranceInfoForm2);
        //form 3
        educationInfoForm3 = (LinearLayout) findViewById(R.id.linearEducationInfoForm3);
        qualificationInfoForm3 = (LinearLayout) findViewById(R.id.linearQualificationInfoForm3);
        workInfoForm3 = (LinearLayout) findViewById(R.id.linearWorkExperianceInfoForm3);
        skillsInfoForm3 = (LinearLayout) findViewById(R.id.linearSkillsInfoForm3);
        interestInfoForm3 = (LinearLayout) findViewById(R.id.linearInterrestInfoForm3);
        objectiveInfoForm3 = (LinearLayout) findViewById(R.id.linearObjectiveInfoForm3);
        referenceInfoForm3 = (LinearLayout) findViewById(R.id.linearRefiranceInfoForm3);
        //form 4
        educationInfoForm4 = (LinearLayout) findViewById(R.id.linearEducationInfoForm4);
        qualificationInfoForm4 = (LinearLayout) findViewById(R.id.linearQualificationInfoForm4);
        workInfoForm4 = (LinearLayout) findViewById(R.id.linearWorkExperianceInfoForm4);
        skillsInfoForm4 = (LinearLayout) findViewById(R.id.linearSkillsInfoForm4);
        interestInfoForm4 = (LinearLayout) findViewById(R.id.linearInterrestInfoForm4);
        objectiveInfoForm4 = (LinearLayout) findViewById(R.id.linearObjectiveInfoForm4);
        referenceInfoForm4 = (LinearLayout) findViewById(R.id.linearRefiranceInfoForm4);
        // allViewLayout and the four form layouts hold the alternative templates, and selectForm
        // switches between them.
        allViewLayout = (FrameLayout) findViewById(R.id.LayoutAllView);
        form1Layout = (LinearLayout) findViewById(R.id.LinearForm1);
        form2Layout = (LinearLayout) findViewById(R.id.LinearForm2);
        form3Layout = (LinearLayout) findViewById(R.id.LinearForm3);
        form4Layout = (LinearLayout) findViewById(R.id.LinearForm4);
        loadingLayout = (LinearLayout) findViewById(R.id.linearLoading);
        // profileImage is the drawer trigger wired in setListeners; it is not one of the CV photo
        // views filled in setupContent.
        profileImage = (CircleImageView) findViewById(R.id.imageViewShowForm);
        // Cv Storage
        cvStorage = new CvDatabaseHelper(this);
    }

    /**
     * Sets up the toolbar and drawer, reads the CV from the intent, fills all four templates and
     * starts the ads. getSupportActionBar() returns the toolbar only after setSupportActionBar, so
     * that call must come before the action bar settings. setupDrawer ends with selectForm(0), so
     * form 1 is visible at start.
     */
    private void setupContent()
    {
        titleText.setText(getResources().getString(R.string.cv_form));
        setSupportActionBar(toolbar);
        setupDrawer();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_icon));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // For Arabic the drawer icon is mirrored horizontally with scaleX -1; any other language
        // sets it back to 1.
        if (languageSettings.getLanguage().equalsIgnoreCase("Arabic")) profileImage.setScaleX(-1);
        else profileImage.setScaleX(1);
        // getFileName and getRefId are called on the next line, so the extra must be present and
        // both values must be non-null. Empty strings keep create mode.
        cvModel = (CvData) getIntent().getSerializableExtra("cvObject");
        // A CV that already has both a fileName and a refId was saved before. It opens in update
        // mode, and the button reads "update" instead of print.
        if(!cvModel.getFileName().equalsIgnoreCase("") && !cvModel.getRefId().equalsIgnoreCase("")) {
            isUpdate = true;
            printButton.setText(getResources().getString(R.string.update));
        }
        // Each call fills one list section in all four templates, or hides that section in every
        // template when its list is empty.
        setupEducation();
        setupQualification();
        setupWork();
        setupInterests();
        setupSkills();
        setupObjectives();
        setupReferences();
        // setup data
        String name = cvModel.getPersonalInfo().getFullName();
        String email = cvModel.getPersonalInfo().getEmail();
        String phone = cvModel.getPersonalInfo().getPhone();
        String address = cvModel.getPersonalInfo().getAddress();
        String birthday = cvModel.getPersonalInfo().getBirthDate();
        String gender = cvModel.getPersonalInfo().getGender();
        // An empty image string means there is no photo: every template's photo view is hidden,
        // and form 4 also hides the view placed before the name. Otherwise the Base64 string is
        // decoded once, and the same Bitmap is set on all four image views.
        if(cvModel.getPersonalInfo().getImage().toString().equalsIgnoreCase(""))
        {
            userImage1.setVisibility(View.GONE);
            userImage2.setVisibility(View.GONE);
            userImage3.setVisibility(View.GONE);
            imageContainerForm4.setVisibility(View.GONE);
            beforeNameViewForm4.setVisibility(View.GONE);
        }
        else
        {
            // Base64.decode throws IllegalArgumentException for malformed input. A null bitmap,
            // returned when the bytes are not an image, leaves the views empty.
            Bitmap bitmap = decodeBase64(cvModel.getPersonalInfo().getImage());
            userImage1.setVisibility(View.VISIBLE);
            userImage2.setVisibility(View.VISIBLE);
            userImage3.setVisibility(View.VISIBLE);
            imageContainerForm4.setVisibility(View.VISIBLE);
            beforeNameViewForm4.setVisibility(View.VISIBLE);
            userImage1.setImageBitmap(bitmap);
            userImage2.setImageBitmap(bitmap);
            userImage3.setImageBitmap(bitmap);
            userImage4.setImageBitmap(bitmap);
        }
        // From 1
        nameTextForm1.setText(name);
        emailTextForm1.setText(email);
        phoneTextForm1.setText(phone);
        addressTextForm1.setText(address);
        birthdayTextForm1.setText(birthday);
        // The comparison ignores case, so "MALE" or "Male" shows the male string, and any other
        // stored value shows the female string. The same rule is repeated for each template below.
        genderTextForm1.setText(gender.equalsIgnoreCase("male") ? getResources().getString(R.string.male) : getResources().getString(R.string.female));
        nameTextForm2.setText(name);
        emailTextForm2.setText(email);
        phoneTextForm2.setText(phone);
        addressTextForm2.setText(address);
        birthdayTextForm2.setText(birthday);
        genderTextForm2.setText(gender.equalsIgnoreCase("male") ? getResources().getString(R.string.male) : getResources().getString(R.string.female));
        nameTextForm3.setText(name);
        emailTextForm3.setText(email);
        phoneTextForm3.setText(phone);
        addressTextForm3.setText(address);
        birthdayTextForm3.setText(birthday);
        genderTextForm3.setText(gender.equalsIgnoreCase("male") ? getResources().getString(R.string.male) : getResources().getString(R.string.female));
        nameTextForm4.setText(name);
        emailTextForm4.setText(email);
        phoneTextForm4.setText(phone);
        addressTextForm4.setText(address);
        birthdayTextForm4.setText(birthday);
        genderTextForm4.setText(gender.equalsIgnoreCase("male") ? getResources().getString(R.string.male) : getResources().getString(R.string.female));
        // Runs last. It needs the context field from initViews, and it creates interstitialAd
        // before showInterstitial first reads it.
        loadAds();
    }

    /**
     * Shows the interstitial only when it has finished loading and does nothing otherwise. It
     * dereferences interstitialAd, so loadAds must already have created it.
     */
    private void showInterstitial() {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * Fills the education section of all four templates from cvModel.getEducations(). One adapter
     * backs all four ListViews. For each container the loops ask the adapter for new row views,
     * because a view can have only one parent and addView throws IllegalStateException for a view
     * that already has one. With 2 entries, 8 row views are created, 2 per container. An empty
     * list hides educationInfoForm1 to 4 instead.
     */
    private void setupEducation()
    {
        EducationAdapter educationAdapter = new EducationAdapter(getApplicationContext(),R.layout.education_row_item_layout, cvModel.getEducations());
        if(educationAdapter.getCount() != 0) {
            educationListForm1.setAdapter(educationAdapter);
            educationListForm2.setAdapter(educationAdapter);
            educationListForm3.setAdapter(educationAdapter);
            educationListForm4.setAdapter(educationAdapter);
            for (int i = 0; i < educationAdapter.getCount(); i++) {
                // Passing null as convertView asks the adapter for a new row instead of a reused
                // one, so the rows in each container are separate objects.
                View item = educationAdapter.getView(i, null, null);
                // A MATCH_PARENT width makes each row span its container, and a WRAP_CONTENT
                // height lets it grow to fit its content.
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                educationContainerForm1.addView(item);
            }
            for (int i = 0; i < educationAdapter.getCount(); i++) {
                View item = educationAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                educationContainerForm2.addView(item);
            }
            for (int i = 0; i < educationAdapter.getCount(); i++) {
                View item = educationAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                educationContainerForm3.addView(item);
            }
            for (int i = 0; i < educationAdapter.getCount(); i++) {
                View item = educationAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                educationContainerForm4.addView(item);
            }
        } else {
            educationInfoForm1.setVisibility(View.GONE);
            educationInfoForm2.setVisibility(View.GONE);
            educationInfoForm3.setVisibility(View.GONE);
            educationInfoForm4.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same scheme as setupEducation, using cvModel.getQualifications() and the
     * qualification row layout. One adapter is shared, each container gets new rows, and the
     * section is hidden in all four templates when the list is empty.
     */
    private void setupQualification()
    {
        QualificationAdapter qualificationAdapter = new QualificationAdapter(getApplicationContext(), R.layout.qualification_row_item_layout, cvModel.getQualifications());
        if(qualificationAdapter.getCount() != 0) {
            qualificationListForm1.setAdapter(qualificationAdapter);
            qualificationListForm2.setAdapter(qualificationAdapter);
            qualificationListForm3.setAdapter(qualificationAdapter);
            qualificationListForm4.setAdapter(qualificationAdapter);
            for (int i = 0; i < qualificationAdapter.getCount(); i++) {
                View item = qualificationAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                qualificationContainerForm1.addView(item);
            }
            for (int i = 0; i < qualificationAdapter.getCount(); i++) {
                View item = qualificationAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                qualificationContainerForm2.addView(item);
            }
            for (int i = 0; i < qualificationAdapter.getCount(); i++) {
                View item = qualificationAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                qualificationContainerForm3.addView(item);
            }
            for (int i = 0; i < qualificationAdapter.getCount(); i++) {
                View item = qualificationAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                qualificationContainerForm4.addView(item);
            }
        } else {
            qualificationInfoForm1.setVisibility(View.GONE);
            qualificationInfoForm2.setVisibility(View.GONE);
            qualificationInfoForm3.setVisibility(View.GONE);
            qualificationInfoForm4.setVisibility(View.GONE);
        }
    }

    /**
     * Same scheme as setupEducation, using cvModel.getWorkExperiences().
     */
    private void setupWork()
    {
        // For example, 3 work entries produce 12 row views, 3 in each of workContainerForm1 to
        // workContainerForm4, while the adapter itself is shared by the four work ListViews.
        WorkExperienceAdapter workAdapter = new WorkExperienceAdapter(getApplicationContext(),R.layout.work_experiance_row_item_layout,cvModel.getWorkExperiences());
        if(workAdapter.getCount() != 0) {
            workListForm1.setAdapter(workAdapter);
            workListForm2.setAdapter(workAdapter);
            workListForm3.setAdapter(workAdapter);
            workListForm4.setAdapter(workAdapter);
            for (int i = 0; i < workAdapter.getCount(); i++) {
                View item = workAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                workContainerForm1.addView(item);
            }
            for (int i = 0; i < workAdapter.getCount(); i++) {
                View item = workAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                workContainerForm2.addView(item);
            }
            for (int i = 0; i < workAdapter.getCount(); i++) {
                View item = workAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                workContainerForm3.addView(item);
            }
            for (int i = 0; i < workAdapter.getCount(); i++) {
                View item = workAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                workContainerForm4.addView(item);
            }
        } else {
            workInfoForm1.setVisibility(View.GONE);
            workInfoForm2.setVisibility(View.GONE);
            workInfoForm3.setVisibility(View.GONE);
            workInfoForm4.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same scheme for cvModel.getSkills(). With no skills, the skills section is
     * hidden in every template; otherwise each container gets one new row per skill.
     */
    private void setupSkills()
    {
        SkillsAdapter skillsAdapter = new SkillsAdapter(getApplicationContext(),R.layout.skills_row_item_layout, cvModel.getSkills());
        if(skillsAdapter.getCount() != 0) {
            skillsListForm1.setAdapter(skillsAdapter);
            skillsListForm2.setAdapter(skillsAdapter);
            skillsListForm3.setAdapter(skillsAdapter);
            skillsListForm4.setAdapter(skillsAdapter);
            for (int i = 0; i < skillsAdapter.getCount(); i++) {
                View item = skillsAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                skillsContainerForm1.addView(item);
            }
            for (int i = 0; i < skillsAdapter.getCount(); i++) {
                View item = skillsAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                skillsContainerForm2.addView(item);
            }
            for (int i = 0; i < skillsAdapter.getCount(); i++) {
                View item = skillsAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                skillsContainerForm3.addView(item);
            }
            for (int i = 0; i < skillsAdapter.getCount(); i++) {
                View item = skillsAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                skillsContainerForm4.addView(item);
            }
        } else {
            skillsInfoForm1.setVisibility(View.GONE);
            skillsInfoForm2.setVisibility(View.GONE);
            skillsInfoForm3.setVisibility(View.GONE);
            skillsInfoForm4.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same scheme for cvModel.getInterests(). Each of the four interest containers
     * gets its own rows, and an empty list hides the four interest sections.
     */
    private void setupInterests()
    {
        InterestAdapter interestAdapter = new InterestAdapter(getApplicationContext(),R.layout.interest_row_item_layout, cvModel.getInterests());
        if(interestAdapter.getCount() != 0) {
            interestListForm1.setAdapter(interestAdapter);
            interestListForm2.setAdapter(interestAdapter);
            interestListForm3.setAdapter(interestAdapter);
            interestListForm4.setAdapter(interestAdapter);
            for (int i = 0; i < interestAdapter.getCount(); i++) {
                View item = interestAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                interestContainerForm1.addView(item);
            }
            for (int i = 0; i < interestAdapter.getCount(); i++) {
                View item = interestAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                interestContainerForm2.addView(item);
            }
            for (int i = 0; i < interestAdapter.getCount(); i++) {
                View item = interestAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                interestContainerForm3.addView(item);
            }
            for (int i = 0; i < interestAdapter.getCount(); i++) {
                View item = interestAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                interestContainerForm4.addView(item);
            }
        } else {
            interestInfoForm1.setVisibility(View.GONE);
            interestInfoForm2.setVisibility(View.GONE);
            interestInfoForm3.setVisibility(View.GONE);
            interestInfoForm4.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same scheme for cvModel.getObjectives(). One adapter is shared by the four
     * ListViews, and new rows are created for each container.
     */
    private void setupObjectives()
    {
        ObjectiveAdapter objectiveAdapter = new ObjectiveAdapter(getApplicationContext(),R.layout.objective_row_item_layout, cvModel.getObjectives());
        if(objectiveAdapter.getCount() != 0) {
            objectiveListForm1.setAdapter(objectiveAdapter);
            objectiveListForm2.setAdapter(objectiveAdapter);
            objectiveListForm3.setAdapter(objectiveAdapter);
            objectiveListForm4.setAdapter(objectiveAdapter);
            for (int i = 0; i < objectiveAdapter.getCount(); i++) {
                View item = objectiveAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                objectiveContainerForm1.addView(item);
            }
            for (int i = 0; i < objectiveAdapter.getCount(); i++) {
                View item = objectiveAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                objectiveContainerForm2.addView(item);
            }
            for (int i = 0; i < objectiveAdapter.getCount(); i++) {
                View item = objectiveAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                objectiveContainerForm3.addView(item);
            }
            for (int i = 0; i < objectiveAdapter.getCount(); i++) {
                View item = objectiveAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                objectiveContainerForm4.addView(item);
            }
        } else {
            objectiveInfoForm1.setVisibility(View.GONE);
            objectiveInfoForm2.setVisibility(View.GONE);
            objectiveInfoForm3.setVisibility(View.GONE);
            objectiveInfoForm4.setVisibility(View.GONE);
        }
    }
    // REFERANCES
    private void setupReferences()
    {
        // Follows the same scheme for cvModel.getReferences(), the last section filled by
        // setupContent. With no references, referenceInfoForm1 to 4 are hidden.
        ReferencesAdapter referencesAdapter = new ReferencesAdapter(getApplicationContext(),R.layout.references_row_item_layout, cvModel.getReferences());
        if(referencesAdapter.getCount() != 0) {
            referenceListForm1.setAdapter(referencesAdapter);
            referenceListForm2.setAdapter(referencesAdapter);
            referenceListForm3.setAdapter(referencesAdapter);
            referenceListForm4.setAdapter(referencesAdapter);
            for (int i = 0; i < referencesAdapter.getCount(); i++) {
                View item = referencesAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                referenceContainerForm1.addView(item);
            }
            for (int i = 0; i < referencesAdapter.getCount(); i++) {
                View item = referencesAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                referenceContainerForm2.addView(item);
            }
            for (int i = 0; i < referencesAdapter.getCount(); i++) {
                View item = referencesAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                referenceContainerForm3.addView(item);
            }
            for (int i = 0; i < referencesAdapter.getCount(); i++) {
                View item = referencesAdapter.getView(i, null, null);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                referenceContainerForm4.addView(item);
            }
        } else {
            referenceInfoForm1.setVisibility(View.GONE);
            referenceInfoForm2.setVisibility(View.GONE);
            referenceInfoForm3.setVisibility(View.GONE);
            referenceInfoForm4.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the result of a save. "Yes" closes this activity and sets
     * CreateCvActivity.finishOnResume; "No" only dismisses the dialog and leaves this screen open.
     * From API 21 on, the Material alert theme is used, since older versions lack it.
     */
    private void showSuccessDialog()
    {
        AlertDialog.Builder alert;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            alert = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        else
            alert = new AlertDialog.Builder(this);
        String title = getResources().getString(R.string.cv_created);
        String message = getResources().getString(R.string.cv_created_desc);
        // isUpdate chooses the texts, so saving a CV that arrived with a file name and refId shows
        // the "updated" title and message.
        if(isUpdate == true) {
            title = getResources().getString(R.string.cv_updated);
            message =  getResources().getString(R.string.cv_updated_desc);
        }
        alert.setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // finish() only schedules the close, so the next line still runs and sets
                        // the flag.
                        finish();
                        CreateCvActivity.finishOnResume = true;

                    }
                })
                .setNegativeButton(R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Turns the stored Base64 image string into a Bitmap. BitmapFactory returns null when the
     * decoded bytes are not an image format it can read.
     */
    public Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Loads the banner into adView and creates and loads a new interstitial. The listener shows
     * the interstitial once onAdLoaded fires. The direct call at the end shows it only if it is
     * already loaded at that moment.
     */
    void loadAds()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Uses the context field, so initViews must have set it first.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest interstetialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstetialRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                showInterstitial();
            }
        });
        showInterstitial();
    }
    // --------------------------------- Menu Drawer -------------------------------------
    void selectForm(int position)
    {
        // For positions 0 to 3, makes template position+1 the only visible layout and marks that
        // entry as selected in the menu adapter; for example, position 2 shows form3Layout and
        // hides the other three. Any other value changes no layout, but still updates the adapter
        // index and closes the drawers.
        formMenuAdapter.setSelectedIndex(position);
        drawerLayout.closeDrawers();
        if (position == 0)
        {
            form1Layout.setVisibility(View.VISIBLE);
            form2Layout.setVisibility(View.GONE);
            form3Layout.setVisibility(View.GONE);
            form4Layout.setVisibility(View.GONE);
        }
        if (position == 1)
        {
            form1Layout.setVisibility(View.GONE);
            form2Layout.setVisibility(View.VISIBLE);
            form3Layout.setVisibility(View.GONE);
            form4Layout.setVisibility(View.GONE);
        }
        if (position == 2)
        {
            form3Layout.setVisibility(View.VISIBLE);
            form2Layout.setVisibility(View.GONE);
            form1Layout.setVisibility(View.GONE);
            form4Layout.setVisibility(View.GONE);
        }
        if (position == 3)
        {
            form3Layout.setVisibility(View.GONE);
            form2Layout.setVisibility(View.GONE);
            form1Layout.setVisibility(View.GONE);
            form4Layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps the base context with Calligraphy so its configured fonts are applied to the views
     * this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Creates the drawer toggle, the four-entry template menu and its header, then shows form 1.
     * The header is added only when the list has none, so a repeated call does not add a second
     * one. The item click handler in setListeners subtracts 1 to account for this header.
     */
    public void setupDrawer()
    {
        drawerLayout = (DrawerLayout) findViewById(R.id.cvFormSlideDrawerLayout);
        // The two zero arguments are the resource ids for the open and close accessibility
        // descriptions.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState matches the toggle's indicator to whether the drawer is currently open or
        // closed.
        drawerToggle.syncState();
        formItems = new ArrayList<>();
        formItems.add(new FormMenuItem(getResources().getString(R.string.form1),true));
        formItems.add(new FormMenuItem(getResources().getString(R.string.form2),true));
        formItems.add(new FormMenuItem(getResources().getString(R.string.form3),true));
        formItems.add(new FormMenuItem(getResources().getString(R.string.form4),true));
        formMenuAdapter = new MenuAdapter(this,R.layout.cv_form_mune_row_item, formItems);
        drawerList.setAdapter(formMenuAdapter);
        // Setup header of Drawer
        ViewGroup userView = (ViewGroup) getLayoutInflater().inflate(R.layout.cv_form_drawer_header_layout, null, false);
        if(drawerList.getHeaderViewsCount() == 0)
            drawerList.addHeaderView(userView);

        selectForm(0);
    }

    /**
     * Captures the root layout, writes it to CVMaker/screenShot.png, then hands over to saveAsPdf.
     * Any exception, including one from saveAsPdf, ends in the catch below with a message, and no
     * success dialog appears.
     */
    void saveScreenshot(String filename)
    {
        // Looks up linearRoot at the moment of saving, so the capture shows whichever template
        // selectForm last made visible.
        screenshotBitmap = captureView(getWindow().findViewById(R.id.linearRoot));
        if(screenshotBitmap!= null)
        {
            try
            {
                File file = new File (Environment.getExternalStorageDirectory()+"/CVMaker");
                if (!file.exists())
                    file.mkdir();
                File f = new File(file.getPath(), "screenShot.png");
                try (OutputStream outputStream = new FileOutputStream(f)) {
                    // PNG is lossless, so Android ignores the quality value of 50 and the image
                    // keeps every pixel.
                    screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 50, outputStream);
                    outputStream.flush();
                }
                // Frees the capture's pixels; saveAsPdf reloads the image from the file written
                // above instead.
                screenshotBitmap.recycle();
                saveAsPdf(filename);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Opens FileNameDialog for a result with request code 1, the code onActivityResult checks. In
     * update mode the current file name goes along as the "fileName" extra.
     */
    void openFileNameDialog(){
        Intent intent = new Intent(this, FileNameDialog.class);
        if(isUpdate)
            intent.putExtra("fileName", cvModel.getFileName());
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 1 from openFileNameDialog, and only when an Intent comes back.
        // Its "fileName" extra becomes the name part of the PDF file and the record's fileName.
        if(requestCode == 1 && data != null) {
            String fileName = data.getStringExtra("fileName");
            // PdfDocument exists only from API 19, so earlier versions get a message and nothing
            // is saved.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // In update mode saveAsPdf deletes the old record once the new PDF is written.
                saveScreenshot(fileName);
            } else {
                Toast.makeText(this, getResources().getString(R.string.sorry_cannot_able_to_create_cv), Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * The order of calls matters: MyApplication.applyTheme runs before setContentView inflates the
     * layout, initViews needs that layout, setupContent needs the fields initViews sets, and
     * setListeners needs the drawer list, profile image and print button ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.applyTheme(this);
        setContentView(R.layout.activity_cv_forms);
        initViews();
        setupContent();
        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's back arrow closes the screen without saving anything.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Continues the print flow after the request made by the print button with code 122. Only
     * grantResults[0], the read permission as ordered in that request, is tested. When it is
     * granted the file name dialog opens; otherwise nothing happens, and pressing print again asks
     * once more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 122:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    openFileNameDialog();
            break;
        }
    }
}
