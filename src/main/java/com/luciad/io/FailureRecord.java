/*
 * Holds one cached failure: its expiry time and the IOException or RuntimeException to replay,
 * which FailureCache indexes by timestamp and rethrows until expiry.
 */
package com.luciad.io;

import java.io.IOException;

/**
 * Immutable class to combine the time when a failure occurred, and the actual failure.
 */
final class FailureRecord {

  private final long timestamp;
  private final Exception exception;

  public static FailureRecord of(long aTimestamp, IOException aIOException) {
    return new FailureRecord(aTimestamp, aIOException);
  }

  public static FailureRecord of(long aTimestamp, RuntimeException aRuntimeException) {
    return new FailureRecord(aTimestamp, aRuntimeException);
  }

  private FailureRecord(long aTimestamp, Exception aException) {
    this.timestamp = aTimestamp;
    this.exception = aException;
  }

  public long getTimestamp() {
    return timestamp;
  }

  /**
   * Never returns normally; the IOException return type lets callers write "throw
   * record.rethrow()". The cast holds because the factory methods only admit these two exception
   * types.
   */
  public IOException rethrow() throws IOException {
    if (exception instanceof RuntimeException) {
      throw (RuntimeException) exception;
    }
    throw (IOException) exception;
  }

  @Override
  public String toString() {
    return "Failure{timestamp=" + timestamp + ", exception=" + exception.getMessage() + "}";
  }
}
