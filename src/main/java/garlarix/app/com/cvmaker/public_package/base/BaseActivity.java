/*
 * Base class for the app's activities. The base context is wrapped with Calligraphy before it is
 * attached, and onCreate then runs init. Init sets the window animation, locks portrait
 * orientation, hides the keyboard, and loads the stored language and star string into public
 * fields that subclasses read. The soft keyboard is hidden again on resume, on back press and
 * before destroy.
 */
package garlarix.app.com.cvmaker.public_package.base;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.public_package.public_package.AppPreferences;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    public AppPreferences languageSettings;
    public String currentLanguage;
    public String starText = "";
    private InputMethodManager inputMethodManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping at attach time, before any layout is inflated, is what lets Calligraphy apply
        // its fonts to the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init uses the window and resources, so it runs only after super.onCreate has set the
        // activity up.
        init();
    }

    void init() {
        getWindow().getAttributes().windowAnimations = R.style.windows_animation;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        hideKeyboard();
        languageSettings = new AppPreferences(getApplicationContext());
        currentLanguage = languageSettings.getLanguage();
        starText = getResources().getString(R.string.star);
    }


    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboard();

    }

    /*
     * function to hide key board
     */
    public void hideKeyboard() {

        // Only a focused view supplies a window token to close the keyboard against; with nothing
        // focused the keyboard is left as it is.
        View view = getCurrentFocus();
        if (view != null) {

            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    @Override
    protected void onDestroy() {
        hideKeyboard();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();

    }

}
