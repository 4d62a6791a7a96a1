package com.weltaren.model;

/*
- Class name: Playback Class
    - Task description: Class to handle the playback position DB model
*/
public class Playback {

    String itemId;
    String playbackDuration;
    String playbackType;
    String playbackCategory;

    //Getters
    public String getItemId() { return itemId; }

    public String getPlaybackCategory() { return playbackCategory; }

    public String getPlaybackDuration() { return playbackDuration; }

    public String getPlaybackType() { return playbackType; }

    /**
     * The only constructor, with no setters, so a Playback is fixed once built apart from
     * same-package writes. playbackDuration is held as text and must be parsed for arithmetic.
     */
    public Playback(String itemId, String playbackDuration, String playbackType, String playbackCategory){
        this.itemId=itemId;
        this.playbackDuration=playbackDuration;
        this.playbackType=playbackType;
        this.playbackCategory=playbackCategory;
    }
}
