/*
 * Dialog-styled activity for picking the app language among English, Arabic and Turkish. The
 * current choice lives only in which of three check-icon views is visible. restoreSelection sets
 * it from the stored language, each row click shows its own icon and hides the other two, and
 * saveLanguage reads it back on confirm. onCreate runs initViews, setListeners and
 * restoreSelection in that order, since the later two use the views and preferences found first.
 * On confirm the locale is applied; if the language changed, it is stored and
 * SettingsFragment.openHomeOnResume is raised before the dialog closes.
 */
package garlarix.app.com.cvmaker.dialog.language;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.settings.SettingsFragment;
import garlarix.app.com.cvmaker.public_package.public_package.AppPreferences;
import garlarix.app.com.cvmaker.public_package.public_package.MyApplication;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LanguageDialog extends Activity {

    Context activityContext;
    Button confirmButton, cancelButton;
    LinearLayout correctIconEnglish, correctIconArabic, englishLayout,
            arabicLayout, correctIconTurkish, turkishLayout;
    /**
     * Both preference objects are built on this activity; languagePrefs is read and written by the
     * selection logic, and localePrefs is only read on configuration changes.
     */
    private AppPreferences languagePrefs;
    private AppPreferences localePrefs;

    /**
     * Initialize all views on this activity
     */
    private void initViews() {
        activityContext = LanguageDialog.this;
        localePrefs = new AppPreferences(activityContext);
        confirmButton = (Button) findViewById(R.id.buttonConfirm);
        cancelButton = (Button) findViewById(R.id.buttonCancel);
        correctIconArabic = (LinearLayout) findViewById(R.id.linearCorrectIconArabic);
        correctIconEnglish = (LinearLayout) findViewById(R.id.linearCorrectIconEnglish);
        correctIconTurkish = (LinearLayout) findViewById(R.id.linearCorrectIconTurkish);
        englishLayout = (LinearLayout) findViewById(R.id.linearEnglish);
        arabicLayout = (LinearLayout) findViewById(R.id.linearArabic);
        turkishLayout = (LinearLayout) findViewById(R.id.linearTurkish);
        languagePrefs = new AppPreferences(LanguageDialog.this);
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

        arabicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Exactly one check icon is visible after any row click, which is what
                // saveLanguage relies on.
                correctIconArabic.setVisibility(View.VISIBLE);
                correctIconEnglish.setVisibility(View.GONE);
                correctIconTurkish.setVisibility(View.GONE);
            }
        });

        englishLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                correctIconArabic.setVisibility(View.GONE);
                correctIconEnglish.setVisibility(View.VISIBLE);
                correctIconTurkish.setVisibility(View.GONE);
            }
        });

        turkishLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                correctIconArabic.setVisibility(View.GONE);
                correctIconEnglish.setVisibility(View.GONE);
                correctIconTurkish.setVisibility(View.VISIBLE);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                saveLanguage();
            }
        });
    }

    /**
     * Save users Language to preference
     */
    private void saveLanguage() {
        // The first visible icon wins in the order English, Arabic; if neither is visible the
        // choice falls to Turkish, so with no icon shown at all the result is Turkish and tr.
        String local, language = "English";
        if (correctIconEnglish.getVisibility() == View.VISIBLE) {
            language = "English";
            local = "en_US";
        } else if (correctIconArabic.getVisibility() == View.VISIBLE) {
            language = "Arabic";
            local = "ar";
        } else {
            language = "Turkish";
            local = "tr";
        }

        // The locale is applied on every confirm, even when the language is unchanged.
        MyApplication.setLocale(LanguageDialog.this, local);
        // Compared without case, so a stored "english" counts as the same as "English" and is not
        // rewritten; only a real change writes the preference and sets the flag read by
        // SettingsFragment.
        if (!languagePrefs.getLanguage().equalsIgnoreCase(language)) {
            languagePrefs.setLanguage(language);
            SettingsFragment.openHomeOnResume = true;
        }

        // Closes on every confirm; the choice made here is not returned as an activity result.
        finish();
    }

    /**
     * Restore previously selected language
     */
    private void restoreSelection() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // A stored value that is none of the three cases changes no icon, leaving the visibility
        // the layout started with.
        switch (languagePrefs.getLanguage()) {
            case "Arabic":
                correctIconArabic.setVisibility(View.VISIBLE);
                correctIconEnglish.setVisibility(View.GONE);
                correctIconTurkish.setVisibility(View.GONE);
                break;
            case "English":
                correctIconArabic.setVisibility(View.GONE);
                correctIconEnglish.setVisibility(View.VISIBLE);
                correctIconTurkish.setVisibility(View.GONE);
                break;
            case "Turkish":
                correctIconArabic.setVisibility(View.GONE);
                correctIconEnglish.setVisibility(View.GONE);
                correctIconTurkish.setVisibility(View.VISIBLE);
                break;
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
        String local = "en_US";
        // Same language-to-locale mapping as in saveLanguage, with en_US for any unmatched value.
        switch (localePrefs.getLanguage()) {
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
        setContentView(R.layout.language_dialog);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // Portrait is forced only below Android 8.0 (API 26); from 8.0 on the orientation is left
        // free.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();
        setListeners();
        // Runs after initViews because it needs languagePrefs and the icon views to be set.
        restoreSelection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
