// Stand-in for Minecraft 1.21.1's ForwardingDynamicOps (class_5379): DynamicOps that pass every call to a delegate.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.stream.Stream;

/**
 * Unlike the game's class, convertTo, mergeToList, mergeToMap and remove stay abstract here, and
 * other DynamicOps defaults such as getMap or compressMaps are not passed to the delegate.
 */
public abstract class class_5379<T> implements DynamicOps<T> {
    protected final DynamicOps<T> field_25503;

    protected class_5379(DynamicOps<T> delegate) {
        this.field_25503 = delegate;
    }

    public T empty() { return field_25503.empty(); }
    public T createNumeric(Number value) { return field_25503.createNumeric(value); }
    public T createByte(byte value) { return field_25503.createByte(value); }
    public T createShort(short value) { return field_25503.createShort(value); }
    public T createInt(int value) { return field_25503.createInt(value); }
    public T createLong(long value) { return field_25503.createLong(value); }
    public T createFloat(float value) { return field_25503.createFloat(value); }
    public T createDouble(double value) { return field_25503.createDouble(value); }
    public T createBoolean(boolean value) { return field_25503.createBoolean(value); }
    public T createString(String value) { return field_25503.createString(value); }
    public T createList(Stream<T> elements) { return field_25503.createList(elements); }
    public T createMap(Stream<Pair<T, T>> entries) { return field_25503.createMap(entries); }
    public DataResult<Number> getNumberValue(T input) { return field_25503.getNumberValue(input); }
    public DataResult<Boolean> getBooleanValue(T input) { return field_25503.getBooleanValue(input); }
    public DataResult<String> getStringValue(T input) { return field_25503.getStringValue(input); }
    public DataResult<Stream<T>> getStream(T input) { return field_25503.getStream(input); }
    public DataResult<Stream<Pair<T, T>>> getMapValues(T input) { return field_25503.getMapValues(input); }
}
