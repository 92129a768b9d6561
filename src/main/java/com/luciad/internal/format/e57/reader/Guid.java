package com.luciad.internal.format.e57.reader;

/**
 * Holds a unique identifier as text and as two long values.
 */
public final class Guid {

  // Identifier text, empty if none.
  public String text;

  // Most significant bits
  public long mostSigBits;

  // Least significant bits
  public long leastSigBits;

  public Guid() {
    reset();
  }

  /**
   * Resets the fields to the initial value. It is valid to call reset multiple times.
   */
  public void reset() {
    // Reset the fields
    mostSigBits = 0L;
    leastSigBits = 0L;
    text = "";
  }

  /**
   * Checks if we actually have a value.
   */
  public boolean isSet() {
    return mostSigBits != 0 || leastSigBits != 0 || !"".equals(text);
  }
}
