/*
 * Gson maps the JSON keys userName and password onto these two fields, and the accessors copy
 * values in and out with no check on null or empty text.
 */
package com.prirario.retailtherapy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Team name and password a participant joins the game with.
 */
public class ParticipantParameters {
    @SerializedName("userName")
    private String userName;
    @SerializedName("password")
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
