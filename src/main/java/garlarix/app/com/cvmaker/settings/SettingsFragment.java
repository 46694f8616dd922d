/*
 * Settings screen whose rows open the language and color dialogs as activities, with arrow icons
 * mirrored for Arabic. onResume checks the static openHomeOnResume flag. When it is set, the host
 * activity is finished and HomeActivity is started with fragmentPosition 2, and the flag is then
 * cleared so this happens once each time it is set.
 */
package garlarix.app.com.cvmaker.settings;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.dialog.color.ColorDialog;
import garlarix.app.com.cvmaker.dialog.language.LanguageDialog;
import garlarix.app.com.cvmaker.home.HomeActivity;
import garlarix.app.com.cvmaker.public_package.base.BaseFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SettingsFragment extends BaseFragment {
    ImageView goImage, goColorImage;
    LinearLayout languageLayout, colorLayout;
    /**
     * Public and static so that code outside this fragment can set it; the next onResume reads it
     * and resets it to false.
     */
    public static boolean openHomeOnResume = false;

    private void bindViews() {
        languageLayout = (LinearLayout) getActivity().findViewById(R.id.linerlanguage);
        goImage = (ImageView) getActivity().findViewById(R.id.imageViewGo);
        goColorImage = (ImageView) getActivity().findViewById(R.id.imageViewGoColor);
        colorLayout = (LinearLayout) getActivity().findViewById(R.id.linerColor);
    }

    private void setListeners() {
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LanguageDialog.class);
                startActivity(intent);
            }
        });

        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ColorDialog.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The language is compared without regard to case. Both branches set an explicit scale, -1 for
     * Arabic and 1 otherwise, so the icons always end in a known direction.
     */
    private void flipForRtl() {
        if (languageSettings.getLanguage().equalsIgnoreCase("Arabic")) {
            goImage.setScaleX(-1);
            goColorImage.setScaleX(-1);
        } else {
            goImage.setScaleX(1);
            goColorImage.setScaleX(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_setting, container, false);
    }

    @Override
    public void onResume() {
        // The current activity is finished before the new one starts, and super.onResume runs last
        // whichever branch is taken.
        if (openHomeOnResume) {
            Intent intent = new Intent(getContext(), HomeActivity.class);
            intent.putExtra("fragmentPosition", 2);
            getActivity().finish();
            startActivity(intent);
            openHomeOnResume = false;
        }
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        setListeners();
        flipForRtl();
    }
}
