package com.weltaren.utilities;

public class WriteLogInfo {

    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "WriteLogInfo ";

    // The message is built but not written anywhere
    public void Log_D(String inValue) {
        String mValue = LOGTAG + inValue;
    }

    // The message is built but not written anywhere
    public void Log_E(String inValue) {
        String mValue = LOGTAG + inValue;
    }

}
