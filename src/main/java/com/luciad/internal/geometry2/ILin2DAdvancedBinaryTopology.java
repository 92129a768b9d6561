package com.luciad.internal.geometry2;

import com.luciad.shape.ILcdShape;

/**
 * Defines binary topology operators for <code>ILcdShape</code> objects, based on the intersection matrix
 * of two shapes.
 */
public interface ILin2DAdvancedBinaryTopology {

  /**
   * Calculates the intersection matrix of two shapes.
   * @param aShape0 the first shape
   * @param aShape1 the second shape
   * @return the intersection matrix of <code>aShape0</code> and <code>aShape1</code>
   * @throws CloneNotSupportedException if the intersection matrix could not be computed because one of the shapes
   *                                    could not be cloned.
   */
  ILinIntersectionMatrix computeIntersectionMatrix(ILcdShape aShape0, ILcdShape aShape1) throws CloneNotSupportedException;

  /**
   * Return <code>true</code> when the first shape matches the given intersection matrix pattern with the second shape.
   * @param aShape0 the first shape
   * @param aShape1 the second shape
   * @param aPattern the pattern to match against
   * @return <code>true</code> when intersection matrix of <code>aShape0</code> with <code>aShape1</code>
   * matches <code>aPattern</code>, <code>false</code> otherwise.
   * @throws CloneNotSupportedException if the intersection matrix could not be computed because one of the shapes
   *                                    could not be cloned.
   */
  boolean checkTopology(ILcdShape aShape0, ILcdShape aShape1, ILinIntersectionMatrixPattern aPattern)
      throws CloneNotSupportedException;

}
