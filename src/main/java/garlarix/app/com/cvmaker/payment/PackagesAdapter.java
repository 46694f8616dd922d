/*
 * Feeds PackageItem rows into a RecyclerView; onCreateViewHolder and onBindViewHolder delegate to
 * createRow and bindRow. The buy button hands off to PaymentsFragment.startPurchase, and the show
 * button opens ShowCVActivity with a fixed file name. The package list and context are static, so
 * every adapter shares them and the latest constructor call replaces them.
 */
package garlarix.app.com.cvmaker.payment;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.show_cv.ShowCVActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class PackagesAdapter extends RecyclerView.Adapter {

    static String logTag = "PackagesRecycleViewAdapter";
    /**
     * Being static, this list is swapped for all instances by the constructor; PaymentsFragment
     * later changes the same list object and calls notifyDataSetChanged.
     */
    private static ArrayList<PackageItem> packages;
    public static int maxPrice = 1000000;

    /**
     * Must be an Activity by click time, because the send button casts it to Activity before
     * starting the purchase.
     */
    static Context context;
    public static int selectedIndex = 0;
    public static String selectedKey = "", selectedValue = "";
    public String price = "", formNumber = "";
    ProgressDialog progressDialog;

    public PackagesAdapter(Context context, ArrayList<PackageItem> packages) {

        this.packages = packages;
        this.context = context;
        progressDialog = new ProgressDialog(context);


    }


    @Override
    public int getItemCount() {
        return packages.size();
    }

    public PackageViewHolder createRow(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_row_item, parent, false);
        return new PackageViewHolder(v);
    }


    public void bindRow(final PackageViewHolder holder, int position) {


        // With the item PaymentsFragment builds (title "1", price from R.string.form4), priceView
        // shows "1$" and formNumberView shows the form4 string.
        holder.priceView.setText(packages.get(position).getTitle() + "$");
        holder.formNumberView.setText(packages.get(position).getPrice());


        // Both branches set both views, because a recycled holder keeps the visibility of the row
        // it showed last.
        if (packages.get(position).isPurchased()) {
            holder.sendButton.setVisibility(View.GONE);
            holder.payNoteView.setVisibility(View.VISIBLE);

        } else {
            holder.sendButton.setVisibility(View.VISIBLE);
            holder.payNoteView.setVisibility(View.GONE);

        }


        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentsFragment.startPurchase((Activity) context);
            }
        });
        final String fromAssest = "1517782442525_examples2.pdf";
        holder.showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ShowCVActivity.class);
                intent.putExtra("fromAssest", fromAssest);
                context.startActivity(intent);
            }
        });


    }


    class PackageViewHolder extends RecyclerView.ViewHolder {

        public TextView priceView, formNumberView;
        public Button sendButton, showButton;
        TextView payNoteView;

        public PackageViewHolder(View view) {
            super(view);


            priceView = (TextView) view.findViewById(R.id.textViewPrice);
            formNumberView = (TextView) view.findViewById(R.id.textViewFormNumber);
            sendButton = (Button) view.findViewById(R.id.buttonSendRequest);
            showButton = (Button) view.findViewById(R.id.buttonShowForm);
            payNoteView = (TextView) view.findViewById(R.id.textViewYouArePayThisForm);

        }


    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a PackageViewHolder from
        // createRow.
        bindRow((PackageViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createRow(viewGroup, viewType);
    }


}
