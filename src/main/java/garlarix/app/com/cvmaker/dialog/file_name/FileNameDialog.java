/*
 * Dialog-styled activity that asks for a file name, prefilled from an incoming "fileName" extra
 * when present. onCreate sets the layout, then initViews, setListeners and applyIntentData run in
 * that order, since the listeners and the prefill use the views found first. Confirm returns the
 * typed text to the caller as a "fileName" extra with result code 1000. Cancel closes with no
 * result set, and an empty entry keeps the dialog open with an error on the field.
 */
package garlarix.app.com.cvmaker.dialog.file_name;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.form.main.CvFormsActivity;
import garlarix.app.com.cvmaker.public_package.public_package.AppPreferences;
import garlarix.app.com.cvmaker.public_package.public_package.MyApplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FileNameDialog extends Activity {

    Button confirmButton, cancelButton;
    EditText fileNameInput;

    private Context activityContext;
    /**
     * Read on configuration changes to pick the locale code for the stored language.
     */
    private AppPreferences languagePrefs;

    /**
     * Initialize all views on this activity
     */
    private void initViews() {
        activityContext = FileNameDialog.this;
        languagePrefs = new AppPreferences(activityContext);
        confirmButton = (Button) findViewById(R.id.buttonConfirm);
        cancelButton = (Button) findViewById(R.id.buttonCancel);
        fileNameInput = (EditText) findViewById(R.id.editTextFileName);
    }

    /**
     * Setup all click listeners
     */
    private void setListeners() {

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only a zero-length entry is rejected; a name of spaces only, such as " ", passes
                // this check and is returned as typed.
                if (!fileNameInput.getText().toString().equalsIgnoreCase("")) {
                    // The intent only carries the result back through setResult; nothing here
                    // starts the named activity.
                    Intent intent = new Intent(FileNameDialog.this, CvFormsActivity.class);
                    intent.putExtra("fileName", fileNameInput.getText().toString());

                    // The caller has to test for result code 1000, not RESULT_OK, to pick up the
                    // name.
                    FileNameDialog.this.setResult(1000, intent);
                    finish();
                } else {
                    fileNameInput.setError(FileNameDialog.this.getResources().getString(R.string.please_enter_file_name));
                }
            }
        });
    }

    /**
     * Hide the keyboard and fill in the file name passed in the intent
     */
    private void applyIntentData() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Without the extra the field keeps its layout default, so a fresh dialog starts from
        // that.
        if (getIntent().hasExtra("fileName")) {
            fileNameInput.setText(getIntent().getStringExtra("fileName"));
        }
    }

    /*
     * For text Font
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // English is the fallback: a stored language matching none of the three cases leaves
        // en_US, so "French" gives en_US.
        String local = "en_US";
        switch (languagePrefs.getLanguage()) {
            case "Arabic":
                local = "ar";
                break;
            case "English":
                local = "en_US";
                break;
            case "Turkish":
                local = "tr";
                break;
        }
        MyApplication.setLocale(getApplicationContext(), local);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.applyDialogTheme(this);
        setContentView(R.layout.file_name_dialog);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        initViews();
        setListeners();
        applyIntentData();
    }

    @Override
    protected void onDestroy() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onDestroy();
    }
}
