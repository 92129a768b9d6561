package com.luciad.internal.geometry2;

import com.luciad.shape.ILcdShape;

/**
 * Interface for constructive geometry operations.
 */
public interface ILinConstructiveGeometry {

  /**
   * Returns the geometric union of the given shapes.
   * @param aShapes the input shapes.
   * @return The union of the input shapes.
   */
  public ILcdShape union(ILcdShape... aShapes);

  /**
   * Returns the geometric intersection of the given shapes.
   * @param aShapes the input shapes.
   * @return The intersection of the input shapes.
   */
  public ILcdShape intersection(ILcdShape... aShapes);

  /**
   * Returns the geometric difference of shape 1 minus the union of shapes 2 ... n.
   * @param aShapes the input shapes.
   * @return The difference.
   */
  public ILcdShape difference(ILcdShape... aShapes);

  /**
   * Returns the geometric symmetric difference of the given shapes.
   *
   * @param aShapes the input shapes.
   * @return The symmetric difference.
   */
  public ILcdShape symmetricDifference(ILcdShape... aShapes);

  /**
   * Returns the convex hull of the given shapes.
   * @param aShapes the shapes of which to find the convex hull.
   * @return The convex hull of the shapes in <code>aShapes</code>.
   */
  public ILcdShape convexHull(ILcdShape... aShapes);
}
