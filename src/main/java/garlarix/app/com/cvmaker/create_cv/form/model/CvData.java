package garlarix.app.com.cvmaker.create_cv.form.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CvData implements Serializable {
    int templateId, id;
    String title = "", subtitle = "", summary = "", photoPath = "", fileName = "";
    boolean complete = false;

    PersonalInfo personalInfo;
    ArrayList<Language> languages;
    ArrayList<Skill> hobbies;
    ArrayList<Hobby> projects;
    ArrayList<Reference> references;
    ArrayList<Education> educations;
    ArrayList<Certificate> certificates;
    ArrayList<Experience> experiences;


    public CvData() {
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHobbies(ArrayList<Skill> hobbies) {
        this.hobbies = hobbies;
    }

    public String getFileName() {
        return fileName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProjects(ArrayList<Hobby> projects) {
        this.projects = projects;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setReferences(ArrayList<Reference> references) {
        this.references = references;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setEducations(ArrayList<Education> educations) {
        this.educations = educations;
    }

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public void setCertificates(ArrayList<Certificate> certificates) {
        this.certificates = certificates;
    }

    public ArrayList<Skill> getHobbies() {
        return hobbies;
    }

    public void setExperiences(ArrayList<Experience> experiences) {
        this.experiences = experiences;
    }

    public ArrayList<Hobby> getProjects() {
        return projects;
    }

    public ArrayList<Reference> getReferences() {
        return references;
    }

    public ArrayList<Education> getEducations() {
        return educations;
    }

    public ArrayList<Certificate> getCertificates() {
        return certificates;
    }

    public ArrayList<Experience> getExperiences() {
        return experiences;
    }

    public PersonalInfo getPersonalInfo() {
        return personalInfo;
    }

    public void setId(int id) {
        this.id = id;
    }


}
