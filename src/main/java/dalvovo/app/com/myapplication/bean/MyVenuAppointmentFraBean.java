package dalvovo.app.com.myapplication.bean;

import java.io.Serializable;

/**
 * Serializable entry for one activity sign-up: id, seat text, creation date, the submitted work's
 * description and URL, the activity and the member, plus a his flag.
 */
public class MyVenuAppointmentFraBean implements Serializable {
    private String id;
    private String seatStr;
    private String createDate;
    private String worksDepict;
    /**
     * The address of the submitted work, kept apart from the activity's own imgUrl.
     */
    private String worksUrl;
    /**
     * The nested AllActpAssociationBean and UserMessageBean are both Serializable, so the whole
     * entry can be written into a Bundle.
     */
    private AllActpAssociationBean activity;
    private UserMessageBean member;
    /**
     * Starts false; nothing in this class sets it.
     */
    private boolean his;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getSeatStr() { return seatStr; }
    public void setSeatStr(String seatStr) { this.seatStr = seatStr; }
    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }
    public String getWorksDepict() { return worksDepict; }
    public void setWorksDepict(String worksDepict) { this.worksDepict = worksDepict; }
    public String getWorksUrl() { return worksUrl; }
    public void setWorksUrl(String worksUrl) { this.worksUrl = worksUrl; }
    public AllActpAssociationBean getActivity() { return activity; }
    public void setActivity(AllActpAssociationBean activity) { this.activity = activity; }
    public UserMessageBean getMember() { return member; }
    public void setMember(UserMessageBean member) { this.member = member; }
    public boolean isHis() { return his; }
    public void setHis(boolean his) { this.his = his; }
}
