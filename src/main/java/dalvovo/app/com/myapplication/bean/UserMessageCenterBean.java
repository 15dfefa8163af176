/*
 * One message-center entry: id, title, creation date, read flag and content, all strings.
 */
package dalvovo.app.com.myapplication.bean;

public class UserMessageCenterBean {
    private String id;
    private String title;
    private String createDate;
    /**
     * A string flag, not a boolean, so an unread check must compare its text; it stays null when
     * the server sends none.
     */
    private String readFlag;
    private String content;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public String getReadFlag() { return readFlag; }
    public void setReadFlag(String readFlag) { this.readFlag = readFlag; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
