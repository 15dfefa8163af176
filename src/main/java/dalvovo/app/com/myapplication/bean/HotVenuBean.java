/*
 * Venue option with a string id, a name, a venue name, and a cleck flag that is false until set.
 */
package dalvovo.app.com.myapplication.bean;

public class HotVenuBean {
    private String id;
    private String name;
    private String venueName;
    /**
     * Each item tracks its own flag, so a single choice must be enforced by whoever sets it.
     */
    private boolean cleck;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getVenueName() { return venueName; }
    public void setVenueName(String venueName) { this.venueName = venueName; }
    public boolean isCleck() { return cleck; }
    public void setCleck(boolean cleck) { this.cleck = cleck; }
}
