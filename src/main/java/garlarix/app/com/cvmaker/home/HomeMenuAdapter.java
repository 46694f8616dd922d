/*
 * Row adapter for the home drawer list. Each row shows an item's icon and title. The row at
 * selectedPosition gets the highlighted background and a shimmering title, and every other row
 * gets a white background and no shimmer. Views are reused through a ViewHolder tag, and
 * setSelectedPosition redraws the list.
 */
package garlarix.app.com.cvmaker.home;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.public_package.fonts.FontHelper;
import garlarix.app.com.cvmaker.public_package.public_package.AppPreferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.romainpiel.shimmer.ShimmerTextView;

import java.util.List;

public class HomeMenuAdapter extends ArrayAdapter<HomeMenuItem> {

    Context context;
    List<HomeMenuItem> items;
    /**
     * An index into items, not into the list with its header; it is 1 until the first
     * setSelectedPosition call.
     */
    int selectedPosition = 1;
    /**
     * Holds only the most recently created Shimmer; each row's own one lives in its holder.
     */
    private com.romainpiel.shimmer.Shimmer shimmer;
    private AppPreferences languagePrefs;

    public HomeMenuAdapter(Context context, int resourceId,
                           List<HomeMenuItem> items) {
        super(context, resourceId, items);
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final HomeMenuItem rowItem = getItem(position);

        ViewHolder holder;

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Setup that depends only on the row type, including the language check, runs only when a
        // new row is inflated; reused rows keep what was set then.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_menu_row_item, null);
            holder = new ViewHolder();

            holder.name = (ShimmerTextView) convertView.findViewById(R.id.nameText);
            holder.icon = (ImageView) convertView.findViewById(R.id.iconImg);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.imageViewRightImage);
            holder.selectedBackground = (LinearLayout) convertView.findViewById(R.id.linrarLayoutSelected);
            holder.divider = convertView.findViewById(R.id.viewLine);

            languagePrefs = new AppPreferences(context);
            switch (languagePrefs.getLanguage()) {
                case "Arabic":
                    // Mirrors the right-side image horizontally for Arabic, a right-to-left
                    // language; every other value leaves it as is.
                    holder.rightImage.setScaleX(-1);
                    break;
                default:
                    break;
            }

            FontHelper.applyBoldFont(context, holder.name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(rowItem.getIconRes());

        // HomeActivity builds every item with selected true, so this container is shown on each
        // row; which row looks highlighted comes from selectedPosition below.
        if (rowItem.isSelected())
            holder.selectedBackground.setVisibility(View.VISIBLE);
        else
            holder.selectedBackground.setVisibility(View.GONE);

        // A new Shimmer is made on every bind, after the one this view ran before is cancelled.
        // The else branch stops shimmering on a recycled view that was highlighted before.
        if (holder.shimmer != null) holder.shimmer.cancel();
        shimmer = new com.romainpiel.shimmer.Shimmer();
        holder.shimmer = shimmer;
        shimmer.setDuration(2000L);

        // Only the selected row starts its shimmer; the others set their title to not shimmer.
        if (selectedPosition == position) {
            holder.selectedBackground.setBackgroundResource(R.drawable.selected_mnue_background);
            shimmer.start(holder.name);
        } else {
            holder.selectedBackground.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.name.setShimmering(false);
        }
        holder.name.setText(rowItem.getTitle());

        // The last row has no divider below it; with six items that is position 5.
        if (position == items.size() - 1)
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);

        return convertView;
    }

    private class ViewHolder {
        com.romainpiel.shimmer.Shimmer shimmer;
        ShimmerTextView name;
        ImageView icon, rightImage;
        LinearLayout selectedBackground;
        View divider;
    }
}
