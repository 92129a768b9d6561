/*
 * Returns its input unchanged and is its own inverse; ObjectTransformations.chain drops it from
 * two-element chains by comparing references.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

class IdentityTransformation implements ILcdObjectTransformation {

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    return aSourceValue;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return this;
  }
}
