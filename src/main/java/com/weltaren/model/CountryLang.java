/*
 * Holds one country's code, name, default language code and language codes, set by the
 * four-argument constructor and read through getters. languageCodes is a single String, and
 * nothing here splits it, so callers must parse whatever list it holds.
 */
package com.weltaren.model;

/*
- Class name: CountryLang Class
    - Task description: Class to handle a country with its languages
*/
public class CountryLang {

    String defaultLanguageCode;
    String countryCode;
    String countryName;
    String languageCodes;

    public CountryLang(){
    }

    //Getters
    public String getCountryCode() { return countryCode; }

    public String getCountryName() { return countryName; }

    public String getDefaultLanguageCode() { return defaultLanguageCode; }

    public String getLanguageCodes() { return languageCodes; }

    public CountryLang(String defaultLanguageCode, String countryCode, String countryName,
            String languageCodes){
        this.defaultLanguageCode=defaultLanguageCode;
        this.countryCode=countryCode;
        this.countryName=countryName;
        this.languageCodes=languageCodes;
    }
}
