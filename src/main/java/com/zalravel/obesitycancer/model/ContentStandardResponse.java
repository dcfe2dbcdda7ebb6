package com.zalravel.obesitycancer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper of the web API's about or help content; the text sits under "response"."value".
 */
public class ContentStandardResponse {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("response")
    private Content response;

    public String getStatus() {
        return status;
    }

    /**
     * Null when the reply has no "response" object, so check it before calling getValue.
     */
    public Content getResponse() {
        return response;
    }

    public static class Content {
        @Expose
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
