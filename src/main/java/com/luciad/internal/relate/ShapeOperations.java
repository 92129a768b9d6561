package com.luciad.internal.relate;

import com.luciad.shape.ILcdShape;

/**
 * Boolean operations on shapes
 */
public interface ShapeOperations {

  /**
   * Computes the Shape that is the boolean union of the given shapes given the current tolerance setting.
   * @throws IllegalArgumentException when operating on shapes of unsupported type.
   */
  ILcdShape union(ILcdShape... shapes);

  /**
   * Computes the Shape that is the boolean intersection of the given shapes given the current tolerance setting.
   * @throws IllegalArgumentException when operating on shapes of unsupported type.
   */
  ILcdShape intersection(ILcdShape... shapes);

  /**
   * Computes the boolean difference of the given shapes given the current tolerance setting.
   * @throws IllegalArgumentException when operating on shapes of unsupported type.
   */
  ILcdShape difference(ILcdShape... shapes);

  /**
   * Computes the boolean symmetric difference of the given shapes given the current tolerance setting.
   * @throws IllegalArgumentException when operating on shapes of unsupported type.
   */
  ILcdShape symmetricDifference(ILcdShape... shapes);

  /**
   * Computes the dissolve of a set of shapes given the current tolerance setting.
   * @throws IllegalArgumentException when operating on shapes of unsupported type.
   */
  ILcdShape dissolve(ILcdShape... shapes);

}
