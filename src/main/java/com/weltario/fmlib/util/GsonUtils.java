/*
 * Converts between JSON text and List<String>, List<Map<String,String>> or Map<String,String>
 * using one shared default Gson, and checks validity with a separate strict Gson. Parse and
 * serialize failures are logged at warn level through FMLog and turned into a null return, so
 * callers must null-check results.
 */
package com.weltario.fmlib.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.Strictness;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();
    /**
     * STRICT mode rejects input the default mode tolerates, such as single-quoted strings,
     * unquoted names and comments.
     */
    private static final Gson strictGson = new GsonBuilder().setStrictness(Strictness.STRICT).create();

    public static List<String> toStringList(String jsonArrayString) {
        try {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, which a
            // plain List.class would lose.
            Type listType = new TypeToken<List<String>>(){}.getType();
            // Empty input yields null without an exception; numbers or booleans in the array are
            // read as their text form.
            return gson.fromJson(jsonArrayString, listType);
        } catch (JsonParseException e) {
            FMLog.w("jsonArrayToStringList: " + e.getMessage());
            return null;
        }
    }

    public static List<Map<String, String>> toMapList(String jsonArrayString) {
        try {
            Type listType = new TypeToken<List<Map<String, String>>>(){}.getType();
            return gson.fromJson(jsonArrayString, listType);
        } catch (JsonParseException e) {
            FMLog.w("jsonArrayToMapList: " + e.getMessage());
            return null;
        }
    }

    public static Map<String, String> toMap(String jsonObjectString) {
        try {
            Type mapType = new TypeToken<Map<String, String>>(){}.getType();
            return gson.fromJson(jsonObjectString, mapType);
        } catch (JsonParseException e) {
            FMLog.w("jsonObjectToMap: " + e.getMessage());
            return null;
        }
    }

    /**
     * null or empty input gives false; trailing text after the first value makes Gson throw, which
     * also gives false.
     */
    public static boolean isValidJson(String jsonString) {
        try {
            return strictGson.fromJson(jsonString, JsonElement.class) != null; //null: empty text
        } catch (JsonParseException e) {
            return false;
        }
    }

    public static String stringListToJsonArray(List<String> stringList) {
        try {
            // A null list serializes to the text "null" rather than returning Java null.
            return gson.toJson(stringList);
        } catch (Exception e) {
            FMLog.w("stringListToJsonArray: " + e.getMessage());
            return null;
        }
    }

    public static String mapListToJsonArray(List<Map<String, String>> mapList) {
        try {
            return gson.toJson(mapList);
        } catch (Exception e) {
            FMLog.w("mapListToJsonArray: " + e.getMessage());
            return null;
        }
    }

    public static String mapToJsonObject(Map<String, String> map) {
        try {
            // Entries with null values are left out, since default Gson does not serialize nulls.
            return gson.toJson(map);
        } catch (Exception e) {
            FMLog.w("mapToJsonObject: " + e.getMessage());
            return null;
        }
    }
}
