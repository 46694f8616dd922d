// Stand-in for the in-app billing helper's inventory (no billing store here): holds the products bought and not yet consumed.
package garlarix.app.com.cvmaker.public_package.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    /** The purchase of sku, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void add(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    boolean remove(String sku) {
        return purchases.remove(sku) != null;
    }
}
