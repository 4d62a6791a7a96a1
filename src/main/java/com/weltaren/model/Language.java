package com.weltaren.model;

/*
- Class name: Language Class
    - Task description: Class to deal with the language metadata DB model
*/
public class Language {

    /**
     * Both fields stay null when the no-argument constructor is used.
     */
    String languageCode;
    String languageName;

    public Language(){

    }

    //Constructor
    public Language(String languageCode, String languageName){
        this.languageCode = languageCode;
        this.languageName = languageName;
    }

    //Getters
    public String getLanguageCode() { return languageCode; }

    public String getLanguageName() { return languageName; }

    //Setters
    public void setLanguageCode(String languageCode) { this.languageCode = languageCode; }

    public void setLanguageName(String languageName) { this.languageName = languageName; }
}
