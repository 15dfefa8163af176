/*
 * One appointment row: organisation id, photo, name and audit status, all as strings.
 */
package dalvovo.app.com.myapplication.bean;

public class MyAppointmentFraBean {
    private String orgId;
    private String photo;
    private String name;
    /**
     * Starts as an empty string, so calling equals on it works when the server omits it, unless
     * setAuditStatus is given null.
     */
    private String auditStatus = "";

    public String getOrgId() { return orgId; }
    public void setOrgId(String orgId) { this.orgId = orgId; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAuditStatus() { return auditStatus; }
    public void setAuditStatus(String auditStatus) { this.auditStatus = auditStatus; }
}
