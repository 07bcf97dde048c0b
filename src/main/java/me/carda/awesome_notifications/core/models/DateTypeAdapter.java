/*
 * Gson adapter that round-trips Dates as text. serialize delegates to AlarmUtil.iso8601String.
 * deserialize accepts either a numeric epoch-millisecond value or a string for
 * AlarmUtil.parseIso8601String.
 */
package me.carda.awesome_notifications.core.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import me.carda.awesome_notifications.core.utils.AlarmUtil;

/**
 * Writes a Date as AlarmUtil's local ISO-8601 text and reads back any form that
 * AlarmUtil.parseIso8601String accepts, or epoch milliseconds.
 */
public class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(AlarmUtil.iso8601String(src));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Only JSON primitives are accepted; getAsJsonPrimitive throws IllegalStateException for
        // an object or an array.
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        // A number is read as milliseconds since the epoch; for example, 1500 gives a Date 1.5
        // seconds after it.
        if (primitive.isNumber()) {
            return new Date(primitive.getAsLong());
        }
        Date date = AlarmUtil.parseIso8601String(primitive.getAsString());
        // The parser reports failure with null. That is turned into JsonParseException so Gson
        // raises an error instead of setting a null Date.
        if (date == null) {
            throw new JsonParseException("Unparseable date: " + primitive.getAsString());
        }
        return date;
    }
}
