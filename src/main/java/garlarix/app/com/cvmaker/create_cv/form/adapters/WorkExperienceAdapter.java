/*
 * Renders each WorkExperience as a list row with its company, job title, start date and end date,
 * each next to a label, and a divider under every row except the last. getView inflates the row
 * layout only when no recycled view is supplied, then finds nine child views once and stores them
 * in a ViewHolder set as the row's tag. Each call writes the four values and the divider
 * visibility again, while the four labels keep the text they had when inflated. Recycled rows
 * therefore show the current entry's values with their labels unchanged.
 */
package garlarix.app.com.cvmaker.create_cv.form.adapters;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.create_cv.form.model.WorkExperience;
import garlarix.app.com.cvmaker.public_package.fonts.FontHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class WorkExperienceAdapter extends ArrayAdapter<WorkExperience> {
    /**
     * Four value views, four label views and the divider for one row, found once at inflation.
     */
    private class ViewHolder
    {
        TextView companyView;
        TextView positionView;
        TextView toView;
        TextView fromView;
        View divider;
        TextView companyTitleView;
        TextView positionTitleView;
        TextView fromTitleView;
        TextView toTitleView;
    }

    Context context;
    /**
     * The same list handed to super, read only to know which row is last.
     */
    List items;
    public WorkExperienceAdapter(Context context, int resource, List<WorkExperience> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        WorkExperience rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(convertView == null)
        {
            // No parent is passed, so the row root's layout_ attributes are dropped and the list
            // uses default params.
            convertView = mInflater.inflate(R.layout.work_experiance_row_item_layout, null);
            holder = new ViewHolder();

            holder.companyView = (TextView) convertView.findViewById(R.id.textViewAt);
            holder.positionView = (TextView) convertView.findViewById(R.id.textViewPosition);
            holder.toView = (TextView) convertView.findViewById(R.id.textViewTo);
            holder.fromView = (TextView) convertView.findViewById(R.id.textViewFrom);
            holder.companyTitleView = (TextView) convertView.findViewById(R.id.textViewAtTitle);
            holder.positionTitleView = (TextView) convertView.findViewById(R.id.textViewPositionTitle);
            holder.fromTitleView = (TextView) convertView.findViewById(R.id.textViewFromTitle);
            holder.toTitleView = (TextView) convertView.findViewById(R.id.textViewToTitle);
            holder.divider = convertView.findViewById(R.id.view);

            // All eight text views, values and labels alike, get the regular font, once per
            // inflated row; a recycled row already has it.
            FontHelper.applyRegularFont(context, holder.companyView);
            FontHelper.applyRegularFont(context, holder.positionView);
            FontHelper.applyRegularFont(context, holder.toView);
            FontHelper.applyRegularFont(context, holder.fromView);
            FontHelper.applyRegularFont(context, holder.companyTitleView);
            FontHelper.applyRegularFont(context, holder.positionTitleView);
            FontHelper.applyRegularFont(context, holder.fromTitleView);
            FontHelper.applyRegularFont(context, holder.toTitleView);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();
        // Only the value views are filled per item; the labels are never set here, so their text
        // comes from the row layout.
        holder.companyView.setText(rowItem.getCompany());
        holder.positionView.setText(rowItem.getJobTitle());
        // toView receives the end date and fromView the start date, matching their names and the
        // labels beside them.
        holder.toView.setText(rowItem.getEndDate());
        holder.fromView.setText(rowItem.getStartDate());
        // With two entries, row 0 shows the divider and row 1 hides it; the else branch restores
        // it when that row view is reused higher up the list.
        if (position == items.size()-1){
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    }
