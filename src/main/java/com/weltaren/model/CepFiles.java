/*
 * Carries the values of one file entry as nineteen Strings plus an int key. The fields are set
 * only by the constructors and read through getters; with no setters, code outside the
 * com.weltaren.model package cannot change an instance after it is built, while classes in the
 * package can still write the package-private fields. Numeric-looking values such as duration,
 * width and height stay text, so callers must parse them. Being Serializable with no declared
 * serialVersionUID, its stream version is derived from the class shape, so adding or renaming a
 * field stops earlier serialized instances from loading.
 */
package com.weltaren.model;

import java.io.Serializable;

/*
- Class name: CepFiles Class
    - Task description: Class to handle the cep_files and mem_cep_files DB models
*/
public class CepFiles implements Serializable {

    /**
     * The only non-String field, with no getter and no setter; it stays 0 under the no-argument
     * and nineteen-argument constructors, so only the twenty-argument constructor can give it a
     * value.
     */
    int cepFilesId;
    String memOrCepSubId;
    String cepMonthId;
    String cepTitleId;
    String cepTitleUUID;
    String fileTitle;
    String fileDesc;
    String bioId;
    String bioName;
    String fileExt;
    String fileDuration;
    String fileWidth;
    String fileHeight;
    String fileKey;
    String fileLastUpdatedDate;
    String titleLastUpdatedDate;
    String langCode;
    String category;
    String downPath;
    String subtitles;

    /**
     * Leaves every String null and cepFilesId 0; with no setters, an instance made this way can be
     * filled only by classes in this package writing the fields directly.
     */
    public CepFiles(){
    }

    //Getters
    public String getBioId() { return bioId; }

    public String getBioName() { return bioName; }

    public String getCategory() { return category; }

    public String getCepMonthId() { return cepMonthId; }

    public String getCepTitleId() { return cepTitleId; }

    public String getCepTitleUUID() { return cepTitleUUID; }

    public String getDownPath() { return downPath; }

    public String getFileDesc() { return fileDesc; }

    public String getFileDuration() { return fileDuration; }

    public String getFileExt() { return fileExt; }

    public String getFileHeight() { return fileHeight; }

    public String getFileKey() { return fileKey; }

    public String getFileLastUpdatedDate() { return fileLastUpdatedDate; }

    public String getFileTitle() { return fileTitle; }

    public String getFileWidth() { return fileWidth; }

    public String getLangCode() { return langCode; }

    public String getMemOrCepSubId() { return memOrCepSubId; }

    public String getSubtitles() { return subtitles; }

    public String getTitleLastUpdatedDate() { return titleLastUpdatedDate; }

    /**
     * Sets every field except cepFilesId, which keeps its default 0. All nineteen parameters are
     * String, so swapping two of them, for example fileWidth and fileHeight, still compiles and
     * stores each value in the other's field.
     */
    public CepFiles(String memOrCepSubId, String cepMonthId, String cepTitleId, String cepTitleUUID,
            String fileTitle, String fileDesc, String bioId, String bioName, String fileExt,
            String fileDuration, String fileWidth, String fileHeight, String fileKey,
            String fileLastUpdatedDate, String titleLastUpdatedDate, String langCode, String category,
            String downPath, String subtitles){
        this.memOrCepSubId=memOrCepSubId;
        this.cepMonthId=cepMonthId;
        this.cepTitleId=cepTitleId;
        this.cepTitleUUID=cepTitleUUID;
        this.fileTitle=fileTitle;
        this.fileDesc=fileDesc;
        this.bioId=bioId;
        this.bioName=bioName;
        this.fileExt=fileExt;
        this.fileDuration=fileDuration;
        this.fileWidth=fileWidth;
        this.fileHeight=fileHeight;
        this.fileKey=fileKey;
        this.fileLastUpdatedDate=fileLastUpdatedDate;
        this.titleLastUpdatedDate=titleLastUpdatedDate;
        this.langCode=langCode;
        this.category=category;
        this.downPath=downPath;
        this.subtitles=subtitles;
    }

    /**
     * Same assignments as the constructor above, with cepFilesId first; the leading int is what
     * lets overload resolution tell the two apart.
     */
    public CepFiles(int cepFilesId, String memOrCepSubId, String cepMonthId, String cepTitleId,
            String cepTitleUUID, String fileTitle, String fileDesc, String bioId, String bioName,
            String fileExt, String fileDuration, String fileWidth, String fileHeight, String fileKey,
            String fileLastUpdatedDate, String titleLastUpdatedDate, String langCode, String category,
            String downPath, String subtitles){
        this.cepFilesId=cepFilesId;
        this.memOrCepSubId=memOrCepSubId;
        this.cepMonthId=cepMonthId;
        this.cepTitleId=cepTitleId;
        this.cepTitleUUID=cepTitleUUID;
        this.fileTitle=fileTitle;
        this.fileDesc=fileDesc;
        this.bioId=bioId;
        this.bioName=bioName;
        this.fileExt=fileExt;
        this.fileDuration=fileDuration;
        this.fileWidth=fileWidth;
        this.fileHeight=fileHeight;
        this.fileKey=fileKey;
        this.fileLastUpdatedDate=fileLastUpdatedDate;
        this.titleLastUpdatedDate=titleLastUpdatedDate;
        this.langCode=langCode;
        this.category=category;
        this.downPath=downPath;
        this.subtitles=subtitles;
    }
}
