/*
 * One venue booking: id, code, order date and time, the reserved venue, the booking club and a his
 * flag; the class is not Serializable, so it can't go into an Intent extra as a whole.
 */
package dalvovo.app.com.myapplication.bean;

public class MyVenuAppoBean {
    private String id;
    private String code;
    private String orderDate;
    private String orderTime;
    /**
     * Both nested objects stay null unless set, and the getters return whatever was stored.
     */
    private VenueReseBean venueRes;
    private MyClubCreateFraBean corporation;
    /**
     * Defaults to false until setHis is called.
     */
    private boolean his;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getOrderDate() { return orderDate; }
    public void setOrderDate(String orderDate) { this.orderDate = orderDate; }
    public String getOrderTime() { return orderTime; }
    public void setOrderTime(String orderTime) { this.orderTime = orderTime; }
    public VenueReseBean getVenueRes() { return venueRes; }
    public void setVenueRes(VenueReseBean venueRes) { this.venueRes = venueRes; }
    public MyClubCreateFraBean getCorporation() { return corporation; }
    public void setCorporation(MyClubCreateFraBean corporation) { this.corporation = corporation; }
    public boolean isHis() { return his; }
    public void setHis(boolean his) { this.his = his; }
}
