/*
 * One culture project entry with id, name, thumbnail, level and content, all as strings.
 */
package dalvovo.app.com.myapplication.bean;

public class CultureprojectlistBeam {
    private String id;
    private String name;
    private String thumbnail;
    /**
     * Level is text, not a number, so ordering by it compares strings and "10" sorts before "9".
     */
    private String level;
    private String content;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
