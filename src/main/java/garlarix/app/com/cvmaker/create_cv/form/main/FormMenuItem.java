/*
 * Immutable pair of a form menu entry's title and its visibility flag, both fixed by the
 * constructor because nothing sets them later.
 */
package garlarix.app.com.cvmaker.create_cv.form.main;

public class FormMenuItem {

    private String title;
    private boolean visible;

    public FormMenuItem(String title, boolean visible) {
        this.title = title;
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public String getTitle() {
        return title;
    }
}
