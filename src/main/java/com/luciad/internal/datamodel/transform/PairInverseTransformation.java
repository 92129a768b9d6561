/*
 * Undoes a PairTransformation by applying the inverses of its two parts in reverse order.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

/**
 * The inverse of an optimal chain of two transformations.
 *
 * @see PairTransformation
 */
class PairInverseTransformation implements ILcdObjectTransformation {

  final PairTransformation pair;

  PairInverseTransformation(PairTransformation aPair) {
    pair = aPair;
  }

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    // The second part ran last in the forward direction, so its inverse must run first.
    Object secondResult = pair.second.getInverse().transform(aSourceValue, aTransformerContext);
    return pair.first.getInverse().transform(secondResult, aTransformerContext);
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    // The inverse of the inverse is the original pair, so the pair and its inverse always point to
    // each other.
    return pair;
  }

}
