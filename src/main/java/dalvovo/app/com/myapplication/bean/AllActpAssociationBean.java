/*
 * Serializable holder for one activity record: id, name, place, start time, image URL and several
 * further fields, all kept as strings.
 */
package dalvovo.app.com.myapplication.bean;

import java.io.Serializable;

/**
 * Every field is a String, so the whole record serializes; MyVenuAppointmentFraBean relies on this
 * when it nests one as activity.
 */
public class AllActpAssociationBean implements Serializable {
    private String id;
    private String name;
    private String place;
    /**
     * Kept as text; MatchWorksCollecAda shows it unchanged as each row's second line.
     */
    private String startTime;
    /**
     * The address that MatchWorksCollecAda returns from its image hook.
     */
    private String imgUrl;
    private String standby;
    private String islimit;
    private String activityType;
    private String coordinate;
    private String carouse;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPlace() { return place; }
    public void setPlace(String place) { this.place = place; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getStandby() { return standby; }
    public void setStandby(String standby) { this.standby = standby; }
    public String getIslimit() { return islimit; }
    public void setIslimit(String islimit) { this.islimit = islimit; }
    public String getActivityType() { return activityType; }
    public void setActivityType(String activityType) { this.activityType = activityType; }
    public String getCoordinate() { return coordinate; }
    public void setCoordinate(String coordinate) { this.coordinate = coordinate; }
    public String getCarouse() { return carouse; }
    public void setCarouse(String carouse) { this.carouse = carouse; }
}
