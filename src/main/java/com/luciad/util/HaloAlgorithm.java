package com.luciad.util;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A value type for the types of algorithms for rendering a halo.
 */
public final class HaloAlgorithm implements Serializable {

  // the halo algorithm values
  public static final HaloAlgorithm CONVOLUTION = new HaloAlgorithm(0, "convolution");
  public static final HaloAlgorithm SHIFTING = new HaloAlgorithm(1, "shifting");
  /**
   * STROKE is private but kept in ALL_VALUES, so streams holding it can still be read.
   */
  private static final HaloAlgorithm STROKE = new HaloAlgorithm(2, "stroke");
  private static final HaloAlgorithm[] ALL_VALUES = {CONVOLUTION, SHIFTING, STROKE};

  private final int value; // the value
  private final String label; // the value name


  /**
   * Create a halo algorithm type.
   *
   * @param aValue the value, which is unique over all halo algorithms instances
   * @param aLabel the name of the halo algorithm instance
   */
  private HaloAlgorithm(int aValue, String aLabel) {
    value = aValue;
    label = aLabel;
  }

  /**
   * Return the proper instance of read objects.
   *
   * @return an instance of this class with the same value
   */
  private Object readResolve() throws ObjectStreamException {
    // Deserialization maps each value to its shared instance, so identity comparison keeps
    // working. An unknown value is rejected.
    for (int i = 0; i < ALL_VALUES.length; i++) {
      HaloAlgorithm otherAlgorithm = ALL_VALUES[i];
      if (otherAlgorithm.value == value) {
        return otherAlgorithm;
      }
    }
    throw new InvalidObjectException("Read unknown value[" + value + "] from stream");
  }

  /**
   * Return a String representation of this halo algorithm type, in which the name of
   * the halo algorithm is incorporated.
   *
   * @return a String representation
   */
  @Override
  public String toString() {
    return "TLcdHaloAlgorithm[" + label + "[";
  }
}
