/*
 * Maps the special values of a visibility matrix to their interpretations and back, keeping its
 * own map filled from the one given at construction.
 */
package com.luciad.tea;

import java.util.HashMap;
import java.util.Map;

/**
 * The terrain-analysis module's visibility descriptor, written from what the Lucy terrain analysis
 * add-ons call: it maps the special values of a visibility matrix to their interpretation.
 */
public class TLcdVisibilityDescriptor {

  /**
   * Double keys compare with Double.equals, so NaN can be a special value that is found again, and
   * 0.0 and -0.0 are different keys.
   */
  private final Map<Double, TLcdVisibilityInterpretation> specialValues = new HashMap<Double, TLcdVisibilityInterpretation>();

  /**
   * @param aSpecialValueMap the special visibility values (Double keys) and their interpretations
   */
  public TLcdVisibilityDescriptor(Map aSpecialValueMap) {
    // Keys may be any Number and are turned into doubles, so an Integer 1 and a Double 1.0 share
    // one entry and the later one in the source map's order wins; a key that is no Number fails
    // with ClassCastException.
    for (Object entry_object : aSpecialValueMap.entrySet()) {
      Map.Entry entry = (Map.Entry) entry_object;
      specialValues.put(((Number) entry.getKey()).doubleValue(), (TLcdVisibilityInterpretation) entry.getValue());
    }
  }

  /**
   * Tells whether the value is one of the special values.
   */
  public boolean isSpecialValue(double aValue) {
    return specialValues.containsKey(aValue);
  }

  /**
   * Returns the special value that stands for the given interpretation, or NaN when none does.
   */
  public double getSpecialValue(TLcdVisibilityInterpretation aInterpretation) {
    for (Map.Entry<Double, TLcdVisibilityInterpretation> entry : specialValues.entrySet()) {
      // Interpretations are compared by identity; when several values map to one interpretation,
      // the one returned depends on the hash map's iteration order.
      if (entry.getValue() == aInterpretation) {
        return entry.getKey();
      }
    }
    return Double.NaN;
  }

  /**
   * Returns the interpretation of the given special value, or null when it is no special value.
   */
  public TLcdVisibilityInterpretation getSpecialValueInterpretation(double aValue) {
    return specialValues.get(aValue);
  }
}
