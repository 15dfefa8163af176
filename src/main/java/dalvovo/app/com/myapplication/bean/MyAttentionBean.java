/*
 * A followed item: a name and a photo URL, both strings, with no id.
 */
package dalvovo.app.com.myapplication.bean;

public class MyAttentionBean {
    private String corName;
    private String photo;

    public String getCorName() { return corName; }
    public void setCorName(String corName) { this.corName = corName; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
}
