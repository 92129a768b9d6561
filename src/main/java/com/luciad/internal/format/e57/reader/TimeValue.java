package com.luciad.internal.format.e57.reader;

import com.luciad.internal.format.e57.time.UtcTimeConverter;

import java.time.Instant;
import java.util.Optional;

/**
 * Time value with a flag indicating if the time is available.
 */
public final class TimeValue {

  // Time value holder, NaN if not set.
  public double value;

  // Flag indicating if this time value could be retrieved from the E57 file.
  public boolean atomicClockReferenced;

  /**
   * Gets an {@link Instant} for the stored time value.
   *
   * @return The {@link Instant} of the time value or <code>null</code> if no valid
   * date value could be retrieved.
   */
  public Instant getTime() {
    if (!isSet()) {
      return null;
    }

    Optional<Instant> result = UtcTimeConverter.gpsSecondsToInstant(value);
    return result.orElse(null);
  }

  void reset() {
    value = Double.NaN;
    atomicClockReferenced = false;
  }

  /**
   * Checks if the time is set
   *
   * @return True if valid time available, false otherwise.
   */
  public boolean isSet() {
    return !Double.isNaN(value);
  }

}
