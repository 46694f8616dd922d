/*
 * Serializable record for one CV reference: a name, a type, a description, a year, an id and a
 * refId. Only name and type have getters, and every text field starts empty instead of null.
 */
package garlarix.app.com.cvmaker.create_cv.form.model;

import java.io.Serializable;

public class Reference implements Serializable {
    private String type = "", name = "";
    String description = "", refId = "";
    int year = 0, id = 0;

    public Reference() {

    }

    public Reference(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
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
