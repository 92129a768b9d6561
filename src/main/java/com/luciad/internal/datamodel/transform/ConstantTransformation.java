/*
 * Ignores its input and always returns the value given at construction; it has no inverse, so a
 * pair or chain that contains it has none either.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

class ConstantTransformation implements ILcdObjectTransformation {

  private Object v;

  public ConstantTransformation(Object aV) {
    v = aV;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return null;
  }

  @Override
  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    // The same instance is returned on every call, so callers that change it affect later results.
    return v;
  }
}
