/*
 * Plain holder that LoginActivity fills with app id, version, email, password and display name
 * before saving the session. userId has a getter but no setter, and appVersion has a setter but no
 * getter, so neither can be both set and read through its methods.
 */
package com.zalravel.obesitycancer.model;

/**
 * The user kept in the session after a login.
 */
public class LoggedInUser {
    private String userId;
    private String appID;
    private String appVersion;
    private String emailId;
    private String password;
    private String displayName;

    public String getUserId() {
        return userId;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
