/*
 * One work entered in a vote: id, image URL, description, name, vote count and the member who
 * entered it.
 */
package dalvovo.app.com.myapplication.bean;

public class VoteBean {
    private String id;
    private String worksUrl;
    private String worksDepict;
    private String worksName;
    /**
     * The count is a string, so adding a vote means parsing, incrementing and storing it back; for
     * example "12" becomes "13".
     */
    private String voteNum;
    /**
     * Nests a full UserMessageBean, yet VoteBean itself is not Serializable.
     */
    private UserMessageBean member;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getWorksUrl() { return worksUrl; }
    public void setWorksUrl(String worksUrl) { this.worksUrl = worksUrl; }
    public String getWorksDepict() { return worksDepict; }
    public void setWorksDepict(String worksDepict) { this.worksDepict = worksDepict; }
    public String getWorksName() { return worksName; }
    public void setWorksName(String worksName) { this.worksName = worksName; }
    public String getVoteNum() { return voteNum; }
    public void setVoteNum(String voteNum) { this.voteNum = voteNum; }
    public UserMessageBean getMember() { return member; }
    public void setMember(UserMessageBean member) { this.member = member; }
}
