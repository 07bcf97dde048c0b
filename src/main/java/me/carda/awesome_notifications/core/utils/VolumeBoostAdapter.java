/*
 * Converts a JSON value to a Double for Gson, taking either a boolean or a number and writing it
 * back as a number.
 */
package me.carda.awesome_notifications.core.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class VolumeBoostAdapter implements JsonDeserializer<Double>, JsonSerializer<Double> {

    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                // true becomes 10.0 and false 0.0, so a boolean read in is written back as one of
                // those numbers.
                return primitive.getAsBoolean() ? 10.0 : 0.0;
            } else {
                // Numbers and numeric strings are converted; a non-numeric string throws
                // NumberFormatException.
                return primitive.getAsDouble();
            }
        }
        // Objects, arrays and JSON null all become 0.0.
        return 0.0;
    }

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
