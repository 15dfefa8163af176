/*
 * One collected item: its id, a type code with its shown label, a name and a picture URL, all
 * strings.
 */
package dalvovo.app.com.myapplication.bean;

public class MyCollectionBean {
    private String collectItemId;
    /**
     * typeLabel is set separately, so nothing here keeps the two matched.
     */
    private String type;
    private String name;
    private String typeLabel;
    private String picUrl;

    public String getCollectItemId() { return collectItemId; }
    public void setCollectItemId(String collectItemId) { this.collectItemId = collectItemId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTypeLabel() { return typeLabel; }
    public void setTypeLabel(String typeLabel) { this.typeLabel = typeLabel; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
}
