package com.luciad.band;

/**
 * Data types of band values, with their size in bytes and their value range.
 */
public enum DataType {
  /**
   * Ranges are stored as Number. UNSIGNED_INT uses a double literal because 4294967295 does not
   * fit in an int.
   */
  UNSIGNED_BYTE(1, 0., 255.),
  SIGNED_BYTE(1, -128., 127.),
  UNSIGNED_SHORT(2, 0., 65535.),
  SIGNED_SHORT(2, Short.MIN_VALUE, Short.MAX_VALUE),
  UNSIGNED_INT(4, 0., 4294967295.),
  SIGNED_INT(4, Integer.MIN_VALUE, Integer.MAX_VALUE),
  FLOAT(4, -Float.MAX_VALUE, Float.MAX_VALUE),
  DOUBLE(8, -Double.MAX_VALUE, Double.MAX_VALUE);

  private final int size;
  private final Number minValue;
  private final Number maxValue;
  private final boolean signed;

  DataType(int size, Number minValue, Number maxValue) {
    this.size = size;
    this.minValue = minValue;
    this.maxValue = maxValue;
    // Signedness is derived from the range, so only types whose minimum is below zero count as
    // signed, e.g. SIGNED_BYTE with -128.
    this.signed = this.minValue.doubleValue() < 0d;
  }

  /**
   * Return the size in bytes
   *
   * @return the size in bytes
   */
  public int getSize() {
    return size;
  }

  /**
   * Return the size in bits
   *
   * @return the size in bits
   */
  public int bitSize() {
    // Assumes 8 bits per byte, e.g. SIGNED_INT gives 4 * 8 = 32.
    return size * 8;
  }

  /**
   * @return the min value
   */
  public Number minValue() {
    return minValue;
  }

  /**
   * @return the max value
   */
  public Number maxValue() {
    return maxValue;
  }

  /**
   * @return true if the type is signed (if min value < 0)
   */
  public boolean isSigned() {
    return signed;
  }
}
