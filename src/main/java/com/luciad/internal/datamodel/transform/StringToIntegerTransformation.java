/*
 * Parses the string form of any input into an Integer and formats an Integer back into a string.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.Map;

class StringToIntegerTransformation extends ALcdObjectTransformation {

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    // Leading zeros and a plus sign are accepted, so "+007" becomes 7 and inverts to "7".
    return Integer.parseInt(aSourceValue.toString());
  }

  @Override
  protected Object invert(Object aInput, Map<Object, Object> aContext) {
    return Integer.toString((Integer) aInput);
  }

}
