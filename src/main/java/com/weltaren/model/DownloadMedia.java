package com.weltaren.model;

/*
- Class name: DownloadMedia Class
    - Task description: Class pairing a download with the count of its media
*/
public class DownloadMedia {

    /**
     * No setters and no null check: the pair is fixed at construction, and download may be null.
     */
    Downloads download;
    int mediaCount;

    //Getters
    public Downloads getDownload() { return download; }

    public int getMediaCount() { return mediaCount; }

    public DownloadMedia(Downloads download, int mediaCount){
        this.download=download;
        this.mediaCount=mediaCount;
    }
}
