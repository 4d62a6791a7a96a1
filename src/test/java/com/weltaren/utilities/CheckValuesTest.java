/*
 * Checks how CheckValues turns absent, null or mistyped input from strings, JSON replies and
 * intents into false, an empty string or null instead of an exception, so callers can test the
 * result without catching.
 */
package com.weltaren.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Intent is an Android class, so the tests run under Robolectric instead of the plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckValuesTest {

    @Test
    public void checkNullTakesNullEmptyAndTheTextNullAsAbsent() {
        assertFalse(CheckValues.checkNull(null));
        assertFalse(CheckValues.checkNull(""));
        // Upper-case "NULL" is absent too, so the text is matched without regard to case.
        assertFalse(CheckValues.checkNull("NULL"));
        // A lone space counts as present, so the check does not trim.
        assertTrue(CheckValues.checkNull(" "));
        assertFalse(CheckValues.checkStringNotEmpty("null"));
        assertTrue(CheckValues.checkStringNotEmpty("AU01"));
    }

    @Test
    public void checkJsonGivesTextOrEmpty() throws Exception {
        JSONObject reply = new JSONObject("{\"Status\":\"AU01\",\"Credits\":5,\"Bio\":null,\"Items\":[1]}");

        assertEquals("AU01", CheckValues.checkJson(reply, "Status"));
        // A number field comes back as its text.
        assertEquals("5", CheckValues.checkJson(reply, "Credits"));
        assertEquals("", CheckValues.checkJson(reply, "Missing"));
        // a JSON null comes back as "null", which checkNull then treats as absent
        assertFalse(CheckValues.checkNull(CheckValues.checkJson(reply, "Bio")));

        assertEquals(1, CheckValues.checkJsonArray(reply, "Items").length());
        // A field holding a string rather than an array gives null, just as a missing field does.
        assertNull(CheckValues.checkJsonArray(reply, "Status"));
        assertNull(CheckValues.checkJsonArray(reply, "Missing"));
    }

    @Test
    public void checkContainsAndIntentExtra() {
        assertTrue(CheckValues.checkContains("video.mp4", ".mp4"));
        assertFalse(CheckValues.checkContains(null, ".mp4"));
        // Two empty strings give false, unlike String.contains, which finds "" in "".
        assertFalse(CheckValues.checkContains("", ""));

        Intent intent = new Intent().putExtra("ItemId", "42");
        assertEquals("42", CheckValues.checkIntentExtra(intent, "ItemId"));
        // A missing extra gives an empty string, not null.
        assertEquals("", CheckValues.checkIntentExtra(intent, "Missing"));
    }
}
