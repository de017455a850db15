/*
 * Parses a string into an org.json JSONObject and returns null instead of throwing when the text
 * is not valid JSON.
 */
package com.bravivel.datacontroller.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudePropertyUtil {

    public static JSONObject getProperty(final String data) {
        JSONObject properties = null;
        try {
            properties = new JSONObject(data);
        } catch (JSONException ignored) {
        }
        return properties;
    }
}
