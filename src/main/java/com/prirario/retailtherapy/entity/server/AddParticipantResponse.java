/*
 * Carries the JSON reply to adding a participant. Gson maps it through the @SerializedName keys
 * into a success flag, a message and the added ShopOwner.
 */
package com.prirario.retailtherapy.entity.server;

import com.google.gson.annotations.SerializedName;
import com.prirario.retailtherapy.model.server.ShopOwner;

public class AddParticipantResponse {
    /**
     * Defaults to false when the JSON has no isSuccess key, so a missing flag reads as failure.
     */
    @SerializedName("isSuccess")
    private boolean isSuccess;

    @SerializedName("responseMessage")
    private String responseMessage;

    /**
     * Stays null when the reply has no participant key, so check the flag before using it.
     */
    @SerializedName("participant")
    private ShopOwner participant;

    public boolean getIsSuccess() {
        return this.isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getResponseMessage() {
        return this.responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public ShopOwner getParticipant() {
        return this.participant;
    }

    public void setParticipant(ShopOwner participant) {
        this.participant = participant;
    }
}
