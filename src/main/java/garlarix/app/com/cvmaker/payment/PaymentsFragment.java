/*
 * Lists the purchasable form package and drives an in-app purchase for it. onActivityCreated finds
 * views in the host activity, then setupBilling fills the list and starts a BillingService. A buy
 * tap reaches startPurchase, and the purchase result goes to purchaseListener. A matching purchase
 * marks the package bought and starts an inventory query whose listener consumes the purchase. The
 * client, listeners, list, adapter and context are static, so the static listeners can reach them.
 */
package garlarix.app.com.cvmaker.payment;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.public_package.base.BaseFragment;
import garlarix.app.com.cvmaker.public_package.billing.BillingResult;
import garlarix.app.com.cvmaker.public_package.billing.BillingService;
import garlarix.app.com.cvmaker.public_package.billing.Inventory;
import garlarix.app.com.cvmaker.public_package.billing.Purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PaymentsFragment extends BaseFragment {


    Toolbar toolbar;
    private TextView titleView;
    public static RecyclerView recyclerView;
    public static PackagesAdapter adapter;
    String logTag = "PackagesFragment";


    /**
     * Set in initToolbar; the static listeners use it for toasts and resource strings, so
     * initToolbar must run before any purchase callback.
     */
    static Context context;

    public static void startPurchase(Activity activity) {
        if (billingClient != null)
            billingClient.endAsync();
        // The same SKU string is compared in purchaseListener and looked up in restoreListener, so
        // all three must change together.
        billingClient.launchPurchaseFlow(activity, "com.example.buttonpay", 10001, purchaseListener, "mypurchasetoken");


    }

    private void setupBilling() {
        titleView.setText(getResources().getString(R.string.payment_new_form));
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Runs before the billing client exists, so the list reflects the stored languageSettings
        // flag even if billing setup later fails.
        loadPackages();

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";


        billingClient = new BillingService(getContext(), base64EncodedPublicKey);


        // The setup outcome is only logged; startPurchase does not check it.
        billingClient.startSetup(new BillingService.OnSetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (!result.isSuccess()) {
                    Log.d(logTag, "In-app Billing setup failed: " + result);
                } else {
                    Log.d(logTag, "In-app Billing is set up OK");
                }
            }
        });

    }

    static BillingService.OnPurchaseListener purchaseListener =
            new BillingService.OnPurchaseListener() {
                @Override
                public void onPurchaseFinished(BillingResult result, Purchase purchase) {


                    // On failure only a toast appears; the package stays unpurchased and the list
                    // is not refreshed.
                    if (result.isFailure()) {
                        Toast.makeText(context, context.getResources().getString(R.string.sorry_fail_in_payment_process_please_sure_your_info_and_try_again), Toast.LENGTH_LONG).show();
                        return;
                    }


                    // For this SKU the code marks the single package at index 0 purchased and sets
                    // languageSettings.setForm4(true). It then calls notifyDataSetChanged so that
                    // bindRow swaps the send button for the paid note.
                    if (purchase.getSku().equals("com.example.buttonpay")) {
                        Toast.makeText(context, context.getResources().getString(R.string.your_payment_process_is_done), Toast.LENGTH_LONG).show();
                        queryInventory();
                        packages.get(0).setPurchased(true);
                        languageSettings.setForm4(true);
                        adapter.notifyDataSetChanged();
                    }


                }
            };

    static BillingService billingClient;


    /**
     * Forwards the host activity's onActivityResult arguments to the static client, so
     * setupBilling must have run and onDestroy must not have cleared the client.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        billingClient.handleActivityResult(requestCode, resultCode, data);
    }

    public static void queryInventory() {
        billingClient.queryInventoryAsync(restoreListener);
    }

    // Consumes the owned item once the inventory query succeeds
    static BillingService.OnInventoryListener restoreListener =
            new BillingService.OnInventoryListener() {
                @Override
                public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {


                    // A failed query returns silently, leaving any owned purchase unconsumed.
                    if (result.isFailure()) {

                        return;
                    }


                    billingClient.consumeAsync(inventory.getPurchase("com.example.buttonpay"), consumeListener);
                }
            };

    static BillingService.OnConsumeListener consumeListener =
            new BillingService.OnConsumeListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, BillingResult result) {


                    result.isSuccess();
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceHstate) {

        return (inflater.inflate(R.layout.fragment_payments, container, false));
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
        getActivity().getWindow().getAttributes().windowAnimations = R.style.windows_animation;
        // The order matters: initToolbar must set titleView, recyclerView and context before
        // setupBilling uses them.
        initToolbar();
        setupViews();
        setupBilling();
    }


    void initToolbar() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolBarID);
        titleView = (TextView) getActivity().findViewById(R.id.actionBarTitelTextView);
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.recyclerView);
        context = getActivity();
    }


    void setupViews() {
    }

    private static ArrayList<PackageItem> packages;

    void loadPackages() {
        // Any exception in here goes to the empty catch, leaving the list without an adapter or
        // layout manager.
        try {
            packages = new ArrayList<>();


            // The purchased flag comes from languageSettings.isForm4, so a package bought earlier
            // shows the paid note straight away.
            packages.add(new PackageItem("1", "2", getResources().getString(R.string.form4), languageSettings.isForm4()));

            recyclerView.setHasFixedSize(true);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);

            if ((packages.size() > 0) & (recyclerView != null)) {
                adapter = new PackagesAdapter(getContext(), packages);
                recyclerView.setAdapter(adapter);
            }
            recyclerView.setLayoutManager(layoutManager);

        } catch (Exception ignored) {

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the client is static, disposing and clearing it here affects every instance
        // until setupBilling runs again.
        if (billingClient != null)
            billingClient.dispose();
        billingClient = null;
    }
}
