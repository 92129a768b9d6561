/*
 * Parses the string form of any input into a Short and formats a Short back into a string.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.Map;

class StringToShortTransformation extends ALcdObjectTransformation {

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    // Values outside -32768..32767, such as "40000", throw NumberFormatException.
    return Short.parseShort(aSourceValue.toString());
  }

  @Override
  protected Object invert(Object aInput, Map<Object, Object> aContext) {
    return Short.toString((Short) aInput);
  }

}
