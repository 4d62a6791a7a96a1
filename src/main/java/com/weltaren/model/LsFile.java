/*
 * Holds one file entry of an event as thirteen String fields; LsEvent keeps a list of these. An
 * instance is built either empty and filled by setters, or with all values in one constructor. It
 * has getters for every field and setters for every field except lsType. Because it is
 * Serializable with only String fields and no declared serialVersionUID, changing the set of
 * fields changes the derived version and stops older serialized data from loading.
 */
package com.weltaren.model;

import java.io.Serializable;

/*
- Class name: LsFile Class
    - Task description: Class to handle the live stream file DB model
*/
public class LsFile implements Serializable {

    String ls_coun_Id;
    /**
     * Has a getter but no setter, so after construction it gets a value only through the
     * thirteen-argument constructor or from code in this package.
     */
    String lsType;
    String file_title;
    String media_file_Id;
    String file_type;
    String file_expires_on;
    /**
     * The sort number is text, so comparing it directly orders by characters, putting "10" before
     * "9", unless the caller parses it to a number first.
     */
    String sort_num;
    String date_utc;
    String duration;
    String session_id;
    String session_no;
    String subTitles;
    String liveStreamFileId;

    public LsFile(){
    }

    //Getters
    public String getDate_utc() { return date_utc; }

    public String getDuration() { return duration; }

    public String getFile_expires_on() { return file_expires_on; }

    public String getFile_title() { return file_title; }

    public String getFile_type() { return file_type; }

    public String getLiveStreamFileId() { return liveStreamFileId; }

    public String getLs_coun_Id() { return ls_coun_Id; }

    public String getLsType() { return lsType; }

    public String getMedia_file_Id() { return media_file_Id; }

    public String getSession_id() { return session_id; }

    public String getSession_no() { return session_no; }

    public String getSort_num() { return sort_num; }

    public String getSubTitles() { return subTitles; }

    //Setters
    public void setDate_utc(String date_utc) { this.date_utc = date_utc; }

    public void setDuration(String duration) { this.duration = duration; }

    public void setFile_expires_on(String file_expires_on) { this.file_expires_on = file_expires_on; }

    public void setFile_title(String file_title) { this.file_title = file_title; }

    public void setFile_type(String file_type) { this.file_type = file_type; }

    public void setLiveStreamFileId(String liveStreamFileId) { this.liveStreamFileId = liveStreamFileId; }

    public void setLs_coun_Id(String ls_coun_Id) { this.ls_coun_Id = ls_coun_Id; }

    public void setMedia_file_Id(String media_file_Id) { this.media_file_Id = media_file_Id; }

    public void setSession_id(String session_id) { this.session_id = session_id; }

    public void setSession_no(String session_no) { this.session_no = session_no; }

    public void setSort_num(String sort_num) { this.sort_num = sort_num; }

    public void setSubTitles(String subTitles) { this.subTitles = subTitles; }

    /**
     * Sets all thirteen fields in declaration order; because every parameter is a String, any two
     * arguments given in the wrong order are stored in each other's fields without error.
     */
    public LsFile(String ls_coun_Id, String lsType, String file_title, String media_file_Id,
            String file_type, String file_expires_on, String sort_num, String date_utc, String duration,
            String session_id, String session_no, String subTitles, String liveStreamFileId){
        this.ls_coun_Id=ls_coun_Id;
        this.lsType=lsType;
        this.file_title=file_title;
        this.media_file_Id=media_file_Id;
        this.file_type=file_type;
        this.file_expires_on=file_expires_on;
        this.sort_num=sort_num;
        this.date_utc=date_utc;
        this.duration=duration;
        this.session_id=session_id;
        this.session_no=session_no;
        this.subTitles=subTitles;
        this.liveStreamFileId=liveStreamFileId;
    }
}
