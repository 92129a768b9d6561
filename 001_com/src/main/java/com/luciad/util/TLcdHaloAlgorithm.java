/*
 * Defines a closed set of halo algorithm constants as a type-safe enumeration, and maps
 * deserialized copies back to the shared constants so that comparing by identity still works after
 * serialization.
 */
package com.luciad.util;

import java.io.Serializable;

/**
 * Enumerates halo algorithm types.
 */
public final class TLcdHaloAlgorithm implements Serializable {
  
  /**
   * Convolution based halo algorithm.
   */
  public static final TLcdHaloAlgorithm CONVOLUTION = new TLcdHaloAlgorithm(0, "convolution");

  /**
   * Shift based halo algorithm.
   */
  public static final TLcdHaloAlgorithm SHIFTING = new TLcdHaloAlgorithm(1, "shifting");

  private static final TLcdHaloAlgorithm STROKE = new TLcdHaloAlgorithm(2, "stroke");
  private static final TLcdHaloAlgorithm[] ALL = new TLcdHaloAlgorithm[]{CONVOLUTION, SHIFTING, STROKE};

  private final int value;
  private final String displayName;

  private TLcdHaloAlgorithm(int aValue, String aDisplayName) {
    value = aValue;
    displayName = aDisplayName;
  }

  @Override
  public String toString() {
    return "TLcdHaloAlgorithm[" + displayName + ']';
  }

  private Object readResolve() {
    // The value indexes ALL, so each constant's value must equal its position in that array; for
    // example, SHIFTING has value 1 and ALL[1] is SHIFTING.
    return ALL[value];
  }

  
}
