/*
 * Parses the string form of any input into a Byte and formats a Byte back into a string.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.Map;

class StringToByteTransformation extends ALcdObjectTransformation {

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    // Values outside -128..127, such as "200", throw NumberFormatException, and so does null
    // input.
    return Byte.parseByte(aSourceValue.toString());
  }

  @Override
  protected Object invert(Object aInput, Map<Object, Object> aContext) {
    return Byte.toString((Byte) aInput);
  }

}
