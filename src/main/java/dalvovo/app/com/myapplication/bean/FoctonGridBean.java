/*
 * Selectable grid option holding an id, a name, a label and value pair, and a boolean cleck that
 * defaults to false.
 */
package dalvovo.app.com.myapplication.bean;

public class FoctonGridBean {
    private String id;
    private String name;
    private String label;
    private String value;
    /**
     * Each instance keeps its own flag, so nothing here clears the other options when one is set.
     */
    private boolean cleck;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public boolean isCleck() { return cleck; }
    public void setCleck(boolean cleck) { this.cleck = cleck; }
}
