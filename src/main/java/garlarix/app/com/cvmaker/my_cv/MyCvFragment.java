/*
 * Lists the CVs stored in the database and keeps that list in step with the PDFs under the CVMaker
 * folder on external storage. After the activity is created, views and the database helper are
 * bound, listeners are attached, and then storage permission is requested. loadCvs runs directly
 * below Marshmallow, or from the permission result once access is granted. On the first entry,
 * loadCvs imports the existing PDFs into an empty database, or, when the folder is absent, first
 * copies the bundled asset CVs there.
 */
package garlarix.app.com.cvmaker.my_cv;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.form.model.CvData;
import garlarix.app.com.cvmaker.public_package.base.BaseFragment;
import garlarix.app.com.cvmaker.public_package.storage.CvDatabaseHelper;
import garlarix.app.com.cvmaker.show_cv.ShowCVActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnykov.fab.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class MyCvFragment extends BaseFragment {
    /**
     * These are static so that the static deleteCv, called from CvListAdapter, can reach them.
     * They hold the state of the most recent fragment and are replaced by each bindViews and
     * showCvList.
     */
    static ListView cvListView;
    static List<CvData> cvItems;
    static CvListAdapter cvAdapter;
    static LinearLayout emptyView;
    Context context;
    private static CvDatabaseHelper cvStore;
    FloatingActionButton goTopButton;
    SwipeRefreshLayout refreshLayout;

    /**
     * Copies until read returns -1 at the end of the stream, writing only the count read each time
     * so that a final partial chunk is not padded with stale buffer bytes. Neither stream is
     * closed here; the caller closes both.
     */
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = is.read(buffer)) != -1) {
            os.write(buffer, 0, bytesRead);
        }
    }

    private void bindViews() {
        cvListView = (ListView) getActivity().findViewById(R.id.listViewCV);
        emptyView = (LinearLayout) getActivity().findViewById(R.id.linearEmpityList);
        goTopButton = (FloatingActionButton) getActivity().findViewById(R.id.fabGoTop);
        refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeRefresh);
        context = getContext();
        cvStore = new CvDatabaseHelper(getContext());
    }

    /**
     * The button is made visible in layout terms and then hidden through the library, so it starts
     * out of sight until onScrollDown shows it.
     */
    private void initList() {
        requestStoragePermission();
        goTopButton.setVisibility(View.VISIBLE);
        goTopButton.hide();
    }

    /**
     * Below Marshmallow, permissions are granted at install, so the list loads at once. From
     * Marshmallow on, the request is sent with code 2 and loading waits for
     * onRequestPermissionsResult, which matches that code.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermissions(permissions, 2);
            return;
        }

        loadCvs();
    }

    /**
     * Copies every file under the cv asset folder into the CVMaker folder under the same name,
     * truncating any file already there. A failure to list leaves files null and copies nothing. A
     * failure on one file is logged and the loop moves on, and both streams are closed in finally
     * whichever way the copy ends.
     */
    private void copyAssetCvs() {
        AssetManager assetMgr = getContext().getAssets();
        String[] files = null;
        try {
            files = assetMgr.list("cv");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null) {
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetMgr.open("cv/" + filename);
                    File outFile = new File(Environment.getExternalStorageDirectory() + "/CVMaker", filename);
                    out = new FileOutputStream(outFile);
                    this.copyStream(in, out);
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the database record by refId and fileName, then removes the same position from the
     * shared list and refreshes the adapter. The position must therefore still index the record
     * that was tapped. The empty view appears once the last item is gone.
     */
    public static void deleteCv(int position) {
        cvStore.deleteCvRecord(cvItems.get(position).getRefId(),
                cvItems.get(position).getFileName());
        cvItems.remove(position);
        cvAdapter.notifyDataSetChanged();
        if (cvItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        cvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // This is the same "<refId>_<fileName>.pdf" path the adapter shares. If the file
                // is missing, the user is offered deletion of the record instead of opening it.
                String pdfPath =
                        new File(Environment.getExternalStorageDirectory()
                                + "/CVMaker").getPath() + "/" + cvItems.get(position).getRefId()
                                + "_" + cvItems.get(position).getFileName() + ".pdf";
                File file = new File(pdfPath);
                if (file.exists()) {
                    Intent intent = new Intent(context, ShowCVActivity.class);
                    intent.putExtra("cv", cvItems.get(position));
                    startActivity(intent);
                } else {
                    confirmDelete(position);
                }
            }
        });

        // Scrolls smoothly back to the first row and hides the button at once, without waiting for
        // the scroll callbacks.
        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    cvListView.smoothScrollToPosition(0);
                    goTopButton.hide();
                } catch (Exception e) {

                }
            }
        });

        // Ties the button to list scrolling. Scrolling down shows it unless the first visible row
        // is already row 0, and scrolling up hides it.
        goTopButton.attachToListView(cvListView, new com.melnykov.fab.ScrollDirectionListener() {
            @Override
            public void onScrollDown() {
                goTopButton.show();
                if (cvListView.getFirstVisiblePosition() == 0) {
                    goTopButton.hide();
                }
            }

            @Override
            public void onScrollUp() {
                goTopButton.hide();
            }
        });

        // A pull reloads the list from the database through a new adapter. The spinner is stopped
        // in a posted Runnable, so it ends on a later pass of the UI thread after the reload.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showCvList();
                refreshLayout
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_cv, container, false);
    }

    /**
     * This is offered when a row's PDF is missing. Yes removes the record the same way deleteCv
     * does, and no only closes the dialog. On Lollipop and later the Material alert theme is set
     * explicitly.
     */
    void confirmDelete(final int position) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        builder.setTitle(R.string.delete_file)
                .setMessage(R.string.this_file_not_found_delete_it)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int q) {
                        cvStore.deleteCvRecord(cvItems.get(position).getRefId(),
                                cvItems.get(position).getFileName());
                        cvItems.remove(position);
                        cvAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(cvItems.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int q) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 matches the request sent by requestStoragePermission. Only the first result, for
        // read access, is checked, and the list loads only when that is granted, so a denial
        // leaves the list unloaded.
        switch (requestCode) {
            case 2:
                // an interrupted request delivers empty result arrays
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadCvs();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        setListeners();
        initList();
    }

    /**
     * The folder is created first if it is absent. Files are imported only when the database holds
     * no records, so a table that already has records is not filled again from the folder.
     */
    void importCvFiles() {
        File sdcard = new File(Environment.getExternalStorageDirectory() + "/CVMaker");
        if (!sdcard.exists()) {
            sdcard.mkdir();
        }

        if (cvStore.countCvRecords() == 0) {
            File[] files = sdcard.listFiles();

            if (files == null || files.length == 0) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                // A name is split at its first "_". A numeric first part becomes the refId, and the
                // rest without its last four characters becomes the fileName. For example,
                // "1500000000000_My_Cv.pdf" gives "1500000000000" and "My_Cv". Names without "_"
                // or with a non-numeric first part are skipped.
                String[] arr = files[i].getName().split("_", 2);
                if (arr.length > 1) {
                    try {
                        // The parsed value is discarded: the call only serves to throw on a
                        // non-numeric first part. A second part shorter than four characters makes
                        // substring throw, so that file is skipped as well.
                        Long.parseLong(arr[0]);
                        CvData cvRecord = new CvData();
                        cvRecord.setRefId(arr[0]);
                        cvRecord.setFileName(arr[1].substring(0, arr[1].length() - 4));
                        cvRecord.setCanEdit(false);
                        cvStore.saveCvRecord(cvRecord);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    void loadCvs() {
        // The flag is cleared before any import, so a failure does not make later launches retry.
        // If the folder exists, its files are imported. Otherwise it is created, filled from the
        // assets, and then imported. In every case the list is then shown from the database.
        if (languageSettings.isFirstEnter()) {
            languageSettings.setFirstEnter(false);
            File sdcard =
                    new File(Environment.getExternalStorageDirectory() + "/CVMaker");
            if (sdcard.exists()) {
                importCvFiles();
            } else {
                try {
                    if (!sdcard.exists()) {
                        sdcard.mkdir();
                    }
                    copyAssetCvs();
                    importCvFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        showCvList();
    }

    /**
     * Reloads all records and builds a new adapter on each call, replacing the static list and
     * adapter that deleteCv and the adapter's rows work on.
     */
    void showCvList() {
        cvItems = cvStore.loadCvRecords();
        cvAdapter = new CvListAdapter(context, R.layout.cv_row_item_layout, cvItems);
        cvListView.setAdapter(cvAdapter);
        if (cvItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
