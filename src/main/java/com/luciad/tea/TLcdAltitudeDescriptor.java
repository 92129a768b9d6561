/*
 * Maps special double values to interpretations so that matrix readers can tell markers from real
 * altitudes, and writers such as the matrix factory can look up the value to store for an
 * interpretation. Lookups in both directions go through one internal map, filled from the caller's
 * map at construction.
 */
package com.luciad.tea;

import java.util.HashMap;
import java.util.Map;

/**
 * The terrain-analysis module's altitude descriptor, written from what the Lucy terrain analysis
 * back-ends call: it maps special altitude values to their interpretation. The default instance
 * marks -32767 as an unknown elevation and -32766 as outside the shape.
 */
public class TLcdAltitudeDescriptor {

  private static final TLcdAltitudeDescriptor DEFAULT_INSTANCE;

  static {
    Map<Double, TLcdAltitudeInterpretation> special_values = new HashMap<Double, TLcdAltitudeInterpretation>();
    special_values.put((double) Short.MIN_VALUE + 1, TLcdAltitudeInterpretation.UNKNOWN_ELEVATION);
    special_values.put((double) Short.MIN_VALUE + 2, TLcdAltitudeInterpretation.OUTSIDE_SHAPE);
    DEFAULT_INSTANCE = new TLcdAltitudeDescriptor(special_values);
  }

  /**
   * Keys are boxed doubles compared with Double.equals: NaN matches NaN, but 0.0 and -0.0 are
   * different keys.
   */
  private final Map<Double, Object> specialValues = new HashMap<Double, Object>();

  /**
   * @param aSpecialValueMap the special altitude values (Double keys) and their interpretations
   */
  public TLcdAltitudeDescriptor(Map aSpecialValueMap) {
    // Every key must be a Number, or the cast throws ClassCastException; keys such as Integer 5
    // and Double 5.0 collapse into one entry.
    for (Object entry_object : aSpecialValueMap.entrySet()) {
      Map.Entry entry = (Map.Entry) entry_object;
      specialValues.put(((Number) entry.getKey()).doubleValue(), entry.getValue());
    }
  }

  public static TLcdAltitudeDescriptor getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Tells whether the value is one of the special values, rather than an altitude.
   */
  public boolean isSpecialValue(double aValue) {
    return specialValues.containsKey(aValue);
  }

  /**
   * Returns the special value that stands for the given interpretation, or NaN when none does.
   */
  public double getSpecialValue(TLcdAltitudeInterpretation aInterpretation) {
    // When several values share the interpretation, which one comes back depends on HashMap
    // iteration order.
    for (Map.Entry<Double, Object> entry : specialValues.entrySet()) {
      if (entry.getValue().equals(aInterpretation)) {
        return entry.getKey();
      }
    }
    return Double.NaN;
  }

  /**
   * Returns the interpretation of the given special value, or null when it is an altitude.
   */
  public TLcdAltitudeInterpretation getSpecialValueInterpretation(double aValue) {
    return (TLcdAltitudeInterpretation) specialValues.get(aValue);
  }
}
