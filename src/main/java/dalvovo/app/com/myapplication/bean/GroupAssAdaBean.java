/*
 * Stores one group's summary as Strings: id, name, address, telephone, photo, a recruit flag and
 * an end date. Getters and setters pass values through unchanged, so every field stays null until
 * it is set. The flag and the date are never parsed or validated here, and endDate being declared
 * after its accessors changes nothing.
 */
package dalvovo.app.com.myapplication.bean;

public class GroupAssAdaBean {
    private String id;
    private String corAddress;
    private String corTelephone;
    private String photo;
    private String corName;
    private String recruitFlag;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    private String endDate;

    public String getCorTelephone() {
        return corTelephone;
    }

    public void setCorTelephone(String corTelephone) {
        this.corTelephone = corTelephone;
    }

    public String getCorAddress() {
        return corAddress;
    }

    public void setCorAddress(String corAddress) {
        this.corAddress = corAddress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCorName() {
        return corName;
    }

    public void setCorName(String corName) {
        this.corName = corName;
    }

    public String getRecruitFlag() {
        return recruitFlag;
    }

    public void setRecruitFlag(String recruitFlag) {
        this.recruitFlag = recruitFlag;
    }
}
