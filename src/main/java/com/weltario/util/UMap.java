/*
 * Wraps a string-keyed HashMap that toJson() serialises with Gson. set() stores every value as its
 * String.valueOf text, so null becomes "null", while the Map constructor copies values as they
 * are. getInt parses that text and gives 0 for a missing or non-numeric value, since
 * parseInt(null) also throws NumberFormatException.
 */
package com.weltario.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/** A map of text values: an update request ("action" = its name) or a row of server data. */
public class UMap {

    private final Map<String, Object> data = new HashMap<>();

    public UMap(String action) {
        set("action", action);
    }

    @SuppressWarnings("unchecked")
    public UMap(Map data) {
        this.data.putAll(data);
    }

    public void set(String key, Object value) {
        data.put(key, String.valueOf(value));
    }

    public boolean has(String key) {
        return data.containsKey(key);
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String toJson() {
        return new Gson().toJson(data);
    }
}
