/*
 * Describes one venue: name, thumbnail, type, auditorium, place, coordinate, introduction,
 * contact, telephone, opening time, enable flag, establishment time, member flag, parent name,
 * device type, and create and update dates. All fields are Strings with plain accessors.
 * Implementing Serializable lets the whole object be written into an Intent extra or a Bundle and
 * rebuilt elsewhere. That works because every field type is itself serializable.
 */
package dalvovo.app.com.myapplication.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding or
 * removing fields changes it, and copies serialized earlier then fail to deserialize.
 */
public class VenueReseBean implements Serializable {
    private String id;
    private String venueName;
    private String venueThumbnai;
    private String venueType;
    private String venueAuditorium;
    private String venuePlace;
    /**
     * Held as a single String; any splitting into parts happens outside this class.
     */
    private String coordinate;

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }
    private String venueIntroduction;
    private String venueContact;
    private String venueTelephone;
    private String venueStarttime;
    private String venueEnable;
    private String venueEstablishTime;
    /**
     * Stored as text rather than a boolean, so callers compare string values.
     */
    private String isMember;

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    private String parentName;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    private String deviceType;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Timestamps are kept as text exactly as set; nothing here parses or orders them.
     */
    private String createDate;
    private String updateDate;

    public String getVenueType() {
        return venueType;
    }

    public void setVenueType(String venueType) {
        this.venueType = venueType;
    }

    public String getVenueAuditorium() {
        return venueAuditorium;
    }

    public void setVenueAuditorium(String venueAuditorium) {
        this.venueAuditorium = venueAuditorium;
    }

    public String getVenuePlace() {
        return venuePlace;
    }

    public void setVenuePlace(String venuePlace) {
        this.venuePlace = venuePlace;
    }

    public String getVenueIntroduction() {
        return venueIntroduction;
    }

    public void setVenueIntroduction(String venueIntroduction) {
        this.venueIntroduction = venueIntroduction;
    }

    public String getVenueContact() {
        return venueContact;
    }

    public void setVenueContact(String venueContact) {
        this.venueContact = venueContact;
    }

    public String getVenueTelephone() {
        return venueTelephone;
    }

    public void setVenueTelephone(String venueTelephone) {
        this.venueTelephone = venueTelephone;
    }

    public String getVenueStarttime() {
        return venueStarttime;
    }

    public void setVenueStarttime(String venueStarttime) {
        this.venueStarttime = venueStarttime;
    }

    public String getVenueEnable() {
        return venueEnable;
    }

    public void setVenueEnable(String venueEnable) {
        this.venueEnable = venueEnable;
    }

    public String getVenueEstablishTime() {
        return venueEstablishTime;
    }

    public void setVenueEstablishTime(String venueEstablishTime) {
        this.venueEstablishTime = venueEstablishTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getVenueThumbnai() {
        return venueThumbnai;
    }

    public void setVenueThumbnai(String venueThumbnai) {
        this.venueThumbnai = venueThumbnai;
    }
}
