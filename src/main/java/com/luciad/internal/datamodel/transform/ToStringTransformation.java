/*
 * Turns any value into its toString() result and passes null through as null; it has no inverse,
 * so a pair or chain that contains it has none either.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

class ToStringTransformation implements ILcdObjectTransformation {

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    return aSourceValue == null ? null : aSourceValue.toString();
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    // No meaningful inverse for this transformation.
    return null;
  }
}
