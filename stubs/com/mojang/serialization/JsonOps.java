// Stand-in for DataFixerUpper's JsonOps: DynamicOps over gson's JsonElement (JSON null reads as an absent field).
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    public JsonElement createList(Stream<JsonElement> elements) {
        JsonArray array = new JsonArray();
        elements.forEach(array::add);
        return array;
    }

    public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> entries) {
        JsonObject object = new JsonObject();
        entries.forEach(p -> object.add(p.getFirst().getAsString(), p.getSecond()));
        return object;
    }

    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
            if (p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    public DataResult<String> getStringValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isString()) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + input);
    }

    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        // Keeps JSON null elements as JsonNull, whereas DataFixerUpper's JsonOps turns them into
        // null in the stream.
        if (input instanceof JsonArray a) return DataResult.success(StreamSupport.stream(a.spliterator(), false));
        return DataResult.error(() -> "Not a json array: " + input);
    }

    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (input instanceof JsonObject o) {
            // Drops entries whose value is JSON null; DataFixerUpper's JsonOps keeps such entries
            // and gives them a null value instead.
            return DataResult.success(o.entrySet().stream().filter(e -> !e.getValue().isJsonNull())
                    .map(e -> Pair.of(new JsonPrimitive(e.getKey()), e.getValue())));
        }
        return DataResult.error(() -> "Not a JSON object: " + input);
    }
}
