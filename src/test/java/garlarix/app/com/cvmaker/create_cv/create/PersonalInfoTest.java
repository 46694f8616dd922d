/*
 * Exercises the wizard's first page in CreateCvActivity: its field checks, its photo prompt and
 * the photo path. Each test opens a fresh activity with open(), and next() taps the page's Next
 * and drains the main looper. Results are read from CreateCvActivity's static viewPager and
 * personalInfo. Photos arrive through pick(), which grants the permissions, finds the chooser
 * among started activities and hands the result back. A content provider registered under the
 * gallery authority answers the app's file-path lookup.
 */
package garlarix.app.com.cvmaker.create_cv.create;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 (personal info page) and 3 (its photo). */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    /**
     * Static because Robolectric creates the Gallery provider itself; a test sets it before the
     * provider can be queried.
     */
    private static File photo;
    private Activity wizard;

    /** The gallery the picker returns from: it knows the picked image's file path. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection and filter and always returns one row whose DATA column is
         * the photo's absolute path, so photo must be set first or this throws a
         * NullPointerException.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{photo.getAbsolutePath()});
            return cursor;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private void open() {
        wizard = Robolectric.buildActivity(CreateCvActivity.class).setup().get();
    }

    /**
     * Typed as TextView so the same helper can set text and read errors on both the edit texts and
     * the birthday text view.
     */
    private TextView field(int id) {
        return wizard.findViewById(id);
    }

    private void next() {
        wizard.findViewById(R.id.buttonNextPersonalInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fill(String email, String name, String mobile, String birthday, String address) {
        field(R.id.editTextEmail).setText(email);
        field(R.id.editTextFullName).setText(name);
        field(R.id.editTextMobileNumber).setText(mobile);
        field(R.id.textViewBirthday).setText(birthday);
        field(R.id.editTextAddress).setText(address);
    }

    /** Next with one field wrong: the page stays and only that field shows the message. */
    private void refused(int wrongField, int message) {
        next();
        // Page 0 is the personal info page, so still being there means Next was refused.
        assertEquals(0, CreateCvActivity.viewPager.getCurrentItem());
        assertEquals(wizard.getString(message), field(wrongField).getError().toString());
    }

    /** Taps the photo, allows the permissions and answers the picker (once per activity). */
    private void pick(int resultCode, Intent result) {
        wizard.findViewById(R.id.linearSelectImage).performClick();
        // The last permission request carries the request code and names that
        // onRequestPermissionsResult is called with below.
        ShadowActivity.PermissionsRequest request = shadowOf(wizard).getLastRequestedPermission();
        shadowOf(wizard.getApplication()).grantPermissions(request.requestedPermissions);
        // Two zeros, that is PERMISSION_GRANTED twice, which matches a request for exactly two
        // permissions.
        wizard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);
        Intent chooser;
        do {  // passes over the host's permission screens
            chooser = shadowOf(wizard).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // The chooser must wrap ACTION_PICK; the result is then addressed to the chooser intent,
        // because that is the one started for a result.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(wizard).receiveResult(chooser, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap shownPhoto() {
        // The casts require a BitmapDrawable in the image view; tests compare the returned object
        // before and after a pick to tell whether it was replaced.
        return ((BitmapDrawable) ((ImageView) wizard.findViewById(R.id.imageViewUser)).getDrawable()).getBitmap();
    }

    @Test
    public void eachRequiredFieldIsCheckedAndNoPhotoIsAsked() {
        open();
        // With everything empty, email is checked first, so it alone carries the required message.
        refused(R.id.editTextEmail, R.string.required);
        fill("jane@", "", "", "", "");
        // The checks run in this order: email empty, then malformed, then full name, then a
        // 7-digit mobile refused where 8 digits pass, then birthday, then address.
        refused(R.id.editTextEmail, R.string.please_enter_valid_email_format);
        fill("jane@example.com", "", "", "", "");
        refused(R.id.editTextFullName, R.string.required);
        fill("jane@example.com", "Jane Roe", "1234567", "", "");
        refused(R.id.editTextMobileNumber, R.string.must_be_at_least_8_number);
        fill("jane@example.com", "Jane Roe", "12345678", "", "");
        refused(R.id.textViewBirthday, R.string.required);
        fill("jane@example.com", "Jane Roe", "12345678", "1990-5-17", "");
        refused(R.id.editTextAddress, R.string.required);
        // Once email is valid, its earlier error has been cleared rather than left standing.
        assertNull(field(R.id.editTextEmail).getError());

        fill("jane@example.com", "Jane Roe", "12345678", "1990-5-17", "1 Main St");
        next();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(wizard.getString(R.string.alert_title_select_image), shadowOf(ask).getTitle().toString());
        // Declining the photo prompt keeps page 0 and puts the error on the select-image text.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, CreateCvActivity.viewPager.getCurrentItem());
        assertEquals(wizard.getString(R.string.select_or_take_a_new_picture), field(R.id.textViewSelectImage).getError().toString());

        ((com.kyleduo.switchbutton.SwitchButton) wizard.findViewById(R.id.switchGender)).setChecked(true);
        // The gender switch was checked just above, and it is read back as male below.
        next();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the prompt without a photo moves on to page 1 and stores an empty image
        // string.
        assertEquals(1, CreateCvActivity.viewPager.getCurrentItem());
        assertEquals("12345678", CreateCvActivity.personalInfo.getPhone());
        assertEquals("1 Main St", CreateCvActivity.personalInfo.getAddress());
        assertEquals("male", CreateCvActivity.personalInfo.getGender());
        assertEquals("", CreateCvActivity.personalInfo.getImage());
    }

    @Test
    public void aPickedPhotoIsTurnedUprightScaledShownAndKept() throws Exception {
        // A 400x200 landscape photo, red above blue, that its EXIF says to turn 90 degrees.
        open();
        // The JPEG is written first and its EXIF edited afterwards, because saveAttributes
        // rewrites an existing file.
        photo = new File(wizard.getCacheDir(), "photo.jpg");
        Bitmap taken = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.BLUE);
        // Rows 0 to 99 turn red and rows 100 to 199 keep the blue fill.
        for (int y = 0; y < 100; y++) for (int x = 0; x < 400; x++) taken.setPixel(x, y, Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            taken.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Its authority matches the provider registered below. registerInputStream supplies the
        // bytes opened for this URI, while the provider supplies the file path.
        Uri uri = Uri.parse("content://gallery/images/1");
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        shadowOf(wizard.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));

        pick(Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap shown = shownPhoto();
        // Traced: 400x200 turned 90 degrees gives 200x400, which is scaled by 2.4 to 480x960, so
        // the longer side ends at 960.
        assertEquals(480, shown.getWidth());
        assertEquals(960, shown.getHeight());
        // A clockwise quarter turn moves the red top to the right, so x 440 is red and x 40 is
        // blue, both at mid height 480; the loose thresholds allow for JPEG loss.
        assertTrue("red turned to the right", Color.red(shown.getPixel(440, 480)) > 200 && Color.blue(shown.getPixel(440, 480)) < 60);
        assertTrue("blue turned to the left", Color.blue(shown.getPixel(40, 480)) > 200 && Color.red(shown.getPixel(40, 480)) < 60);
        fill("jane@example.com", "Jane Roe", "12345678", "1990-5-17", "1 Main St");
        next();
        assertEquals(1, CreateCvActivity.viewPager.getCurrentItem());
        // The kept image is Base64 of an encoded bitmap that decodes back to the same 480x960 size
        // that was shown.
        byte[] kept = Base64.decode(CreateCvActivity.personalInfo.getImage(), Base64.DEFAULT);
        Bitmap decoded = BitmapFactory.decodeByteArray(kept, 0, kept.length);
        assertEquals(480, decoded.getWidth());
        assertEquals(960, decoded.getHeight());
    }

    @Test
    public void aCameraThumbnailIsScaledUpAndACancelledOrEmptyPickChangesNothing() {
        open();
        // assertSame checks identity, so a cancelled pick must not set even an equal new bitmap.
        Bitmap shownBefore = shownPhoto();
        pick(Activity.RESULT_CANCELED, null);
        assertSame(shownBefore, shownPhoto());

        // An answer with neither an image address nor a thumbnail asks for another image.
        open();
        shownBefore = shownPhoto();
        ShadowToast.reset();
        // An OK result with an empty Intent carries neither a data URI nor a data extra.
        pick(Activity.RESULT_OK, new Intent());
        assertSame(shownBefore, shownPhoto());
        assertEquals(wizard.getString(R.string.please_select_other_image_from_other_source), ShadowToast.getTextOfLatestToast());

        // The camera answers with a small bitmap in "data" and no image address.
        open();
        Intent camera = new Intent();
        camera.putExtra("data", Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        pick(Activity.RESULT_OK, camera);
        // 100x50 is scaled by 9.6 to 960x480, so here too the longer side ends at 960.
        assertEquals(960, shownPhoto().getWidth());
        assertEquals(480, shownPhoto().getHeight());
        assertEquals(wizard.getString(R.string.please_select_other_image_from_other_source), ShadowToast.getTextOfLatestToast());
    }
}
