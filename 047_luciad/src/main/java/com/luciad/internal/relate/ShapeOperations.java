package com.luciad.internal.relate;

import com.luciad.shape.Shape2;

/**
 * Boolean operations on shapes
 */
public interface ShapeOperations {

  /**
   * Computes the Shape that is the boolean union of the given shapes given the current tolerance setting.
   * @throws IllegalArgumentException when operating on shapes of unsupported type.
   */
  Shape2 union(Shape2... shapes);

  /**
   * Computes the Shape that is the boolean intersection of the given shapes given the current tolerance setting.
   * @throws IllegalArgumentException when operating on shapes of unsupported type.
   */
  Shape2 intersection(Shape2... shapes);

  /**
   * Computes the boolean difference of the given shapes given the current tolerance setting.
   * @throws IllegalArgumentException when operating on shapes of unsupported type.
   */
  Shape2 difference(Shape2... shapes);

  /**
   * Computes the boolean symmetric difference of the given shapes given the current tolerance setting.
   * @throws IllegalArgumentException when operating on shapes of unsupported type.
   */
  Shape2 symmetricDifference(Shape2... shapes);

  /**
   * Computes the dissolve of a set of shapes given the current tolerance setting.
   * @throws IllegalArgumentException when operating on shapes of unsupported type.
   */
  Shape2 dissolve(Shape2... shapes);

}
