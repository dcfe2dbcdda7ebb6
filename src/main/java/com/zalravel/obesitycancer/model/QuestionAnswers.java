/*
 * One question id and answer pair that Gson writes under its two @SerializedName keys; it has only
 * setters, and a ScoresModel carries a list of these.
 */
package com.zalravel.obesitycancer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer given to one question of the assessment.
 */
public class QuestionAnswers {
    @Expose
    @SerializedName("questionId")
    private int questionId;
    @Expose
    @SerializedName("answer")
    private String answer;

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
