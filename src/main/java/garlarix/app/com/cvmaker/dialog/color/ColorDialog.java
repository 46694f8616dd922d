/*
 * Lets the user pick one of four theme colours (blue, silver, pink, green) and saves the choice.
 * onCreate binds the views, attaches the click listeners, then marks the saved colour. Each colour
 * row shows its own check layout and hides the other three, so the visible check is the pending
 * choice. Confirm reads which check is visible, writes that colour name through AppPreferences,
 * raises SettingsFragment's static openHomeOnResume flag and closes. Cancel closes without saving.
 */
package garlarix.app.com.cvmaker.dialog.color;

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

public class ColorDialog extends Activity {

    Button confirmButton, cancelButton;
    /**
     * Each colour has a tappable row layout and a check layout. The visible check layout marks the
     * choice that confirm will save.
     */
    LinearLayout blueCheckLayout, blueLayout, silverLayout, silverCheckLayout, pinkCheckLayout, pinkLayout, greenLayout, greenCheckLayout;
    private AppPreferences preferences;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy before the activity uses it, so views inflated
        // later go through that wrapper.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Maps the saved language name to a locale code: "Arabic" gives "ar", "Turkish" gives
        // "tr", and any other value, such as "English", keeps "en_US". The result is passed to
        // MyApplication.setLocale on the application context.
        String language = preferences.getLanguage();
        String languageToLoad = "en_US";

        switch (language) {
            case "Arabic":
                languageToLoad = "ar";
                break;
            case "Turkish":
                languageToLoad = "tr";
                break;
        }
        MyApplication.setLocale(getApplicationContext(), languageToLoad);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it changes is in place when the layout is
        // inflated.
        MyApplication.applyDialogTheme(this);
        setContentView(R.layout.dialog_color);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        // Portrait is requested only below API 26 (Android O). From O on, orientation is left as
        // the manifest and system give it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection ResourceType
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Order matters: setListeners and restoreColorSelection use the fields bindViews fills,
        // including preferences.
        bindViews();
        setListeners();
        restoreColorSelection();
    }


    /**
     * initialize UI elements
     */
    private void bindViews() {
        confirmButton = (Button) findViewById(R.id.buttonConfirm);
        cancelButton = (Button) findViewById(R.id.buttonCancel);
        blueCheckLayout = (LinearLayout) findViewById(R.id.linearCheckCurrantBlue);
        blueLayout = (LinearLayout) findViewById(R.id.linearBlue);
        silverLayout = (LinearLayout) findViewById(R.id.linearSilver);
        silverCheckLayout = (LinearLayout) findViewById(R.id.linearCheckCurrantSilver);
        pinkCheckLayout = (LinearLayout) findViewById(R.id.linearCheckCurrantPink);
        pinkLayout = (LinearLayout) findViewById(R.id.linearPink);
        greenLayout = (LinearLayout) findViewById(R.id.linearGreen);
        greenCheckLayout = (LinearLayout) findViewById(R.id.linearCheckCurrantGreen);
        preferences = new AppPreferences(this);
    }


    /**
     * preload views listeners,
     * that click listeners for dialog view's
     */

    private void setListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();  // Close color dialog
            }
        });
        // A one-element array lets the anonymous listener change it. It starts as "blue" and keeps
        // its last value if no check layout is visible when confirm is pressed.
        final String[] selectedColor = {"blue"};


        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (blueCheckLayout.getVisibility() == View.VISIBLE) {
                    selectedColor[0] = "blue";
                } else if (silverCheckLayout.getVisibility() == View.VISIBLE) {
                    selectedColor[0] = "silver";
                } else if (pinkCheckLayout.getVisibility() == View.VISIBLE) {
                    selectedColor[0] = "pink";
                } else if (greenCheckLayout.getVisibility() == View.VISIBLE) {
                    selectedColor[0] = "green";
                }
                preferences.setTheme(selectedColor[0]);
                // Static flag on SettingsFragment, set only when a colour is saved, not on cancel.
                SettingsFragment.openHomeOnResume = true;
                finish();
            }
        });

        // Each row listener shows its own check layout and hides the other three, which makes the
        // tapped colour the pending choice.
        blueLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blueCheckLayout.setVisibility(View.VISIBLE);
                silverCheckLayout.setVisibility(View.GONE);
                pinkCheckLayout.setVisibility(View.GONE);
                greenCheckLayout.setVisibility(View.GONE);
            }
        });
        silverLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blueCheckLayout.setVisibility(View.GONE);
                silverCheckLayout.setVisibility(View.VISIBLE);
                pinkCheckLayout.setVisibility(View.GONE);
                greenCheckLayout.setVisibility(View.GONE);
            }
        });
        pinkLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blueCheckLayout.setVisibility(View.GONE);
                silverCheckLayout.setVisibility(View.GONE);
                pinkCheckLayout.setVisibility(View.VISIBLE);
                greenCheckLayout.setVisibility(View.GONE);
            }
        });
        greenLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                blueCheckLayout.setVisibility(View.GONE);
                silverCheckLayout.setVisibility(View.GONE);
                pinkCheckLayout.setVisibility(View.GONE);
                greenCheckLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * show the check mark of the saved theme color
     */
    private void restoreColorSelection() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Marks the stored theme. Any stored value other than the four names falls to default and
        // shows blue, the same fallback the confirm listener starts from.
        switch (preferences.getTheme()) {

            case "blue":
                blueCheckLayout.setVisibility(View.VISIBLE);
                silverCheckLayout.setVisibility(View.GONE);
                pinkCheckLayout.setVisibility(View.GONE);
                break;

            case "silver":
                blueCheckLayout.setVisibility(View.GONE);
                silverCheckLayout.setVisibility(View.VISIBLE);
                pinkCheckLayout.setVisibility(View.GONE);
                break;

            case "pink":
                blueCheckLayout.setVisibility(View.GONE);
                silverCheckLayout.setVisibility(View.GONE);
                pinkCheckLayout.setVisibility(View.VISIBLE);
                break;

            case "green":
                blueCheckLayout.setVisibility(View.GONE);
                silverCheckLayout.setVisibility(View.GONE);
                pinkCheckLayout.setVisibility(View.GONE);
                greenCheckLayout.setVisibility(View.VISIBLE);
                // Returns early so the shared line below, which hides the green check, does not
                // undo the green selection. The other cases break or fall out of the switch and
                // reach it.
                return;


            default:
                blueCheckLayout.setVisibility(View.VISIBLE);
                silverCheckLayout.setVisibility(View.GONE);
                pinkCheckLayout.setVisibility(View.GONE);
        }
        greenCheckLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
