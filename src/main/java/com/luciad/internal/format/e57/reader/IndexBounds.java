package com.luciad.internal.format.e57.reader;

/**
 * Contains the index ranges for a scan. If some range values are not available, the fields are zero.
 */
public final class IndexBounds {

  // Minimum row index value.
  public long rowMinimum;

  // Maximum row index value.
  public long rowMaximum;

  // Minimum column index value.
  public long columnMinimum;

  // Maximum column index value.
  public long columnMaximum;

  // Minimum return index value.
  public long returnMinimum;

  // Maximum return index value.
  public long returnMaximum;

  /**
   * Resets the field values to unavailable, i.e. they all equal to zero.
   */
  void reset() {
    rowMinimum = 0;
    rowMaximum = 0;
    columnMinimum = 0;
    columnMaximum = 0;
    returnMinimum = 0;
    returnMaximum = 0;
  }

  /**
   * Checks if one of the minimum or maximum value is known.
   *
   * @return True if known values. False if bounds are filled with zeros.
   */
  public boolean isSet() {
    return rowMinimum != 0 ||
           rowMaximum != 0 ||
           columnMinimum != 0 ||
           columnMaximum != 0 ||
           returnMinimum != 0 ||
           returnMaximum != 0;

  }
}
