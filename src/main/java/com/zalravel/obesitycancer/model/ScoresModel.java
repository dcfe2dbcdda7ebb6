/*
 * Gson model of one score, where each @Expose field maps to the key in its @SerializedName and
 * flag alone stays out of the JSON.
 */
package com.zalravel.obesitycancer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One assessment score as the web API and the new "scores" table know it.
 */
public class ScoresModel {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("scoreId")
    private String scoreId;
    @Expose
    @SerializedName("appId")
    private String appId;
    @Expose
    @SerializedName("appVersion")
    private String appVersion;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("score")
    private String score;
    /**
     * Held as plain text; this class neither formats nor parses it.
     */
    @Expose
    @SerializedName("dateTime")
    private String dateTime;
    /**
     * Only a setter exists, so the list goes into the JSON but cannot be read back through this
     * class; the assessment tests expect 36 entries in a sent score.
     */
    @Expose
    @SerializedName("questionAnswers")
    private List<QuestionAnswers> questionAnswers;
    // local sync flag: 1 once the score is on the server
    private transient int flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScoreId() {
        return scoreId;
    }

    public void setScoreId(String scoreId) {
        this.scoreId = scoreId;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setQuestionAnswers(List<QuestionAnswers> questionAnswers) {
        this.questionAnswers = questionAnswers;
    }

    /**
     * transient keeps flag out of Gson's JSON in both directions, so the server never sees it, and
     * a score parsed from a reply stays at 0 until setFlag is called.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
