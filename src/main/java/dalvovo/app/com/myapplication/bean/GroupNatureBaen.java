/*
 * Serializable id and name pair, so instances can be passed between screens in an Intent or
 * Bundle.
 */
package dalvovo.app.com.myapplication.bean;

import java.io.Serializable;

public class GroupNatureBaen implements Serializable {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
