package com.weltaren.model;

import java.io.Serializable;

/*
- Class name: JwPlaylistData Class
    - Task description: Class to hold player data of one JwPlaylist entry
*/
public class JwPlaylistData implements Serializable {


    /**
     * Declares no fields, so every instance carries the same empty state.
     */
    public JwPlaylistData(){
    }
}
