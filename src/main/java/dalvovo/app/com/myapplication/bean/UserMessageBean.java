/*
 * Serializable profile of one member: account and audit fields, contact and personal details,
 * education and work, card fields, two images, and the native place held both as an id and as a
 * County.
 */
package dalvovo.app.com.myapplication.bean;

import java.io.Serializable;

/**
 * Every field is a String or a County, and County is Serializable too, so a whole profile can
 * travel between screens.
 */
public class UserMessageBean implements Serializable {
    private String id;
    /**
     * userName, nickname and name are three separate fields, each set on its own; filling one
     * leaves the others null.
     */
    private String userName;
    /**
     * Held as text, so its value must be compared as a string.
     */
    private String auditStatus;
    private String telephone;
    private String nickname;
    private String grade;
    private String portrait;
    /**
     * Kept as text, so any age calculation must parse it first.
     */
    private String birthdate;
    private String sex;
    private String address;
    private String email;
    private String bloodType;
    private String education;
    private String speciality;
    private String graduateSchool;
    private String company;
    private String profession;
    private String hobby;
    private String name;
    private String cardno;
    /**
     * Paired with usefulEnd; both are plain strings, and nothing here checks that the beginning
     * comes before the end.
     */
    private String usefulBeginning;
    private String usefulEnd;
    /**
     * A second image field beside portrait; the two are stored and set independently.
     */
    private String photo;
    /**
     * Stored apart from nativePlace, so the id and the County can disagree when only one is set.
     */
    private String nativePlace_id;
    /**
     * Setting the County leaves nativePlace_id unchanged, and setting the id leaves the County
     * unchanged.
     */
    private County nativePlace;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getAuditStatus() { return auditStatus; }
    public void setAuditStatus(String auditStatus) { this.auditStatus = auditStatus; }
    public String getTelephone() { return telephone; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
    public String getPortrait() { return portrait; }
    public void setPortrait(String portrait) { this.portrait = portrait; }
    public String getBirthdate() { return birthdate; }
    public void setBirthdate(String birthdate) { this.birthdate = birthdate; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getBloodType() { return bloodType; }
    public void setBloodType(String bloodType) { this.bloodType = bloodType; }
    public String getEducation() { return education; }
    public void setEducation(String education) { this.education = education; }
    public String getSpeciality() { return speciality; }
    public void setSpeciality(String speciality) { this.speciality = speciality; }
    public String getGraduateSchool() { return graduateSchool; }
    public void setGraduateSchool(String graduateSchool) { this.graduateSchool = graduateSchool; }
    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public String getProfession() { return profession; }
    public void setProfession(String profession) { this.profession = profession; }
    public String getHobby() { return hobby; }
    public void setHobby(String hobby) { this.hobby = hobby; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCardno() { return cardno; }
    public void setCardno(String cardno) { this.cardno = cardno; }
    public String getUsefulBeginning() { return usefulBeginning; }
    public void setUsefulBeginning(String usefulBeginning) { this.usefulBeginning = usefulBeginning; }
    public String getUsefulEnd() { return usefulEnd; }
    public void setUsefulEnd(String usefulEnd) { this.usefulEnd = usefulEnd; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getNativePlace_id() { return nativePlace_id; }
    public void setNativePlace_id(String nativePlace_id) { this.nativePlace_id = nativePlace_id; }
    public County getNativePlace() { return nativePlace; }
    public void setNativePlace(County nativePlace) { this.nativePlace = nativePlace; }
}
