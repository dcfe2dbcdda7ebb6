package com.zalravel.obesitycancer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper of the web API's answer to a login, a registration or a score; the user sits under
 * the "response" field.
 */
public class StandardResponse {
    /**
     * LoginActivity compares this with "SUCCESS"; any other value shows the message field instead.
     */
    @Expose
    @SerializedName("status")
    public String status;
    /**
     * Read as text, not as a number.
     */
    @Expose
    @SerializedName("statusCode")
    private String statusCode;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * On success LoginActivity hands this straight to loggedIn, which reads its email and names,
     * so a success reply must carry it.
     */
    @Expose
    @SerializedName("response")
    private UserModel response;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserModel getResponse() {
        return response;
    }

    public void setResponse(UserModel response) {
        this.response = response;
    }
}
