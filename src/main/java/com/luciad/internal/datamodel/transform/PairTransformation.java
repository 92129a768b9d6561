/*
 * Applies two transformations in sequence, passing the first result to the second, and offers an
 * inverse only when both parts have one. The fields first and second are read directly by
 * PairInverseTransformation, which applies the parts' inverses in reverse order.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

/**
 * Optimal chain of exactly two transformations.
 */
final class PairTransformation implements ILcdObjectTransformation {

  /**
   * Package-visible so that PairInverseTransformation can reach the first part's inverse.
   */
  final ILcdObjectTransformation first;

  final ILcdObjectTransformation second;

  private final ILcdObjectTransformation inverse;

  PairTransformation(ILcdObjectTransformation aFirst, ILcdObjectTransformation aSecond) {
    first = aFirst;
    second = aSecond;
    // inverse only exists if both transformations have an inverse transformation.
    inverse = createInverse();
  }

  /**
   * Evaluated once in the constructor; if either part's getInverse() is null, the pair has no
   * inverse.
   */
  private ILcdObjectTransformation createInverse() {
    ILcdObjectTransformation firstInverse = first.getInverse();
    ILcdObjectTransformation secondInverse = second.getInverse();
    if (firstInverse != null && secondInverse != null) {
      return new PairInverseTransformation(this);
    }
    return null;
  }

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    Object firstResult = first.transform(aSourceValue, aTransformerContext);
    // The output of first is the input to second, so the first part's result type must be accepted
    // by the second.
    return this.second.transform(firstResult, aTransformerContext);
  }

  public ILcdObjectTransformation getInverse() {
    return inverse;
  }

}
