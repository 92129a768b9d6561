package com.luciad.internal.format.asterix.datafield;

/**
 * Represents a multiple of a byte.
 * This is simply a shorthand for an <code>IntegerField</code>.
 */
public class RepetitionField extends IntegerField implements ValueDataField {

  /**
   * Constructs an instance of this class using the default name "REP".
   *
   * @param aByteCount the length of the field in bytes.
   */
  public RepetitionField(int aByteCount) {
    // The width is the byte count times 8, unsigned and unscaled. Repetition counts are never
    // mapped to the feature.
    super("REP", aByteCount * 8, false, 0, 1, false);
  }

  public RepetitionField(String aName, int aByteCount) {
    super(aName, aByteCount * 8, false, 0, 1, false);
  }

  /**
   * Returns the length of this field in bytes.
   *
   * @return the length of this field in bytes.
   */
  public int getByteCount() {
    // Exact division, because the bit count was set as a whole number of bytes.
    return getBitCount() / 8;
  }
}
