/*
 * Parses one product listing, given as a JSON object string, into productId, type, price, title
 * and description, keeping the raw string for toString. The constructor throws JSONException when
 * the string is not a JSON object; missing keys become empty strings.
 */
package garlarix.app.com.cvmaker.public_package.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
    String itemType;
    String type;
    String price;
    String title;
    String description;
    String json;
    String productId;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        this.productId = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.title = o.optString("title");
        this.description = o.optString("description");

    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
