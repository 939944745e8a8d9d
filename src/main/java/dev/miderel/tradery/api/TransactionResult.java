package dev.miderel.tradery.api;

/** The outcome of a transfer. */
public sealed interface TransactionResult permits TransactionResult.Success, TransactionResult.Failure {

    /** {@code amount} left the payer; the payee got {@code amount - fee}, the fee left the economy. */
    record Success(long amount, long fee) implements TransactionResult {}

    /** Nothing moved. */
    record Failure(FailReason reason) implements TransactionResult {}
}
