/*
 * One purchasable package shown by PackagesAdapter: title, subtitle and price strings, plus a
 * purchased flag that picks whether its row shows a buy button or a paid note. Only code in the
 * payment package can construct one.
 */
package garlarix.app.com.cvmaker.payment;

public class PackageItem {
    boolean purchased = false;
    String title, subtitle, price;

    PackageItem(String title, String subtitle, String price, boolean purchased) {
        this.title = title;
        this.subtitle = subtitle;
        this.price = price;
        this.purchased = purchased;
    }

    public String getTitle() {
        return title;
    }


    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public String getPrice() {
        return price;
    }

    public boolean isPurchased() {
        return purchased;
    }
}
