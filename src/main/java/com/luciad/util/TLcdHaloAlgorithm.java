package com.luciad.util;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A type-safe enumeration of the different halo algorithms for text labels.
 */
public final class TLcdHaloAlgorithm implements Serializable {

  /**
   * The value identifies the constant during deserialization and must be unique among the
   * constants.
   */
  private TLcdHaloAlgorithm(int aValue) {
    value = aValue;
  }

  /**
   * A halo around the text label using a convolution filter.
   */
  public static final TLcdHaloAlgorithm CONVOLUTION = new TLcdHaloAlgorithm(0);

  /**
   * A halo around the text labels using shifting.
   */
  public static final TLcdHaloAlgorithm SHIFTING = new TLcdHaloAlgorithm(1);

  private static final TLcdHaloAlgorithm ADAPTIVE = new TLcdHaloAlgorithm(2);

  /**
   * Every constant, including the private ADAPTIVE, must be listed here, or readResolve rejects
   * its serialized form.
   */
  private static final TLcdHaloAlgorithm[] algorithms = new TLcdHaloAlgorithm[] {
      CONVOLUTION,
      SHIFTING,
      ADAPTIVE };

  private int value;

  // Maps a deserialized instance back onto the matching shared constant.
  private Object readResolve() throws ObjectStreamException {
    for ( int i = 0; i < algorithms.length; i++ ) {
      TLcdHaloAlgorithm algorithm = algorithms[i];
      if ( algorithm.value == value ) {
        return algorithm;
      }
    }
    throw new InvalidObjectException("Read unknown value[" + value + "] from stream");
  }
}
