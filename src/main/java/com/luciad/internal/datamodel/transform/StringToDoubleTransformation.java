/*
 * Parses the string form of any input into a Double and formats a Double back into a string.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.Map;

class StringToDoubleTransformation extends ALcdObjectTransformation {

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    return Double.parseDouble(aSourceValue.toString());
  }

  @Override
  protected Object invert(Object aInput, Map<Object, Object> aContext) {
    // Double.toString switches to exponent notation for large values, so "10000000" round-trips to
    // "1.0E7".
    return Double.toString((Double) aInput);
  }

}
