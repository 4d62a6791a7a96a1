/*
 * Bundles a MediaItem, its CepFiles, a display title, a file path, three flags, a position and an
 * item id into one Serializable object built in a single constructor call. Every field except
 * jwPlaylistData comes from the constructor arguments, and each can be replaced later through its
 * setter.
 */
package com.weltaren.model;

import java.io.Serializable;

/*
- Class name: JwPlaylist Class
    - Task description: Class to be used for passing data to JwPlayer to list of items
*/
public class JwPlaylist implements Serializable {

    /**
     * Serializing this object also serializes mediaItem, cepFiles and jwPlaylistData, so it
     * succeeds only if the objects held at that moment are themselves serializable or null.
     */
    MediaItem mediaItem;
    CepFiles cepFiles;
    /**
     * Not a constructor argument: each instance starts with its own new JwPlaylistData, which a
     * caller reaches through getJwPlaylistData or swaps with setJwPlaylistData.
     */
    JwPlaylistData jwPlaylistData;

    private String title;
    private String filePath;
    private boolean bCep;
    private boolean bMemCep;
    private boolean bDownload;
    private int position;
    private String mItemId;

    /**
     * Arguments are stored as given, with no null or range checks. A null mediaItem or cepFiles
     * passes straight through to getMediaItem and getCepFiles, and any int is accepted as
     * position.
     */
    public JwPlaylist(MediaItem mediaItem, CepFiles cepFiles, String title, String filePath,
                      boolean bCep, boolean bMemCep, boolean bDownload, int position, String mItemId) {

        this.jwPlaylistData = new JwPlaylistData();
        this.mediaItem = new MediaItem();
        this.cepFiles = new CepFiles();

        this.mediaItem = mediaItem;
        this.cepFiles = cepFiles;
        this.title = title;
        this.filePath = filePath;
        this.bCep = bCep;
        this.bMemCep = bMemCep;
        this.bDownload = bDownload;
        this.position = position;
        this.mItemId = mItemId;
    }

    public boolean getCep() {
        return bCep;
    }

    public CepFiles getCepFiles() {
        return cepFiles;
    }

    public boolean getDownload() {
        return bDownload;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getItemId() {
        return mItemId;
    }

    public JwPlaylistData getJwPlaylistData() {
        return jwPlaylistData;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public boolean getMemCep() {
        return bMemCep;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setCep(boolean bCep) {
        this.bCep = bCep;
    }

    public void setCepFiles(CepFiles cepFiles) {
        this.cepFiles = cepFiles;
    }

    public void setDownload(boolean bDownload) {
        this.bDownload = bDownload;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setItemId(String mItemId) {
        this.mItemId = mItemId;
    }

    public void setJwPlaylistData(JwPlaylistData jwPlaylistData) {
        this.jwPlaylistData = jwPlaylistData;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public void setMemCep(boolean bMemCep) {
        this.bMemCep = bMemCep;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
