/*
 * Record of one cultural-trail resource: id, name, sponsor, creation date, thumbnail, a main flag
 * and content, all strings, and not Serializable.
 */
package dalvovo.app.com.myapplication.bean;

public class CultralTrailBean {
    private String id;
    private String resName;
    private String sponsor;
    private String createDate;
    private String thumbnail;
    /**
     * A string flag rather than a boolean, so checks on it must compare text.
     */
    private String isMain;
    private String content;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getResName() { return resName; }
    public void setResName(String resName) { this.resName = resName; }
    public String getSponsor() { return sponsor; }
    public void setSponsor(String sponsor) { this.sponsor = sponsor; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getIsMain() { return isMain; }
    public void setIsMain(String isMain) { this.isMain = isMain; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
