/*
 * Renders each Reference as a list row with its name and type, and a divider under every row
 * except the last. getView inflates the row layout only when no recycled view is given, caching
 * the two text views and the divider in a ViewHolder stored as the row's tag. Both texts and the
 * divider visibility are set on every call, so a reused row shows only the current reference.
 */
package garlarix.app.com.cvmaker.create_cv.form.adapters;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.form.model.Reference;
import garlarix.app.com.cvmaker.public_package.fonts.FontHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ReferencesAdapter extends ArrayAdapter<Reference> {
    /**
     * Looked-up views for one row, reused while the row is recycled.
     */
    private class ViewHolder
    {
        TextView nameView;
        TextView typeView;
        View divider;
    }

    Context context;
    /**
     * Same list given to super; only its size is read, to find the last row.
     */
    List items;
    public ReferencesAdapter(Context context, int resource, List<Reference> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        Reference rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(convertView == null)
        {
            // No parent is passed, so the list applies its default row params.
            convertView = mInflater.inflate(R.layout.references_row_item_layout, null);
            holder = new ViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.textViewReferanceDesc);
            holder.typeView = (TextView) convertView.findViewById(R.id.textViewReferanceType);
            holder.divider = convertView.findViewById(R.id.view);

            // Only the name view gets the regular font here; the type view keeps the font it was
            // inflated with.
            FontHelper.applyRegularFont(context, holder.nameView);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();
        holder.nameView.setText(rowItem.getName());
        holder.typeView.setText(rowItem.getType());
        // For three references, rows 0 and 1 show the divider and row 2 hides it; the else resets
        // a reused former last row.
        if (position == this.items.size()-1){
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    }
