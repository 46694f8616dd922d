/*
 * Renders each Education as a list row showing its name, with a divider under every row except the
 * last. getView inflates the row layout only when the list supplies no recycled view, caching the
 * text view and divider in a ViewHolder stored as the row's tag. On each call it then sets the
 * text and divider visibility again, so a recycled row never keeps the previous item's state.
 */
package garlarix.app.com.cvmaker.create_cv.form.adapters;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.form.model.Education;
import garlarix.app.com.cvmaker.public_package.fonts.FontHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class EducationAdapter extends ArrayAdapter<Education> {
    /**
     * Holds the looked-up child views so a recycled row skips findViewById.
     */
    private class ViewHolder
    {
        TextView descriptionView;
        View divider;
    }

    Context context;
    /**
     * The same list handed to super, kept to compare a position with the list's current size.
     */
    List items;
    public EducationAdapter(Context context, int resource, List<Education> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        Education rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(convertView == null)
        {
            // With a null parent the root's layout_ attributes are dropped and the list applies
            // its default row params.
            convertView = mInflater.inflate(R.layout.education_row_item_layout, null);
            holder = new ViewHolder();

            holder.descriptionView = (TextView) convertView.findViewById(R.id.textViewEducationDesc);
            holder.divider = convertView.findViewById(R.id.view);

            // Font is applied once per inflated row, since a recycled row keeps it.
            FontHelper.applyRegularFont(context, holder.descriptionView);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();
        holder.descriptionView.setText(rowItem.getName());
        // With three items, positions 0 and 1 show the divider and position 2 hides it; the else
        // branch resets a recycled former last row.
        if (position == items.size()-1){
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    }
