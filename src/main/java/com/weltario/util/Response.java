/*
 * Parses the body once with Gson and keeps it only when it is a JSON object; a null body, invalid
 * JSON or any other JSON value leaves it null, which isNull() reports. Every reader except isNull
 * and asString dereferences the object, so callers check isNull() first. Values are read back as
 * text, so a JSON true and the string "true" both make isSuccess() true.
 */
package com.weltario.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The server's JSON answer: {"success":true,...} or {"success":false,"error":"message"}; null when there was none or it was not a JSON object. */
public class Response {

    private JsonObject json;

    public Response(String body) {
        if (body == null) {
            return;
        }
        try {
            // Invalid JSON throws JsonSyntaxException, a JsonParseException, which is logged and
            // leaves json null.
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                json = element.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            Log.w("Response: not JSON: " + body);
        }
    }

    public boolean isNull() {
        return json == null;
    }

    public boolean isSuccess() {
        return "true".equals(get("success"));
    }

    public String get(String key) {
        return text(json.get(key));
    }

    public int getInt(String key) {
        JsonElement value = json.get(key);
        // A missing key or JSON null gives 0; a non-numeric string makes getAsInt throw
        // NumberFormatException.
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    public String getError() {
        return get("error");
    }

    public void showError() {
        Notify.dialogError(getError());
    }

    public void showSuccess() {
        Notify.dialogSuccess(get("message"));
    }

    public List<Map<String, String>> listMap(String key) {
        List<Map<String, String>> list = new ArrayList<>();
        JsonElement array = json.get(key);
        if (array == null || !array.isJsonArray()) {
            return list;
        }
        // Each element must be an object, or getAsJsonObject throws IllegalStateException. Values
        // go through text(), e.g. {"id":5} gives id mapped to "5".
        for (JsonElement item : array.getAsJsonArray()) {
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) {
                map.put(e.getKey(), text(e.getValue()));
            }
            list.add(map);
        }
        return list;
    }

    public String objString(String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.toString();
    }

    public String asString() {
        // Gives the text null when there is no object.
        return String.valueOf(json);
    }

    // a string as is, a number or boolean as its text, an object or array as its JSON, null for JSON null
    private static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
