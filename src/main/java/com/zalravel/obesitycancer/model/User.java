/*
 * Plain holder for rows of either old table, with no Gson annotations, unlike UserModel and
 * ScoresModel; its accessors only copy values and run no checks.
 */
package com.zalravel.obesitycancer.model;

/**
 * A user or a score row of the old local tables ("userdetails" and "userscores").
 */
public class User {
    private int id;
    private int aId;
    private String fName;
    private String lName;
    private String dOB;
    private String mobileNumber;
    private String location;
    private String email;
    private String password;
    private String myGender;
    private String score;
    /**
     * Stored as text, with no format enforced here.
     */
    private String createdAt;
    private int flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAId() {
        return aId;
    }

    public void setAId(int aId) {
        this.aId = aId;
    }

    public String getFName() {
        return fName;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public String getLName() {
        return lName;
    }

    public void setLName(String lName) {
        this.lName = lName;
    }

    public String getDOB() {
        return dOB;
    }

    public void setDOB(String dOB) {
        this.dOB = dOB;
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

    /**
     * The lower-case "my" is part of the accessor names, so callers must use getmyGender and
     * setmyGender, not getMyGender.
     */
    public String getmyGender() {
        return myGender;
    }

    public void setmyGender(String myGender) {
        this.myGender = myGender;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    // the time of a score row is the one that setCreatedAt holds
    public String getDateTime() {
        // With no dateTime field of its own, setCreatedAt is the only way to change what this
        // returns.
        return createdAt;
    }

    /**
     * flag can be set but has no getter here, so it is write-only through this class.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }
}
