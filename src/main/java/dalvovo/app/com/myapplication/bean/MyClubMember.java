/*
 * Serializable club membership row that wraps a UserMessageBean with its own id and a check flag
 * that is false until set.
 */
package dalvovo.app.com.myapplication.bean;

import java.io.Serializable;

public class MyClubMember implements Serializable {
    private String id;
    /**
     * UserMessageBean is Serializable, which this class needs in order to serialize.
     */
    private UserMessageBean member;
    private boolean check;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public UserMessageBean getMember() { return member; }
    public void setMember(UserMessageBean member) { this.member = member; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
}
