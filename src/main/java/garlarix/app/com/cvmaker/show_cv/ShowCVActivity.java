/*
 * Shows a CV as a PDF, either a saved file described by a CvData in the "cv" extra or a bundled
 * asset named in the "fromAssest" extra. onCreate applies the theme, inflates the layout and binds
 * views. It then loads the document and ads, and finally wires the share, edit and delete buttons,
 * which are shown only for a saved CV. The PDF viewer reports back through loadComplete and
 * onPageChanged, which keep currentPage and the title in step with the visible page. Banner and
 * full-screen ads are requested once loading starts.
 */
package garlarix.app.com.cvmaker.show_cv;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.CvData;
import garlarix.app.com.cvmaker.home.HomeActivity;
import garlarix.app.com.cvmaker.public_package.base.BaseActivity;
import garlarix.app.com.cvmaker.public_package.public_package.MyApplication;
import garlarix.app.com.cvmaker.public_package.storage.CvDatabaseHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;

public class ShowCVActivity extends BaseActivity implements OnLoadCompleteListener, OnPageChangeListener {
    private static final String TAG = "ShowCVActivity";
    PDFView pdfView;
    /**
     * Zero-based page the viewer opens at; onPageChanged keeps it updated.
     */
    Integer currentPage = 0;
    LinearLayout linearButtons;
    LinearLayout shareLayout;
    LinearLayout editLayout;
    LinearLayout deleteLayout;
    CvDatabaseHelper dbHelper;
    String documentTitle;
    String pendingText = "";
    private CvData cvData;
    private AdView adView;
    private Context context;
    InterstitialAd interstitialAd;

    /**
     * Offers the stored PDF to other apps through the system chooser, using the sharing_file
     * string as subject, text and chooser title.
     */
    private void shareCv(CvData cvData) {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "CVMaker");
        // mkdir creates only the last folder; here its parent is the external storage root.
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Must match the path built in loadCvFromIntent: refId and fileName joined by "_", e.g.
        // "Resume_2024.pdf". If the file is absent nothing happens.
        String path = dir.getPath() + File.separator + cvData.getRefId() + "_" + cvData.getFileName() + ".pdf";

        Intent share = new Intent(Intent.ACTION_SEND);

        File file = new File(path);
        if (file.exists()) {

            share.setType("application/pdf");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.sharing_file));
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharing_file));
            startActivity(Intent.createChooser(share, getResources().getString(R.string.sharing_file)));

        }

    }

    /**
     * Renders a file from storage, opening at currentPage with vertical swiping. Page changes and
     * load completion are sent to this activity's listener methods.
     */
    private void showPdf(String path) {
        File file = new File(path);

        pdfView.fromFile(file)
                .defaultPage(currentPage)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    /**
     * The listeners read cvData, which is only set in the "cv" branch of loadCvFromIntent. In the
     * asset branch all three layouts are GONE, so they cannot be tapped.
     */
    private void setupButtons() {
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCv(cvData);
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowCVActivity.this, CreateCvActivity.class);
                intent.putExtra("cv", cvData);
                startActivity(intent);
                // finish() takes this screen off the back stack, so leaving the editor does not
                // return to the old PDF.
                finish();
            }
        });
    }

    /**
     * Same viewer setup as showPdf, but reads the named file from the app's assets.
     */
    private void showAssetPdf(String fileName) {
        pdfView.fromAsset(fileName)
                .defaultPage(currentPage)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    /**
     * The "cv" extra wins when both extras are present. When the stored file is missing, the
     * viewer stays empty while the buttons are still shown. When neither extra is present nothing
     * loads, yet ads are still requested.
     */
    private void loadCvFromIntent() {
        if (getIntent().hasExtra("cv")) {
            cvData = (CvData) getIntent().getSerializableExtra("cv");
            documentTitle = cvData.getFileName();
            // Editing is offered only when the CvData allows it; delete and share are always shown
            // for a saved CV.
            if (cvData.isCanEdit()) {
                editLayout.setVisibility(View.VISIBLE);
            } else {
                editLayout.setVisibility(View.GONE);
            }
            deleteLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "CVMaker");

            String path = dir.getPath() + File.separator + cvData.getRefId() + "_" + cvData.getFileName() + ".pdf";
            File file = new File(path);
            if (file.exists()) {
                showPdf(path);
            }
        } else if (getIntent().hasExtra("fromAssest")) {
            String asset = getIntent().getStringExtra("fromAssest");
            documentTitle = asset;
            showAssetPdf(asset);
            editLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
        }
        // Relies on bindViews having set adView and context.
        loadAds();
    }

    private void confirmDelete() {
        AlertDialog.Builder builder;
        // API 21 and above get the material alert style; older versions use the default dialog
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(R.string.alert_title_delete_cv)
                .setMessage(R.string.alert_message_on_delete_cv)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows are matched by the refId and fileName pair.
                        dbHelper.deleteCvRecord(cvData.getRefId(), cvData.getFileName());
                        HomeActivity.pendingHomeReset = true;
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with the saved colour
        // style. bindViews must come before loadCvFromIntent, which changes view visibility and
        // loads ads.
        MyApplication.applyTheme(this);
        setContentView(R.layout.show_cv_activity);
        bindViews();
        loadCvFromIntent();
        setupButtons();
    }

    private void bindViews() {
        // Kept for loadAds, which builds the interstitial with it.
        context = this;
        pdfView = (PDFView) findViewById(R.id.pdfView);
        linearButtons = (LinearLayout) findViewById(R.id.linearButtons);
        shareLayout = (LinearLayout) findViewById(R.id.linearShare);
        editLayout = (LinearLayout) findViewById(R.id.linearEdit);
        deleteLayout = (LinearLayout) findViewById(R.id.linearDelete);
        dbHelper = new CvDatabaseHelper(this);
        adView = (AdView) findViewById(R.id.adView);
    }

    /**
     * Shows the interstitial only once it has loaded; otherwise does nothing.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    void loadAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // A new interstitial is made on every call. showInterstitialAd is tried right after the
        // request, where it does nothing until the ad has loaded. It is tried again from
        // onAdLoaded, which shows the ad as soon as it arrives.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });
        showInterstitialAd();

    }

    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();
        // Logs the document's bookmark tree, starting with a one-dash prefix.
        printOutline(pdfView.getTableOfContents(), "-");

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        currentPage = page;
        // page is zero-based, so showing the third of five pages of "Resume" gives the title
        // "Resume 3 / 5".
        setTitle(String.format("%s %s / %s", documentTitle, (page + 1), pageCount));
    }

    /**
     * Walks bookmarks depth-first, adding one dash per level. For example, a child bookmark titled
     * Education on page index 1 is logged as "-- Education, p 1". Output goes to the error log.
     */
    public void printOutline(List<PdfDocument.Bookmark> bookmarks, String sep) {
        for (PdfDocument.Bookmark bookmark : bookmarks) {
            Log.e(TAG, String.format("%s %s, p %d", sep, bookmark.getTitle(), bookmark.getPageIdx()));
            if (bookmark.hasChildren()) {
                printOutline(bookmark.getChildren(), sep + "-");
            }
        }

    }
}
