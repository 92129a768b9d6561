/*
 * Parses the string form of any input into a Long and formats it back into a string.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.Map;

class StringToLongTransformation extends ALcdObjectTransformation {

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    return Long.parseLong(aSourceValue.toString());
  }

  @Override
  protected Object invert(Object aInput, Map<Object, Object> aContext) {
    // There is no cast, unlike the sibling transformations, so any object, not only a Long, is
    // turned into its string form.
    return aInput.toString();
  }

}
