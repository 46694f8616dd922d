/*
 * Holds one whole CV as a Serializable object. It carries scalar settings (template, form,
 * language, file name, edit permission), one PersonalInfo, and a list for each section:
 * educations, interests, objectives, qualifications, references, skills and work experiences.
 * Everything is reached through plain setters and getters, so the object can be filled one section
 * at a time. Java serialization of it also writes every nested section object, so those types must
 * be serializable as well.
 */
package garlarix.app.com.cvmaker.create_cv.form.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CvData implements Serializable {
    int templateId, id;
    /**
     * Strings start empty rather than null, so getCvForm, getCvLanguage, getRefId and getFileName
     * return "" before any setter runs.
     */
    String refId = "", fileName = "", summary = "", cvForm = "", cvLanguage = "";
    /**
     * Defaults to false, so a new CV reports isCanEdit false until setCanEdit(true) is called.
     */
    boolean canEdit = false;

    /**
     * The personal info and every section list start null and stay null until their setters run,
     * so callers of the getters must handle null as well as empty lists.
     */
    PersonalInfo personalInfo;
    ArrayList<Education> educations;
    ArrayList<Interest> interests;
    ArrayList<Objective> objectives;
    ArrayList<Qualification> qualifications;
    ArrayList<Reference> references;
    ArrayList<Skill> skills;
    ArrayList<WorkExperience> workExperiences;


    public CvData() {
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    public void setCvForm(String cvForm) {
        this.cvForm = cvForm;
    }

    public void setEducations(ArrayList<Education> educations) {
        // The list is kept as the same object, so later changes through the caller's reference
        // show up here and the reverse; the other list setters behave the same way.
        this.educations = educations;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public String getCvForm() {
        return cvForm;
    }

    public void setCvLanguage(String cvLanguage) {
        this.cvLanguage = cvLanguage;
    }

    public void setInterests(ArrayList<Interest> interests) {
        this.interests = interests;
    }

    public String getCvLanguage() {
        return cvLanguage;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setObjectives(ArrayList<Objective> objectives) {
        this.objectives = objectives;
    }

    public String getRefId() {
        return refId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setQualifications(ArrayList<Qualification> qualifications) {
        this.qualifications = qualifications;
    }

    public String getFileName() {
        return fileName;
    }

    public void setReferences(ArrayList<Reference> references) {
        this.references = references;
    }

    public ArrayList<Education> getEducations() {
        return educations;
    }

    public void setSkills(ArrayList<Skill> skills) {
        this.skills = skills;
    }

    public ArrayList<Interest> getInterests() {
        return interests;
    }

    public void setWorkExperiences(ArrayList<WorkExperience> workExperiences) {
        this.workExperiences = workExperiences;
    }

    public ArrayList<Objective> getObjectives() {
        return objectives;
    }

    public ArrayList<Qualification> getQualifications() {
        return qualifications;
    }

    public ArrayList<Reference> getReferences() {
        return references;
    }

    public ArrayList<Skill> getSkills() {
        return skills;
    }

    public ArrayList<WorkExperience> getWorkExperiences() {
        return workExperiences;
    }

    public PersonalInfo getPersonalInfo() {
        return personalInfo;
    }

    public void setId(int id) {
        this.id = id;
    }


}
