/*
 * Fills the saved-CV list rows and handles the actions on each row. getView reuses recycled rows
 * through a ViewHolder kept as the row tag, binds the title and date, then attaches fresh
 * listeners that capture that row's CvData and position. Share looks for the PDF under the CVMaker
 * folder on external storage, and edit opens CreateCvActivity with the record. Delete asks for
 * confirmation before handing the position to MyCvFragment.deleteCv, which changes the shared
 * static list and refreshes this adapter.
 */
package garlarix.app.com.cvmaker.my_cv;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.create_cv.form.model.CvData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter for the saved CV list. Each row shows the fileName as the name and the refId, read as a
 * millisecond timestamp, as the date. Each row also offers share, edit and delete.
 */
public class CvListAdapter extends ArrayAdapter<CvData> {
    Context context;
    int layoutRes;
    /**
     * The same list object is passed to the superclass. getView reads titles and dates from it by
     * position, and MyCvFragment removes items from it on delete, so the adapter and the fragment
     * see the same contents.
     */
    List<CvData> cvItems = null;

    public CvListAdapter(Context context, int layoutRes, List<CvData> cvItems) {
        super(context, layoutRes, cvItems);
        this.context = context;
        this.cvItems = cvItems;
        this.layoutRes = layoutRes;
    }

    /**
     * Converts the millisecond time through a Calendar in the default time zone, then formats it
     * with a SimpleDateFormat built on each call for the given pattern, so no formatter is shared
     * between calls.
     */
    public static String formatDate(long timeStamp, String formatPattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatPattern);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Shows a yes/no dialog in which only the yes button deletes, by passing the row position
     * captured in getView to MyCvFragment.deleteCv. On Lollipop and later the Material alert theme
     * is requested explicitly.
     */
    private void confirmDelete(final int position) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.alert_title_delete_cv)
                .setMessage(R.string.alert_message_on_delete_cv)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MyCvFragment.deleteCv(position);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Creates the CVMaker folder if it is absent, then shares the PDF only if that file exists.
     * When the file is missing, the tap does nothing.
     */
    private void shareCv(final CvData cv) {
        File sdcard = new File(Environment.getExternalStorageDirectory() + "/CVMaker");
        if (!sdcard.exists()) {
            sdcard.mkdir();
        }
        // The file name is "<refId>_<fileName>.pdf", the same pattern MyCvFragment checks on click
        // and splits on import. For example, refId "1500000000000" and fileName "Main" give
        // "1500000000000_Main.pdf".
        String pdfPath = sdcard.getPath() + "/" + cv.getRefId() + "_" + cv.getFileName() + ".pdf";
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(pdfPath);
        if (file.exists()) {
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + pdfPath));
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    context.getResources().getString(R.string.sharing_file));
            intent.putExtra(Intent.EXTRA_TEXT,
                    context.getResources().getString(R.string.sharing_file));
            context.startActivity(Intent.createChooser(intent,
                    context.getResources().getString(R.string.sharing_file)));
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CvData cv = getItem(position);
        View row = convertView;
        ViewHolder viewHolder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when no recycled view is given. Its child views are found
        // once and kept in a ViewHolder stored as the tag, so a recycled row skips the lookups.
        if (convertView == null) {
            row = LayoutInflater.from(context).inflate(layoutRes, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) row.findViewById(R.id.textViewTitle);
            viewHolder.dateView = (TextView) row.findViewById(R.id.textViewDate);
            viewHolder.shareLayout = (LinearLayout) row.findViewById(R.id.linearShare);
            viewHolder.editLayout = (LinearLayout) row.findViewById(R.id.linearEdit);
            viewHolder.deleteLayout = (LinearLayout) row.findViewById(R.id.linearDelete);
            viewHolder.addPlaceView = row.findViewById(R.id.addPlace);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        // Visibility is set in both branches because a recycled row may still carry the previous
        // record's state. Records imported from files by MyCvFragment have canEdit false, so their
        // edit action is hidden.
        if (cv.isCanEdit())
            viewHolder.editLayout.setVisibility(View.VISIBLE);
        else
            viewHolder.editLayout.setVisibility(View.GONE);
        viewHolder.titleView.setText(cvItems.get(position).getFileName());

        // Long.parseLong throws NumberFormatException for a non-numeric refId. The file import
        // only accepts names with a numeric first part.
        String date = formatDate(Long.parseLong(cvItems.get(position).getRefId()), "yyyy/MM/dd HH:mm:ss");
        viewHolder.dateView.setText(date);

        // Listeners are replaced on every bind, so each one captures the current row's cv and
        // position instead of the values from a recycled row's earlier record.
        viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateCvActivity.class);
                intent.putExtra("cv", cv);
                context.startActivity(intent);
            }
        });

        viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCv(cv);
            }
        });

        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(position);
            }
        });

        // Only the last row shows the addPlace view. For example, with 3 items, position 2 shows
        // it and positions 0 and 1 hide it. The else branch also clears it on a recycled row that
        // used to be last.
        if (position == cvItems.size() - 1) {
            viewHolder.addPlaceView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addPlaceView.setVisibility(View.GONE);
        }
        return row;
    }

    private class ViewHolder {
        TextView titleView;
        TextView dateView;
        LinearLayout shareLayout, deleteLayout, editLayout;
        View addPlaceView;
    }
}
