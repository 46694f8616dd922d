// Stand-in for the in-app billing helper (Google Play in-app billing): the store is not here, so it
// answers unpaid. Setup and every purchase end with a failing BillingResult that says so, unless a
// test has called markBoughtForTest for that product.
package garlarix.app.com.cvmaker.public_package.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingService {
    private static final String NO_STORE = "no billing store on this device, nothing was paid";
    /** What the user owns: only what a test marked as bought, until it is consumed. */
    private static final Inventory owned = new Inventory();

    public interface OnSetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnPurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnConsumeListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /**
     * TEST ONLY: marks sku as bought, as the store would after a payment. A purchase of it then
     * succeeds, the inventory holds it, and consuming it removes it. Never call from the app.
     */
    public static void markBoughtForTest(String sku) {
        owned.add(new Purchase(sku));
    }

    public BillingService(Context context, String base64PublicKey) {
    }

    public void startSetup(OnSetupListener listener) {
        listener.onSetupFinished(new BillingResult(false, "Billing setup failed: " + NO_STORE));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseListener listener, String extraData) {
        Purchase purchase = owned.getPurchase(sku);
        listener.onPurchaseFinished(purchase != null ? new BillingResult(true, "Purchase of " + sku + " done")
                : new BillingResult(false, "Purchase of " + sku + " failed: " + NO_STORE), purchase);
    }

    /** No purchase here goes through an activity result, so none is handled. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(OnInventoryListener listener) {
        listener.onQueryInventoryFinished(new BillingResult(true, "Inventory: only what tests marked as bought"), owned);
    }

    public void consumeAsync(Purchase purchase, OnConsumeListener listener) {
        boolean consumed = purchase != null && owned.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new BillingResult(consumed, consumed ? "Consumed" : "Consume failed: not owned"));
    }

    public void endAsync() {
    }

    public void dispose() {
    }
}
