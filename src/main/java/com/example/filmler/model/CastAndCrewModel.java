/*
 * Holds one cast or crew entry as an image link and a name, both set once in the constructor and
 * afterwards only read through the two getters.
 */
package com.example.filmler.model;

public class CastAndCrewModel {
    private String playerImageLink, playerName;

    public CastAndCrewModel(String playerImageLink, String playerName) {
        this.playerImageLink = playerImageLink;
        this.playerName = playerName;
    }


    public String getPlayerImageLink() {
        return playerImageLink;
    }

    public String getPlayerName() {
        return playerName;
    }

}
