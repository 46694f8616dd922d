package garlarix.app.com.cvmaker.public_package.base;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.public_package.public_package.AppPreferences;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.b.l;
import android.view.inputmethod.InputMethodManager;

/**
 * Fragment counterpart of BaseActivity: on creation it hides the soft keyboard and reads language
 * and star text.
 */
public class BaseFragment extends l {
    /**
     * Static, so every fragment shares the instance set by the latest one created.
     */
    public static AppPreferences languageSettings;
    public String currentLanguage;
    public String starText = "";
    private InputMethodManager inputMethodManager;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        init();
    }

    void init() {
        b(true);
        inputMethodManager = (InputMethodManager)
                l().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                r().getWindowToken(), 0);
        languageSettings = new AppPreferences(k());
        currentLanguage = languageSettings.getLanguage();
        starText = m().getString(R.string.star);

    }


}
