/*
 * Serializable record of one job entry whose title, employer, start and end dates are plain
 * strings stored as given, with no parsing or checking. A picker date such as the year-month-day
 * text 2019-1-1 is therefore kept verbatim.
 */
package garlarix.app.com.cvmaker.create_cv.form.model;

import java.io.Serializable;

public class WorkExperience implements Serializable {
    private String jobTitle = "", company = "", startDate = "", endDate = "";
    String description = "", refId = "";
    /**
     * Both default to 0; nothing here derives years from the two dates.
     */
    int years = 0, id = 0;

    public WorkExperience() {

    }

    /**
     * All four parameters are Strings, so the order title, company, start, end is kept by callers
     * alone; swapped arguments still compile and are stored swapped.
     */
    public WorkExperience(String jobTitle, String company, String startDate, String endDate) {
        this.jobTitle = jobTitle;
        this.company = company;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setYears(int years) {
        this.years = years;
    }

    public String getCompany() {
        return company;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }
}
