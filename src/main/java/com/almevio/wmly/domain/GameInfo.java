/*
 * Carries one game id string, null until setGameid is called.
 */
package com.almevio.wmly.domain;

public class GameInfo {

    private String gameid;

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }
}
