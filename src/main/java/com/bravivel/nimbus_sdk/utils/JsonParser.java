/*
 * Flattens a JSON object's top-level entries into a map of strings.
 */
package com.bravivel.nimbus_sdk.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for simple data
 */

public class JsonParser {

    public static Map<String, String> parseJson(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            // Null or empty input skips parsing and returns the empty map.
            if (!TextUtils.isEmpty(json)) {
                JSONObject jObject;
                jObject = new JSONObject(json);
                Iterator<?> keys = jObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = jObject.getString(key);
                    map.put(key, value);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is not rethrown: the trace is printed and the map is returned as
            // built so far.
            e.printStackTrace();
        }
        return map;
    }
}
