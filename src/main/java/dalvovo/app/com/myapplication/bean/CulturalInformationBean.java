/*
 * Serializable record of one cultural-information article with id, title, content, thumbnail,
 * time, publishing office and hit count, all strings.
 */
package dalvovo.app.com.myapplication.bean;

import java.io.Serializable;

/**
 * Matches CharacteristicBean field for field, yet the two types are not interchangeable.
 */
public class CulturalInformationBean implements Serializable {
    private String id;
    private String title;
    private String content;
    private String thumbnail;
    private String time;
    private String createOffice;
    /**
     * Held as text; parse it before doing any arithmetic.
     */
    private String hits;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getCreateOffice() { return createOffice; }
    public void setCreateOffice(String createOffice) { this.createOffice = createOffice; }
    public String getHits() { return hits; }
    public void setHits(String hits) { this.hits = hits; }
}
