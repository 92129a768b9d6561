package com.luciad.internal.format.asterix.util;

import com.luciad.util.collections.TLcdIntArrayList;

/**
 * Filter that can be set to contain SAC/SIC codes and a filter method. This filter can be
 * inverted or not. If not inverted, all codes that were added are accepted, all other codes
 * not.
 */
public class SacSicFilter {
  /**
   * A linear list, so adding the same pair twice keeps a duplicate, and containsInt scans the
   * whole list.
   */
  private final TLcdIntArrayList codes = new TLcdIntArrayList();
  private final boolean invert;

  public SacSicFilter(boolean aInvert) {
    invert = aInvert;
  }

  public void addSacSic(int aSystemAreaCode, int aSystemIdentificationCode) {
    int mashed = combine(aSystemAreaCode, aSystemIdentificationCode);
    codes.addInt(mashed);
  }

  public boolean accepts(int aSystemAreaCode, int aSystemIdentificationCode) {
    int mashed = combine(aSystemAreaCode, aSystemIdentificationCode);
    // When inverted, the added codes are rejected and every other code is accepted.
    return codes.containsInt(mashed) ? !invert : invert;
  }

  private int combine(int aSystemAreaCode, int aSystemIdentificationCode) {
    if (aSystemAreaCode > 255 || aSystemIdentificationCode > 255 ||
        aSystemAreaCode < 0 || aSystemIdentificationCode < 0) {
      throw new IllegalArgumentException(
          "The system area code and system identification codes are unsigned 8-bit values" +
          " and cannot be larger than 255, but SAC [" + aSystemAreaCode + "] / SIC [" + aSystemIdentificationCode + "] was added to the filter"
      );
    }
    // Packs the two values into 16 bits without collisions; for example SAC 1 with SIC 2 gives
    // 258.
    return (aSystemAreaCode << 8) + aSystemIdentificationCode;
  }

  public boolean isInverted() {
    return invert;
  }

}
