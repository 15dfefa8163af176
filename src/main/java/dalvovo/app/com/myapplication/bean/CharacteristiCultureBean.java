/*
 * Holds a descriptive record of an organisation: its identity, type, contact person and telephone,
 * recruiting requirement, introduction and photo, together with a list of RecommendBean entries.
 * It is a plain data holder. Every field is a String except the list, all of them start null, and
 * the getters and setters read and write them without checks or conversion.
 */
package dalvovo.app.com.myapplication.bean;

import java.util.List;

public class CharacteristiCultureBean {
    private String id;
    private String orgType;
    private String recruitRequirement;
    private String corContact;
    private String telephone;
    private String name;
    private String orgIntro;
    private String photo;
    /**
     * The getter and setter share this list reference without copying it, so changes to the list
     * made through either side are visible to the other.
     */
    private List<RecommendBean> recommendBeens;

    public List<RecommendBean> getRecommendBeens() {
        return recommendBeens;
    }

    public void setRecommendBeens(List<RecommendBean> recommendBeens) {
        this.recommendBeens = recommendBeens;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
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

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgIntro() {
        return orgIntro;
    }

    public void setOrgIntro(String orgIntro) {
        this.orgIntro = orgIntro;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
