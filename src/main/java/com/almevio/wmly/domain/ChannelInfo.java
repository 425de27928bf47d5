/*
 * Holds a channel's id and name as two separate strings; both start null, and neither setter
 * checks or trims its value.
 */
package com.almevio.wmly.domain;

public class ChannelInfo {

    private String channelID;
    private String channelName;

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
