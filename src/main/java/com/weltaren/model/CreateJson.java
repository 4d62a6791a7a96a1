/*
 * Builds lists of model objects from Android string-array resources: one default country entry per
 * country name, and, for a given two-letter country code, that country's languages either as
 * Language objects or as bare code strings. The two language methods share the same mapping of 32
 * country codes to numbered resource arrays. For a given number, the name array and the code array
 * must line up by index. Apart from two log constants, no state is kept between calls. Each call
 * reads resources through the given Context and returns a new list, so the methods can be called
 * in any order.
 */
package com.weltaren.model;

import android.content.Context;
import android.util.Log;

import com.weltaren.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Has no fields that change and no constructor logic, so one instance can serve any number of
 * calls. Each method needs a Context whose resources contain the referenced arrays, and each
 * returns a list it has just built, which the caller may modify freely.
 */
public class CreateJson {

    /**
     * Passed as the Log tag on every debug line in this class, so all its output can be filtered
     * under one tag.
     */
    private static final String TAG = "N21Mobile";
    /**
     * Put in front of every log message rather than used as the tag. The trailing space separates
     * it from the text that follows, giving messages such as "CreateJson createLanguageList
     * Exception ...".
     */
    private static final String LOGTAG = "CreateJson ";

    /**
     * Returns a list whose size equals the length of the country name resource array. Each element
     * is a CountryLang built with its no-argument constructor and no setters called, so any field
     * values come from that constructor alone.
     */
    public List<CountryLang> createCountryList_notused( Context context) {

        // Created before the try block so the method still returns a non-null list, possibly
        // partly filled, if anything inside the loop throws.
        List<CountryLang> arr_default = new ArrayList<CountryLang>();

        // reads the country name and country code arrays; one empty entry is created per country name
        String [] arr_country_code;
        String [] arr_country_name;
        // Resource lookups happen outside the try block, so a missing array or a null Context
        // propagates to the caller instead of being logged.
        arr_country_name = context.getResources().getStringArray(R.array.countries_array);
        arr_country_code = context.getResources().getStringArray(R.array.country_code_array);

        // Logs both lengths side by side so that a mismatch between the two resource arrays can be
        // spotted in the log, even though only the name array sets the result size.
        Log.d(TAG, LOGTAG + "createCountryLangList length country name " + arr_country_name.length + " country code " + arr_country_code.length);

        try {

            // The length is read once; with, for example, 5 country names the loop adds exactly 5
            // entries, and with 0 names the returned list is empty.
            int len = arr_country_name.length;
            for (int i = 0 ; i < len ; i++) {
                CountryLang myLang = new CountryLang();
                arr_default.add(myLang);
            }
        } catch (Exception e) {
            // The exception is swallowed after logging, so the caller gets whatever entries were
            // added before the failure and no signal that it failed. The message text uses the
            // name createCountryLangList, which is what to search for in logs.
            Log.d(TAG, LOGTAG + "createCountryLangList Exception " + e);
        }
        return arr_default;
    }

    /**
     * Selects the resource pair for the country code, ignoring case, and zips names with codes by
     * position into Language objects. For example, "de" and "DE" both select language_array12 with
     * language_code_array12. A code not in the chain leaves both lists empty, so the result is an
     * empty list, not null. A null country throws NullPointerException at the first comparison,
     * before the try block, so it reaches the caller.
     */
    public List<Language> createLanguageList_notused(Context context, String country) {
        List<Language> language_list = new ArrayList<>();

        // Starting with empty lists, not null, is what lets an unmatched country fall through to
        // the loop with size 0 and return an empty result without a special case.
        ArrayList<String> language_code = new ArrayList<String>();
        ArrayList<String> language_name = new ArrayList<String>();

        // Each branch copies the fixed-size list from Arrays.asList into a new ArrayList, which
        // gives a resizable list. Only the first matching branch runs. The codes are all distinct,
        // so branch order does not change the outcome, but a new country must get its own pair of
        // array numbers here and the same number in getLanguageArray_notused.
        if (country.equalsIgnoreCase("AX")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array1)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array1)));
        } else if (country.equalsIgnoreCase("AT")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array2)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array2)));
        } else if (country.equalsIgnoreCase("BG")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array3)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array3)));
        } else if (country.equalsIgnoreCase("CN")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array4)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array4)));
        } else if (country.equalsIgnoreCase("HR")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array5)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array5)));
        } else if (country.equalsIgnoreCase("CZ")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array6)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array6)));
        } else if (country.equalsIgnoreCase("DK")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array7)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array7)));
        } else if (country.equalsIgnoreCase("ES")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array8)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array8)));
        } else if (country.equalsIgnoreCase("EE")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array9)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array9)));
        } else if (country.equalsIgnoreCase("UK")) {
            // The code compared here is "UK", so a caller must pass exactly that pair of letters,
            // in any case, to reach array number 10.
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array10)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array10)));
        } else if (country.equalsIgnoreCase("FI")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array11)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array11)));
        } else if (country.equalsIgnoreCase("DE")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array12)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array12)));
        } else if (country.equalsIgnoreCase("GR")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array13)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array13)));
        } else if (country.equalsIgnoreCase("HU")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array14)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array14)));
        } else if (country.equalsIgnoreCase("IN")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array15)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array15)));
        } else if (country.equalsIgnoreCase("ID")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array16)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array16)));
        } else if (country.equalsIgnoreCase("LV")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array17)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array17)));
        } else if (country.equalsIgnoreCase("LT")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array18)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array18)));
        } else if (country.equalsIgnoreCase("MY")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array19)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array19)));
        } else if (country.equalsIgnoreCase("NO")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array20)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array20)));
        } else if (country.equalsIgnoreCase("PH")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array21)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array21)));
        } else if (country.equalsIgnoreCase("PL")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array22)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array22)));
        } else if (country.equalsIgnoreCase("RO")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array23)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array23)));
        } else if (country.equalsIgnoreCase("RU")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array24)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array24)));
        } else if (country.equalsIgnoreCase("SG")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array25)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array25)));
        } else if (country.equalsIgnoreCase("SI")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array26)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array26)));
        } else if (country.equalsIgnoreCase("ZA")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array27)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array27)));
        } else if (country.equalsIgnoreCase("SE")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array28)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array28)));
        } else if (country.equalsIgnoreCase("TH")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array29)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array29)));
        } else if (country.equalsIgnoreCase("TR")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array30)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array30)));
        } else if (country.equalsIgnoreCase("UA")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array31)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array31)));
        } else if (country.equalsIgnoreCase("VN")) {
            language_name    = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_array32)));
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array32)));
        }

        // Logged before pairing, so a length mismatch between the selected name and code arrays
        // appears in the log just before any index exception it causes.
        Log.d(TAG, LOGTAG + "createLanguageList length language name " + language_name.size() + " language code " + language_code.size());

        try {

            // The name list alone sets the loop count. If there are more codes than names, the
            // extra codes are ignored.
            int len = language_name.size();
            for (int i = 0 ; i < len ; i++) {
                Language myLang = new Language();
                // If the code list is shorter, get(i) throws IndexOutOfBoundsException at the
                // first missing index. The catch below logs it and the method returns the pairs
                // already built; for example, 3 names and 2 codes give 2 Language entries.
                myLang.setLanguageCode(language_code.get(i));
                // The name is set after the code on the same object, and the object is added only
                // after both setters succeed, so a failed lookup never leaves a half-filled entry
                // in the list.
                myLang.setLanguageName(language_name.get(i));
                language_list.add(myLang);
            }
        } catch (Exception e) {
            // The exception is logged and dropped, so callers cannot tell a partial list from a
            // complete one. Compare the two sizes logged above to diagnose this.
            Log.d(TAG, LOGTAG + "createLanguageList Exception " + e);
        }

        // Returns a list owned by the caller. Neither resource array is held by this class after
        // the call.
        return language_list;
    }

    /**
     * Returns only the language codes for the country, using the same country-to-array mapping as
     * createLanguageList_notused. For the same country and matching array lengths, index i here is
     * the same code as the Language at index i there. An unmatched code returns an empty,
     * modifiable list. A null country throws NullPointerException, and no try block catches it.
     */
    public ArrayList<String> getLanguageArray_notused(Context context, String country){

        // The empty default is returned unchanged when no branch matches, so callers can test
        // isEmpty() instead of checking for null.
        ArrayList<String> language_code = new ArrayList<String>();

        // Only the code arrays are read here, so this method works even if the matching name array
        // is missing or has a different length.
        if (country.equalsIgnoreCase("AX")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array1)));
        } else if (country.equalsIgnoreCase("AT")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array2)));
        } else if (country.equalsIgnoreCase("BG")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array3)));
        } else if (country.equalsIgnoreCase("CN")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array4)));
        } else if (country.equalsIgnoreCase("HR")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array5)));
        } else if (country.equalsIgnoreCase("CZ")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array6)));
        } else if (country.equalsIgnoreCase("DK")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array7)));
        } else if (country.equalsIgnoreCase("ES")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array8)));
        } else if (country.equalsIgnoreCase("EE")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array9)));
        } else if (country.equalsIgnoreCase("UK")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array10)));
        } else if (country.equalsIgnoreCase("FI")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array11)));
        } else if (country.equalsIgnoreCase("DE")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array12)));
        } else if (country.equalsIgnoreCase("GR")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array13)));
        } else if (country.equalsIgnoreCase("HU")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array14)));
        } else if (country.equalsIgnoreCase("IN")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array15)));
        } else if (country.equalsIgnoreCase("ID")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array16)));
        } else if (country.equalsIgnoreCase("LV")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array17)));
        } else if (country.equalsIgnoreCase("LT")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array18)));
        } else if (country.equalsIgnoreCase("MY")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array19)));
        } else if (country.equalsIgnoreCase("NO")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array20)));
        } else if (country.equalsIgnoreCase("PH")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array21)));
        } else if (country.equalsIgnoreCase("PL")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array22)));
        } else if (country.equalsIgnoreCase("RO")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array23)));
        } else if (country.equalsIgnoreCase("RU")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array24)));
        } else if (country.equalsIgnoreCase("SG")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array25)));
        } else if (country.equalsIgnoreCase("SI")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array26)));
        } else if (country.equalsIgnoreCase("ZA")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array27)));
        } else if (country.equalsIgnoreCase("SE")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array28)));
        } else if (country.equalsIgnoreCase("TH")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array29)));
        } else if (country.equalsIgnoreCase("TR")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array30)));
        } else if (country.equalsIgnoreCase("UA")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array31)));
        } else if (country.equalsIgnoreCase("VN")) {
            language_code = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.language_code_array32)));
        }
        // No logging or exception handling happens in this method, so a missing resource array
        // surfaces directly to the caller from getStringArray.
        return language_code;
    }
}
