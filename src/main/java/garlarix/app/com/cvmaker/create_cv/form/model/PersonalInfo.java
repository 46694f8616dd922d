/*
 * Serializable record for the personal section of a CV. The contact and profile strings have
 * matching getters and setters and start empty, so a blank form reads back "" rather than null.
 * Age, description, id and refId can only be set here.
 */
package garlarix.app.com.cvmaker.create_cv.form.model;

import java.io.Serializable;

public class PersonalInfo implements Serializable {
    /**
     * birthDate and image are plain strings; nothing here checks their format, so whatever the
     * form stores is returned unchanged.
     */
    private String fullName = "", address = "", phone = "", email = "", birthDate = "", objective = "", website = "", image = "", gender = "";
    String description = "", refId = "";
    /**
     * Age stays 0 until setAge is called; nothing here derives it from birthDate.
     */
    int age = 0, id = 0;

    public PersonalInfo() {

    }

    public String getWebsite() {
        return website;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFullName() {
        return fullName;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAddress() {
        return address;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPhone() {
        return phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getObjective() {
        return objective;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }
}
