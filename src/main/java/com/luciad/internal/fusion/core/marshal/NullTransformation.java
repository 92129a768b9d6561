/*
 * Discards every object: transform returns null for any input, and the inverse is this same
 * object, so both directions discard.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

class NullTransformation implements ILcdObjectTransformation {
  @Override
  public Object transform(Object aSource, Map<Object, Object> aContext) {
    return null;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return this;
  }
}
