package com.luciad.internal.format.nitf;

/**
 * Models sample value types of image data.
 */
public enum SampleType {

  /**
   * Bounds are checked in order, so they must ascend. For INTEGER, 12 values gives 1 and 20 values
   * gives 3.
   */
  INTEGER("INT", 8, 0, 16, 1, 32, 3),
  SIGNED_INTEGER("SI", 8, 0, 16, 2, 32, 3),
  BI_LEVEL("B", 1, 0),
  REAL("R", 32, 4, 64, 5),
  /**
   * With no pairs, bitsFor always falls through to 32.
   */
  COMPLEX("C");

  private final String code;

  /**
   * Pairs of values: an upper bound, followed by the value returned for inputs up to that bound.
   */
  private final int[] ranges;

  SampleType(String aCode, int... aRanges) {
    code = aCode;
    // Calling the constructor with no pairs produces an empty array.
    ranges = aRanges != null ? aRanges : new int[]{};
  }

  public static SampleType fromCode(String aCode) {
    for (SampleType value : values()) {
      if (value.code.equals(aCode)) {
        return value;
      }
    }
    throw new IllegalArgumentException(String.format("Unknown pixel value type [%s]", aCode));
  }

  /**
   * Returns the value paired with the first upper bound that is not below {@code aValues},
   * or {@code 32} when all bounds are below it.
   */
  public int bitsFor(int aValues) {
    for (int i = 0; i < ranges.length; i += 2) {
      if (aValues <= ranges[i]) {
        return ranges[i + 1];
      }
    }
    // BI_LEVEL with 2 values exceeds its single bound of 1 and so returns 32.
    return 32;
  }
}
