/*
 * Describes one broadcast entry by id, title, playback URL, cover image, status and two dates, all
 * kept as Strings. There is no logic: values are stored and returned as given, so callers must
 * parse the dates or interpret the status themselves.
 */
package dalvovo.app.com.myapplication.bean;

public class LiveBean {
    private String id;
    private String createDate;
    private String playDate;
    private String playTitle;
    private String playUrl;
    private String playImg;
    /**
     * Free-form text; nothing here restricts which values it may hold.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPlayDate() {
        return playDate;
    }

    public void setPlayDate(String playDate) {
        this.playDate = playDate;
    }

    public String getPlayTitle() {
        return playTitle;
    }

    public void setPlayTitle(String playTitle) {
        this.playTitle = playTitle;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlayImg() {
        return playImg;
    }

    public void setPlayImg(String playImg) {
        this.playImg = playImg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
