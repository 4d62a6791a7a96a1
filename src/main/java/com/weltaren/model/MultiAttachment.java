package com.weltaren.model;

/*
- Class name: MultiAttachment Class
    - Task description: Class for one row of the notification attachment list
*/
public class MultiAttachment {

    String rowValue;
    /**
     * Defaults to 0 until setLayoutType is called, because the no-arg constructor sets nothing and
     * every field is filled through its setter.
     */
    int layoutType;
    String attachItemId;
    String attachType;

    public MultiAttachment(){
    }

    //Getters
    public String getAttachItemId() { return attachItemId; }

    public String getAttachType() { return attachType; }

    public int getLayoutType() { return layoutType; }

    public String getRowValue() { return rowValue; }

    //Setters
    public void setAttachItemId(String attachItemId) { this.attachItemId = attachItemId; }

    public void setAttachType(String attachType) { this.attachType = attachType; }

    public void setLayoutType(int layoutType) { this.layoutType = layoutType; }

    public void setRowValue(String rowValue) { this.rowValue = rowValue; }
}
