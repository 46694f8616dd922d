/*
 * Base class for fragments. Once the host activity is created, init retains the instance across
 * configuration changes, hides the soft keyboard using the fragment's own view token, and reads
 * the stored language and star string.
 */
package garlarix.app.com.cvmaker.public_package.base;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.public_package.public_package.AppPreferences;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

public class BaseFragment extends Fragment {
    /**
     * Static, so every fragment instance shares the preferences object created most recently.
     */
    public static AppPreferences languageSettings;
    public String currentLanguage;
    public String starText = "";
    private InputMethodManager inputMethodManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    void init() {
        setRetainInstance(true);
        // getView must be non-null here, so init relies on onCreateView having returned a view.
        inputMethodManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                getView().getWindowToken(), 0);
        languageSettings = new AppPreferences(getContext());
        currentLanguage = languageSettings.getLanguage();
        starText = getResources().getString(R.string.star);

    }


}
