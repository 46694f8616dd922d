/*
 * Collects the personal section of a CV. It binds views from the host activity, pre-fills them
 * from the database when a "refId" argument is present, and on Next copies validated fields into
 * CreateCvActivity.personalInfo before paging on. A photo comes from a chooser offering a gallery
 * pick and camera capture. The result is rotated by its EXIF tag, scaled to 960 px on the longer
 * side, JPEG-compressed and kept as Base64 in photoBase64, which validateAndSave copies into the
 * model. onActivityCreated must bind views before setting listeners and loading data, since both
 * use the view fields.
 */
package garlarix.app.com.cvmaker.create_cv.create.fragments;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.PersonalInfo;
import garlarix.app.com.cvmaker.dialog.date_dialog.MyDatePickerDialog;
import garlarix.app.com.cvmaker.public_package.base.BaseFragment;
import garlarix.app.com.cvmaker.public_package.storage.CvDatabaseHelper;
import garlarix.app.com.cvmaker.public_package.validation.Validator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Form page for the personal part of a CV. It fills CreateCvActivity.personalInfo from the fields and an
 * optional photo, which is kept as a Base64 JPEG string.
 */
public class PersonalInfoFragment extends BaseFragment {

    /**
     * Empty means no photo is chosen. validateAndProceed then asks before moving on, and the empty
     * value is stored in the model as is.
     */
    String photoBase64 = "";
    CircleImageView photoView;
    Button nextButton;
    ScrollView scrollView;
    LinearLayout selectImageLayout;
    EditText fullNameField;
    EditText mobileField;
    EditText emailField;
    EditText addressField;
    TextView birthdayView;
    TextView selectImageText;
    SwitchButton genderSwitch;
    /**
     * Request code passed to startActivityForResult; onActivityResult only handles results that
     * carry this same code.
     */
    private int imageRequestCode = 3;
    private Context context;


    /**
     * Returns a filtered, rotated copy, or null when the allocation runs out of memory;
     * fixOrientation then falls back to the unrotated source.
     */
    private static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    // Rotates the bitmap according to the EXIF orientation stored in the image file.
    private static Bitmap fixOrientation(Bitmap src, String absolutePath) {
        Bitmap bitmap = src;
        try {
            // If the path can't be read, for example the "" that getImagePath returns on failure,
            // the catch below returns the bitmap still unrotated.
            ExifInterface exif = new ExifInterface(absolutePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Orientation values other than the three rotations, such as mirrored ones, leave the
            // bitmap as it was.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateBitmap(src, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateBitmap(src, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateBitmap(src, 270);
                    break;

            }
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
        // A rotation that ran out of memory gives null, and the unrotated source is kept then.
        return bitmap == null ? src : bitmap;
    }

    /**
     * Looks up the file path in the media DATA column so the EXIF orientation can be read from the
     * file. On any failure it shows a toast and returns "". The cursor is closed either way.
     */
    public static String getImagePath(Context context, Uri contentUri) {
        try (Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null)) {
            // Only the first row of the query is read. A null cursor makes this throw, which the
            // catch turns into the toast and "".
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.please_select_other_image_from_other_source), Toast.LENGTH_SHORT).show();
            return "";
        }
    }

    /**
     * Loads the chosen image and applies its EXIF rotation. It then scales the image so the longer
     * side is 960 px, stores it as Base64 in photoBase64 and shows it. If the full-size load
     * throws, the bitmap in the result's "data" extra is used instead; with neither, the user is
     * asked for another image and the photo stays as it was.
     */
    private void loadSelectedImage(Context context, Intent data) {
        // Stays null when data is null or the load fails with no "data" extra, which ends the
        // method at the null check below.
        Bitmap bm = null;
        try {
            if (data != null) {
                bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data.getData());
            }
        } catch (Exception e) {
            // data can't be null here, because the full-size load is only attempted for non-null
            // data.
            if (data.getExtras() != null)
                bm = (Bitmap) data.getExtras().get("data");
            e.printStackTrace();
        }
        if (bm == null) {
            Toast.makeText(context, context.getResources().getString(R.string.please_select_other_image_from_other_source), Toast.LENGTH_SHORT).show();
            return;
        }
        // Runs after the null check so the bitmap to rotate exists. The path lookup may fail for a
        // camera thumbnail result and show its own toast, and the image is then used unrotated.
        bm = fixOrientation(bm, getImagePath(context, data.getData()));
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Scale so that the longer side is 960 pixels.
        int newWidth = 960, newHeight = 960;
        // Landscape 4000x3000 gives 960x720 (3000*960/4000). Portrait 3000x4000 and square images
        // take the else branch, giving 720x960 and 960x960. Smaller images are scaled up: 480x320
        // becomes 960x640.
        if (width > height) {
            newHeight = (height * newWidth) / width;
        } else {
            newWidth = (width * newHeight) / height;
        }
        // filter=false scales by nearest neighbour rather than bilinear filtering.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, false);
        // The same scaled bitmap is both stored and shown, so the preview matches what is saved.
        photoBase64 = encodeBitmap(resizedBitmap);
        photoView.setImageBitmap(resizedBitmap);
    }

    private void requestImagePermission() {
        // On API 23 and up the picker opens only from onRequestPermissionsResult, and only if the
        // first permission, storage read, is granted. Below 23 it opens straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123);
        } else {
            startImagePicker();
        }
    }

    private void startImagePicker() {
        // No output URI is set on the capture intent, so a camera result carries only the small
        // bitmap in the "data" extra. loadSelectedImage falls back to that bitmap.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent chooserIntent;
        String title = getResources().getString(R.string.select_or_take_a_new_picture);
        // Up to KitKat the chooser wraps an openable GET_CONTENT picker. Later versions use
        // ACTION_PICK on external images. Both add the camera as an extra choice.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Intent i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            chooserIntent = Intent.createChooser(i, title);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
            startActivityForResult(chooserIntent, imageRequestCode);
        } else if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Intent chooseFile = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            Intent intent = Intent.createChooser(chooseFile, title);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
            startActivityForResult(intent, imageRequestCode);
        }
    }


    /**
     * Runs only when the arguments hold "refId". Otherwise every field keeps its layout default.
     */
    private void loadPersonalInfo() {
        CvDatabaseHelper db = new CvDatabaseHelper(getContext());
        if (getArguments() != null) {
            if (getArguments().containsKey("refId")) {
                PersonalInfo personalInfo = db.loadPersonalInfo(getArguments().getString("refId"));
                fullNameField.setText(personalInfo.getFullName().toString());
                addressField.setText(personalInfo.getAddress().toString());
                emailField.setText(personalInfo.getEmail().toString());
                mobileField.setText(personalInfo.getPhone().toString());
                birthdayView.setText(personalInfo.getBirthDate().toString());
                // A checked switch means "male", the same mapping validateAndSave uses when
                // saving.
                genderSwitch.setChecked(personalInfo.getGender().equalsIgnoreCase("male"));
                if (!personalInfo.getImage().equalsIgnoreCase("")) {
                    photoView.setImageBitmap(decodeBase64(personalInfo.getImage()));
                    // The stored string is kept as well as shown, so saving again keeps the photo
                    // without picking it anew.
                    photoBase64=personalInfo.getImage();
                }

            }
        }
    }

    private void setupClickListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndProceed();
            }
        });
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyDatePickerDialog.class);
                // The target view is handed to the dialog activity through a static field, which
                // is set before the activity starts.
                MyDatePickerDialog.dateField = birthdayView;
                startActivity(intent);
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch in the form turns ViewPager swiping off. Returning false lets the
                // scroll view still scroll, so only the Next button moves forward.
                CreateCvActivity.viewPager.setPagingEnabled(false);
                return false;
            }
        });
        selectImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestImagePermission();
            }
        });
    }

    private void validateAndProceed() {
        if (validateAndSave()) {
            // With no photo, Yes moves on without one. No puts an error on the select-image label
            // and asks its parent to bring it into view.
            if (photoBase64.equalsIgnoreCase("")) {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(context);
                }
                builder.setTitle(R.string.alert_title_select_image)
                        .setMessage(R.string.alert_message_on_select_image)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                CreateCvActivity.nextPage();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                selectImageText.setError(getResources().getString(R.string.select_or_take_a_new_picture));
                                selectImageText.getParent().requestChildFocus(selectImageText, selectImageText);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                // Stops here so the unconditional nextPage below doesn't also run while the dialog
                // is up.
                return;
            }
            CreateCvActivity.nextPage();
        } else {
            // Swiping stays off after a failed check, so the user can't swipe past invalid fields.
            CreateCvActivity.viewPager.setPagingEnabled(false);
        }
    }

    /**
     * Views are found through the whole activity, not this fragment's view. Each id must therefore
     * be unique across the pager's pages, or another page's view could be returned.
     */
    private void findViews() {
        nextButton = (Button) getActivity().findViewById(R.id.buttonNextPersonalInfo);
        birthdayView = (TextView) getActivity().findViewById(R.id.textViewBirthday);
        emailField = (EditText) getActivity().findViewById(R.id.editTextEmail);
        fullNameField = (EditText) getActivity().findViewById(R.id.editTextFullName);
        mobileField = (EditText) getActivity().findViewById(R.id.editTextMobileNumber);
        addressField = (EditText) getActivity().findViewById(R.id.editTextAddress);
        genderSwitch = (SwitchButton) getActivity().findViewById(R.id.switchGender);
        photoView = (CircleImageView) getActivity().findViewById(R.id.imageViewUser);
        scrollView = (ScrollView) getActivity().findViewById(R.id.scrollViewPersonalInfo);
        selectImageLayout = (LinearLayout) getActivity().findViewById(R.id.linearSelectImage);
        selectImageText = (TextView) getActivity().findViewById(R.id.textViewSelectImage);
    }

    /**
     * Reverses encodeBitmap. BitmapFactory returns null when the bytes aren't a decodable image.
     */
    public Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_info, container, false);
    }

    public String encodeBitmap(Bitmap input) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // JPEG at quality 70 keeps the stored string small. NO_WRAP keeps line breaks out of the
        // Base64 text.
        input.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // A cancelled picker returns RESULT_CANCELED, so the current photo is left untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == imageRequestCode) {

            loadSelectedImage(getContext(), imageReturnedIntent);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // grantResults is empty when the request is interrupted. Only the first result,
                // storage read, is checked, and a denial simply does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startImagePicker();
                }
                return;
            }
            default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance, and so photoBase64, across configuration changes.
        setRetainInstance(true);
        context = getContext();
        findViews();
        setupClickListeners();
        loadPersonalInfo();
    }

    boolean validateAndSave() {
        // personalInfo is replaced before validation runs, so after a failed check it holds an empty
        // PersonalInfo.
        CreateCvActivity.personalInfo = new PersonalInfo();
        // Clears earlier errors first, so only fields failing on this pass show one.
        selectImageText.setError(null);
        emailField.setError(null);
        fullNameField.setError(null);
        mobileField.setError(null);
        birthdayView.setError(null);
        addressField.setError(null);
        // The checks short-circuit in this order: email, name, mobile, birthday, address. The
        // first failure ends the pass, and later fields go unchecked.
        if (Validator.validateEmail(getContext(), emailField)
                && Validator.validateRequired(getContext(), fullNameField)
                && Validator.validateMobileNumber(getContext(), mobileField)
                && Validator.validateRequired(getContext(), birthdayView)
                && Validator.validateRequired(getContext(), addressField)) {
            CreateCvActivity.personalInfo.setEmail(emailField.getText().toString());
            CreateCvActivity.personalInfo.setAddress(addressField.getText().toString());
            CreateCvActivity.personalInfo.setPhone(mobileField.getText().toString());
            CreateCvActivity.personalInfo.setGender(genderSwitch.isChecked() ? "male" : "female");
            CreateCvActivity.personalInfo.setFullName(fullNameField.getText().toString());
            CreateCvActivity.personalInfo.setBirthDate(birthdayView.getText().toString());
            // May store "" when the user chose to continue without a photo.
            CreateCvActivity.personalInfo.setImage(photoBase64);
            return true;
        }
        return false;
    }
}
