/*
 * Binds FormMenuItem rows so one position stands out. The row at selectedIndex shows its
 * right-hand marker image and runs a two-second shimmer over its title. Every other row hides the
 * marker and stops shimmering. Callers move the highlight through setSelectedIndex, and each
 * item's own visibility flag decides whether its row view is shown or gone.
 */
package garlarix.app.com.cvmaker.create_cv.form.main;

import garlarix.app.com.cvmaker.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<FormMenuItem> {
    Context context;
    /**
     * Starts at 1, so the second row is highlighted until setSelectedIndex is first called.
     */
    int selectedIndex = 1;
    private Shimmer shimmer;

    public MenuAdapter(Context context, int resource, List<FormMenuItem> items) {
        super(context, resource, items);
        this.context = context;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Makes the list rebind its rows, which is how the old row loses the marker and shimmer
        // and the new row gains them.
        notifyDataSetChanged();
    }

    /**
     * Stored on each row view through setTag, so a recycled view skips findViewById. It also
     * remembers the Shimmer last started on that view, so the next bind can cancel it.
     */
    private class ViewHolder {
        Shimmer shimmer;
        ShimmerTextView titleView;
        ImageView rightImageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        FormMenuItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cv_form_mune_row_item, null);
            holder = new ViewHolder();
            holder.titleView = (ShimmerTextView) convertView.findViewById(R.id.nameText);
            holder.rightImageView = (ImageView) convertView.findViewById(R.id.imageViewRightImage);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        // The shimmer this view ran on an earlier bind is cancelled before a new one is made.
        if (holder.shimmer != null) holder.shimmer.cancel();
        // A fresh Shimmer is made on every bind, even for unselected rows, and the field keeps
        // only the most recent one.
        shimmer = new Shimmer();
        holder.shimmer = shimmer;
        shimmer.setDuration(2000L);

        // Only the selected row shows the marker image and shimmers
        if (selectedIndex == position) {

            holder.rightImageView.setVisibility(View.VISIBLE);
            shimmer.start(holder.titleView);
        } else {
            holder.rightImageView.setVisibility(View.GONE);
            holder.titleView.setShimmering(false);
        }

        if (rowItem.isVisible()) {
            convertView.setVisibility(View.VISIBLE);
        } else {
            convertView.setVisibility(View.GONE);
        }

        // The title is set after the shimmer choice, so a recycled view always ends up with this
        // position's text.
        holder.titleView.setText(rowItem.getTitle());
        return convertView;
    }
}
