package garlarix.app.com.cvmaker.create_cv.form.model;

import java.io.Serializable;

public class Language implements Serializable {
    private String name = "";
    String description = "";
    int years = 0;

    public Language() {

    }

    public Language(String name) {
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
}
