/*
 * Gson target for a JSON object whose "response" field holds an array of score records; if that
 * field is missing, the list stays null.
 */
package com.zalravel.obesitycancer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScoresResponseModel {
    @Expose
    @SerializedName("response")
    public List<ScoresModel> scoresModels;

    public List<ScoresModel> getScoresModels() {
        return scoresModels;
    }

    public void setScoresModels(List<ScoresModel> scoresModels) {
        this.scoresModels = scoresModels;
    }
}
