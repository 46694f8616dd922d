package garlarix.app.com.cvmaker.create_cv.form.model;

import java.io.Serializable;

public class Education implements Serializable {
    private String school = "", degree = "";
    String description = "", refId = "";
    int year = 0, id = 0;

    public Education() {

    }

    public Education(String degree) {
        this.degree = degree;
    }

    public String getDegree() {
        return degree;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSchool() {
        return school;
    }


    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }
}
