/*
 * Mutable holder for one download entry: an int id and seven String fields, each with a getter and
 * a setter. Callers may build it empty and fill it field by field, or pass everything to a
 * constructor. Nothing here checks or ties the values together; each getter returns whatever was
 * last set.
 */
package com.weltaren.model;

/*
- Class name: Downloads Class
    - Task description: Class to handle the my_downloads DB model
*/
public class Downloads {

    /**
     * Stays 0 after the no-argument or seven-argument constructor until setDownloadId assigns it,
     * so a 0 here means no id was supplied.
     */
    int downloadId;
    String downloadTitle;
    String downloadItemId;
    String downloadMediaKey;
    String downloadCategory;
    String downloadPath;
    String dateAdded;
    String downloadStatus;

    public Downloads(){
    }

    //Getters
    public String getDateAdded() { return dateAdded; }

    public String getDownloadCategory() { return downloadCategory; }

    public int getDownloadId() { return downloadId; }

    public String getDownloadItemId() { return downloadItemId; }

    public String getDownloadMediaKey() { return downloadMediaKey; }

    public String getDownloadPath() { return downloadPath; }

    public String getDownloadStatus() { return downloadStatus; }

    public String getDownloadTitle() { return downloadTitle; }

    //Setters
    public void setDateAdded(String dateAdded) { this.dateAdded = dateAdded; }

    public void setDownloadCategory(String downloadCategory) { this.downloadCategory = downloadCategory; }

    public void setDownloadId(int downloadId) { this.downloadId = downloadId; }

    public void setDownloadItemId(String downloadItemId) { this.downloadItemId = downloadItemId; }

    public void setDownloadMediaKey(String downloadMediaKey) { this.downloadMediaKey = downloadMediaKey; }

    public void setDownloadPath(String downloadPath) { this.downloadPath = downloadPath; }

    public void setDownloadStatus(String downloadStatus) { this.downloadStatus = downloadStatus; }

    public void setDownloadTitle(String downloadTitle) { this.downloadTitle = downloadTitle; }

    /**
     * Sets every field except downloadId. The seven parameters are all String, so their order must
     * match exactly: passing dateAdded and downloadStatus swapped compiles but stores each value
     * in the other field.
     */
    public Downloads(String downloadTitle, String downloadItemId, String downloadMediaKey,
            String downloadCategory, String downloadPath, String dateAdded, String downloadStatus){
        this.downloadTitle=downloadTitle;
        this.downloadItemId=downloadItemId;
        this.downloadMediaKey=downloadMediaKey;
        this.downloadCategory=downloadCategory;
        this.downloadPath=downloadPath;
        this.dateAdded=dateAdded;
        this.downloadStatus=downloadStatus;
    }

    /**
     * Full form with downloadId first; the leading int is what separates it from the
     * seven-argument overload.
     */
    public Downloads(int downloadId, String downloadTitle, String downloadItemId, String downloadMediaKey,
            String downloadCategory, String downloadPath, String dateAdded, String downloadStatus){
        this.downloadId=downloadId;
        this.downloadTitle=downloadTitle;
        this.downloadItemId=downloadItemId;
        this.downloadMediaKey=downloadMediaKey;
        this.downloadCategory=downloadCategory;
        this.downloadPath=downloadPath;
        this.dateAdded=dateAdded;
        this.downloadStatus=downloadStatus;
    }
}
