package com.luciad.internal.relate;

import com.luciad.shape.ILcdShape;

/**
 * Relators perform a <code>relate</code> operation on, or check a <code>Predicate</code>
 * against, two spatial objects.
 */
public interface Relator {

  /**
   * Checks the relation between the given shapes.
   *
   * @param shape1 the first shape.
   * @param shape2 the second shape.
   * @return the IntersectionMatrix describing the relationship between the two shapes.
   */
  IntersectionMatrix relate(ILcdShape shape1, ILcdShape shape2) throws CloneNotSupportedException;

  /**
   * Checks whether both shapes satisfy the given predicate.
   *
   * @param shape1    the first shape.
   * @param shape2    the second shape.
   * @param predicate the predicate.
   * @return <code>true</code> if the predicate is satisfied.
   * @see #relate(com.luciad.shape.Shape2,com.luciad.shape.Shape2)
   */
  boolean matches(ILcdShape shape1, ILcdShape shape2, Predicate2 predicate) throws CloneNotSupportedException;

}
