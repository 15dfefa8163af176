/*
 * Four strings describing a comment on a resource: a type, the resource's id and name, and the
 * comment text.
 */
package dalvovo.app.com.myapplication.bean;

/**
 * Not Serializable, unlike the activity and user beans, so it can't go into an Intent as an extra.
 */
public class CommitsBean {
    private String type;
    private String resourceID;
    private String resourceName;
    private String content;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getResourceID() { return resourceID; }
    public void setResourceID(String resourceID) { this.resourceID = resourceID; }
    public String getResourceName() { return resourceName; }
    public void setResourceName(String resourceName) { this.resourceName = resourceName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
