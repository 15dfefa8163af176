/*
 * One shown comment: the member's name, its text, its creation date and an image URL, all as
 * strings.
 */
package dalvovo.app.com.myapplication.bean;

public class CommitsPerson {
    private String memberName;
    private String content;
    /**
     * Stored as text; comparing two dates needs parsing first.
     */
    private String createDate;
    private String imgUrl;

    public String getMemberName() { return memberName; }
    public void setMemberName(String memberName) { this.memberName = memberName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
}
