/*
 * Gson model of a user that serves both as the login request and as the server's reply. For the
 * request LoginActivity fills email, password and appId, and from the user under
 * StandardResponse's response field it reads email, password, first name and last name. Each
 * @Expose field maps to the key in its @SerializedName; flag is the only field left out of the
 * JSON.
 */
package com.zalravel.obesitycancer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user as the web API and the new "users" table know it.
 */
public class UserModel {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("appId")
    private String appId;
    @Expose
    @SerializedName("appVersion")
    private String appVersion;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    /**
     * Read-only here: with a getter and no setter, only Gson's field-level parsing of a reply can
     * fill it.
     */
    @Expose
    @SerializedName("username")
    private String username;
    /**
     * Stored as given, with no check; NetworkUtil.getDOB is the shown helper that turns DD/MM/YYYY
     * into YYYY-MM-DD.
     */
    @Expose
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    @Expose
    @SerializedName("mobileNumber")
    private String mobileNumber;
    @Expose
    @SerializedName("location")
    private String location;
    /**
     * city, state, country and area are write-only: they have setters but no getters, so they go
     * out in the JSON but are never read back through this class.
     */
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("area")
    private String area;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("gender")
    private String gender;
    // local sync flag: 1 once the user is on the server
    private transient int flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUsername() {
        return username;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * flag is transient, so Gson neither writes nor reads it; a user parsed from a reply starts at
     * 0, and only setFlag changes that.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
