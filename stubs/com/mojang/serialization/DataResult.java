// Stand-in for DataFixerUpper 8's DataResult: a value, or an error message with an optional partial value.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Tracks no Lifecycle, unlike DataFixerUpper's DataResult, whose Success and Error also carry a
 * Lifecycle that flatMap combines.
 */
public sealed interface DataResult<R> {
    static <R> DataResult<R> success(R result) {
        return new Success<>(result);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message, Optional.empty());
    }

    static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new Error<>(message, Optional.ofNullable(partial));
    }

    Optional<R> result();

    Optional<Error<R>> error();

    <U> DataResult<U> map(Function<? super R, ? extends U> function);

    <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> function);

    default R getOrThrow() {
        if (this instanceof Error<R> e) throw new IllegalStateException(e.message());
        return ((Success<R>) this).value();
    }

    default Optional<R> resultOrPartial(Consumer<String> onError) {
        if (this instanceof Error<R> e) {
            onError.accept(e.message());
            return e.partialValue();
        }
        return result();
    }

    record Success<R>(R value) implements DataResult<R> {
        public Optional<R> result() {
            return Optional.ofNullable(value);
        }

        public Optional<Error<R>> error() {
            return Optional.empty();
        }

        public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
            return new Success<>(function.apply(value));
        }

        public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> function) {
            return function.apply(value);
        }
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }

        public Optional<R> result() {
            return Optional.empty();
        }

        public Optional<Error<R>> error() {
            return Optional.of(this);
        }

        public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
            return new Error<>(messageSupplier, partialValue.map(function));
        }

        public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> function) {
            if (partialValue.isEmpty()) return new Error<>(messageSupplier, Optional.empty());
            DataResult<U> next = function.apply(partialValue.get());
            if (next instanceof Error<U> e) return new Error<>(() -> message() + "; " + e.message(), e.partialValue());
            return new Error<>(messageSupplier, next.result());
        }

        @Override
        public String toString() {
            return "DataResult.Error[" + message() + "]";
        }
    }
}
