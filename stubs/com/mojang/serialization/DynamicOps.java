// Stand-in for DataFixerUpper's DynamicOps: creates and reads the primitives, lists and maps of a format T.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.stream.Stream;

/**
 * Creates primitives, lists and maps of a format T and reads them back, and nothing more: unlike
 * DataFixerUpper's DynamicOps, this stub has no merging, removal or conversion between formats.
 * Its number and boolean defaults work as the library's do.
 */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default T createBoolean(boolean value) {
        return createByte((byte) (value ? 1 : 0));
    }

    T createString(String value);

    T createList(Stream<T> elements);

    T createMap(Stream<Pair<T, T>> entries);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);
}
