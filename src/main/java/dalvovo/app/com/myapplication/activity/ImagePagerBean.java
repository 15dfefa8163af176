/*
 * Plain data holder for one submitted work shown in an image pager: its id, image URL, author
 * name, description, title and vote count, each with a getter and setter and no validation.
 */
package dalvovo.app.com.myapplication.activity;

public class ImagePagerBean {
    private String id;
    private String worksUrl;
    private String memberName;
    private String worksDepict;
    private String worksName;
    /**
     * Stays 0 until setVoteNum is called; no range is enforced, so negative counts are stored as
     * given.
     */
    private int voteNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorksUrl() {
        return worksUrl;
    }

    public void setWorksUrl(String worksUrl) {
        this.worksUrl = worksUrl;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getWorksDepict() {
        return worksDepict;
    }

    public void setWorksDepict(String worksDepict) {
        this.worksDepict = worksDepict;
    }

    public String getWorksName() {
        return worksName;
    }

    public void setWorksName(String worksName) {
        this.worksName = worksName;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }
}
