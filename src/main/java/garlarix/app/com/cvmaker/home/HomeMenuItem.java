/*
 * Immutable drawer menu entry holding a title, an icon drawable resource id and a selected flag,
 * all fixed at construction.
 */
package garlarix.app.com.cvmaker.home;

public class HomeMenuItem {
    private String title;
    private int iconRes;
    private boolean selected;

    public HomeMenuItem(String title, int iconRes, boolean selected) {
        this.title = title;
        this.iconRes = iconRes;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }


}
