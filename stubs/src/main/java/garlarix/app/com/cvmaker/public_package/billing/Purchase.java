// Stand-in for the in-app billing helper's purchase record (no billing store here): exists only for a product a test marked as bought.
package garlarix.app.com.cvmaker.public_package.billing;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
