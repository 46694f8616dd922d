/*
 * Shows a contact screen whose rows open web pages, start an email chooser or mirror icons for
 * right-to-left text. After the activity is created, views are looked up from the host activity,
 * then click listeners are attached, then icons are flipped. That order is needed because
 * setListeners and flipForRtl both use the fields that bindViews fills. Each row that opens a page
 * goes through openUrl, which sends a view intent for the parsed address.
 */
package garlarix.app.com.cvmaker.contact_us;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.public_package.base.BaseFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ContactUsFragment extends BaseFragment {
    LinearLayout sendEmailLayout, facebookLayout, myAppLayout, supportLayout;
    ImageView facebookImage, myAppImage, sendEmailImage, commentImage;

    /**
     * Builds an ACTION_VIEW intent from the parsed address and starts it. Any exception, such as
     * having no app that can handle the intent, is caught, so the tap does nothing instead of
     * crashing the screen.
     */
    private void openUrl(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {

        }
    }

    private void setListeners() {
        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store page address is the base details address with the package id appended.
                String urlString = "http://play.google.com/store/apps/details?id=" + "com.example.cvmaker";

                openUrl(urlString);
            }
        });

        myAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String urlString = "https://play.google.com/store/apps/developer?id=Example+Studio";
                openUrl(urlString);
            }
        });
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String urlString = "https://www.facebook.com/profile.php?id=100000000000000";
                openUrl(urlString);
            }
        });

        sendEmailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail();
            }
        });
    }

    /**
     * Mirrors the four icons horizontally with a scale of -1 only when currentLanguage is
     * "Arabic". "English" and any other value leave the icons as they were inflated.
     */
    private void flipForRtl() {
        switch (currentLanguage) {
            case "English":
                break;
            case "Arabic":
                facebookImage.setScaleX(-1);
                myAppImage.setScaleX(-1);
                commentImage.setScaleX(-1);
                sendEmailImage.setScaleX(-1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    /**
     * Asks a chooser for the apps that handle a send of type message/rfc822, the MIME type of an
     * email message. The recipient is filled in through EXTRA_EMAIL as a one-element array, and
     * the chooser title comes from the choose string resource.
     */
    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
        intent.setType("message/rfc822");
        this.startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        setListeners();
        flipForRtl();
    }

    /**
     * Looks each view up in the host activity's hierarchy rather than in the fragment's own view.
     * This works because the inflated fragment layout is already part of that hierarchy by
     * onActivityCreated. An id missing from the layout would leave its field null and make
     * setListeners throw.
     */
    void bindViews() {
        facebookImage = (ImageView) getActivity().findViewById(R.id.imageViewFacebook);
        myAppImage = (ImageView) getActivity().findViewById(R.id.imageViewMyApp);
        sendEmailImage = (ImageView) getActivity().findViewById(R.id.imageViewSentEmail);
        commentImage = (ImageView) getActivity().findViewById(R.id.imageViewCommentSupport);
        sendEmailLayout = (LinearLayout) getActivity().findViewById(R.id.linearLayoutSendEmail);
        facebookLayout = (LinearLayout) getActivity().findViewById(R.id.linearLayoutFacebook);
        myAppLayout = (LinearLayout) getActivity().findViewById(R.id.linearLayoutMyApp);
        supportLayout = (LinearLayout) getActivity().findViewById(R.id.linearLayoutSupportUsWithComment);
    }
}
