/*
 * Serializable holder for one interest entry, so it can ride inside an Intent extra; every field
 * starts as "" or 0 and so is never null unless a setter is passed null.
 */
package garlarix.app.com.cvmaker.create_cv.form.model;

import java.io.Serializable;

public class Interest implements Serializable {
    private String name = "";
    /**
     * Package-private with setters but no getters, so from outside this package only the name can
     * be read back.
     */
    String description = "", refId = "";
    int years = 0, id = 0;

    public Interest() {

    }

    public Interest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setYears(int years) {
        this.years = years;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }
}
