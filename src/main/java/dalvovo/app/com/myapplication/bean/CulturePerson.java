/*
 * Record of one culture person: id, name, photo URL, project and descriptive content, all as
 * strings; it is not Serializable, so it can't go into a Bundle directly.
 */
package dalvovo.app.com.myapplication.bean;

public class CulturePerson {
    private String id;
    private String name;
    private String photo;
    private String project;
    private String content;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getProject() { return project; }
    public void setProject(String project) { this.project = project; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
