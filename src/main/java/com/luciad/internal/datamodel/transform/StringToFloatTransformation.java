/*
 * Parses the string form of any input into a Float and formats a Float back into a string.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.Map;

class StringToFloatTransformation extends ALcdObjectTransformation {

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    // The result is float precision, so "0.1" gives 0.1f, which is not the same value as the
    // double 0.1.
    return Float.parseFloat(aSourceValue.toString());
  }

  @Override
  protected Object invert(Object aInput, Map<Object, Object> aContext) {
    return Float.toString((Float) aInput);
  }

}
