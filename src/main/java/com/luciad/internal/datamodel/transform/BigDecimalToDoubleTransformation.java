/*
 * Converts BigDecimal values to Double and back, so a value can pass between the two number
 * representations in either direction.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.math.BigDecimal;
import java.util.Map;

class BigDecimalToDoubleTransformation extends ALcdObjectTransformation {

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    // doubleValue can lose precision or give infinity for very large magnitudes, so a round trip
    // may not return the original BigDecimal.
    return ((BigDecimal) aSourceValue).doubleValue();
  }

  @Override
  protected Object invert(Object aInput, Map<Object, Object> aContext) {
    // BigDecimal.valueOf goes through the double's shortest string form, so 0.1 comes back as 0.1
    // rather than its long exact binary expansion.
    return BigDecimal.valueOf((Double) aInput);
  }

}
