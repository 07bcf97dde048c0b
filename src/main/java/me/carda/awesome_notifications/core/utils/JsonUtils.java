package me.carda.awesome_notifications.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Reads a JSON object into a map. Numbers come back as Double, as Gson reads them.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static Map<String, Object> fromJson(String json) {
        return gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }
}
