/*
 * Holds the full record of one club: identity and name, type and status, contact details,
 * introduction and activity scope, registration, start and end dates, recruiting flag, requirement
 * and target, and counts of applicants, praises and members. Every field is a String with a
 * pass-through getter and setter, so counts and dates arrive unparsed and each value stays null
 * until its setter runs. Field declarations are scattered between the accessors, which changes
 * nothing about how they behave.
 */
package dalvovo.app.com.myapplication.bean;

public class MyClubCreateFraBean {
    private String id;
    private String corTelephone;
    private String corIntroduction;
    private String activityScope;
    private String corporationStatus;
    private String registrationTime;
    private String corContact;
    private String corName;
    private String photo;
    private String corType;
    /**
     * Dates are plain text with no enforced format, so any ordering check against endDate has to
     * parse both values first.
     */
    private String startDate;
    private String recruitFlag;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Paired with startDate; this class does not check that it comes later.
     */
    private String endDate;

    public String getCorAddress() {
        return corAddress;
    }

    public void setCorAddress(String corAddress) {
        this.corAddress = corAddress;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    private String corAddress;

    public String getCorType() {
        return corType;
    }

    public void setCorType(String corType) {
        this.corType = corType;
    }

    public String getRegistrationTime() {
        return registrationTime;
    }

    public void setRegistrationTime(String registrationTime) {
        this.registrationTime = registrationTime;
    }

    public String getActivityScope() {
        return activityScope;
    }

    public void setActivityScope(String activityScope) {
        this.activityScope = activityScope;
    }

    public String getCorIntroduction() {
        return corIntroduction;
    }

    public void setCorIntroduction(String corIntroduction) {
        this.corIntroduction = corIntroduction;
    }

    public String getCorporationStatus() {
        return corporationStatus;
    }

    public void setCorporationStatus(String corporationStatus) {
        this.corporationStatus = corporationStatus;
    }

    public String getCorName() {
        return corName;
    }

    public void setCorName(String corName) {
        this.corName = corName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplicantNum() {
        return applicantNum;
    }

    public void setApplicantNum(String applicantNum) {
        this.applicantNum = applicantNum;
    }

    public String getCorTelephone() {
        return corTelephone;
    }

    public void setCorTelephone(String corTelephone) {
        this.corTelephone = corTelephone;
    }

    public String getRecruitRequirement() {
        return recruitRequirement;
    }

    public void setRecruitRequirement(String recruitRequirement) {
        this.recruitRequirement = recruitRequirement;
    }

    public String getCorContact() {
        return corContact;
    }

    public void setCorContact(String corContact) {
        this.corContact = corContact;
    }

    public String getRecruitNum() {
        return recruitNum;
    }

    public void setRecruitNum(String recruitNum) {
        this.recruitNum = recruitNum;
    }

    /**
     * These counts are stored as Strings, so a caller converting them with Integer.parseInt must
     * handle null or non-numeric text, both of which throw NumberFormatException.
     */
    private String applicantNum;
    private String praiseNum;
    private String recruitRequirement;
    private String recruitNum;
    private String memberNum;

    public String getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }

    /**
     * The flag's accepted values are not defined in this class; it returns whatever text was set.
     */
    public String getRecruitFlag() {
        return recruitFlag;
    }

    public void setRecruitFlag(String recruitFlag) {
        this.recruitFlag = recruitFlag;
    }
}
