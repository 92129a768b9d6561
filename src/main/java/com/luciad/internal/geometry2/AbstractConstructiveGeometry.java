package com.luciad.internal.geometry2;

import com.luciad.internal.geometry2.constructivegeometry.ELinCGSetOperation;
import com.luciad.internal.geometry2.constructivegeometry.TLinConstructiveGeometryOperator;
import com.luciad.internal.geometry2.convexhull.ILinConvexHullFinder;
import com.luciad.shape.ILcdShape;

/**
 * Implementation of ILinConstructiveGeometry, using a TLinConstructiveGeometryOperator to perform the operations.<br/>
 */
abstract class AbstractConstructiveGeometry implements ILinConstructiveGeometry {

  /**
   * Performs the set operations; it also decides which shape combinations are accepted.
   */
  TLinConstructiveGeometryOperator operator;
  /**
   * Used only by convexHull, which checks each shape separately instead of as a combination.
   */
  ILinConvexHullFinder convexHullFinder;

  /**
   * Constructs the constructive geometry object.
   */
  public AbstractConstructiveGeometry(TLinConstructiveGeometryOperator aCGShapeShape, ILinConvexHullFinder aConvexHull) {
    operator = aCGShapeShape;
    convexHullFinder = aConvexHull;
  }

  /**
   * @inheritDoc
   *
   * @param aShapes the shapes at the right side of the union to execute. There must be aleast two shapes supplied
   *
   * @return the union of two shapes as a new object.
   *
   * @throws IllegalArgumentException if a particular shape combination is not yet supported for this method.
   */
  public ILcdShape union(ILcdShape... aShapes) {
    // All four set operations go through operateOnShapes, which enforces at least two shapes and a
    // supported combination.
    return operateOnShapes(ELinCGSetOperation.UNION, aShapes);
  }

  /**
   * @inheritDoc
   *
   * @param aShapes the shapes at the right side of the intersection to execute. There must be aleast two shapes
   *                supplied
   *
   * @return the intersection of two shapes as a new object.
   *
   * @throws IllegalArgumentException if a particular shape combination is not yet supported for this method.
   */
  public ILcdShape intersection(ILcdShape... aShapes) {
    return operateOnShapes(ELinCGSetOperation.INTERSECTION, aShapes);
  }

  /**
   * @inheritDoc
   *
   * @param aShapes the shapes at the right side of the difference to execute. There must be aleast two shapes
   *                supplied
   *
   * @return the difference of two shapes as a new object.
   *
   * @throws IllegalArgumentException if a particular shape combination is not yet supported for this method.
   */
  public ILcdShape difference(ILcdShape... aShapes) {
    return operateOnShapes(ELinCGSetOperation.DIFFERENCE, aShapes);
  }

  /**
   * @inheritDoc
   *
   * @param aShapes the shapes at the right side of the symmetric difference to execute. There must be aleast two
   *                shapes supplied
   *
   * @return the symmetric difference of two shapes as a new object.
   *
   * @throws IllegalArgumentException if a particular shape combination is not yet supported for this method.
   */
  public ILcdShape symmetricDifference(ILcdShape... aShapes) {
    return operateOnShapes(ELinCGSetOperation.SYMMETRIC_DIFFERENCE, aShapes);
  }

  private ILcdShape operateOnShapes(ELinCGSetOperation aOperation, ILcdShape... aShapes) {
    // Fewer than two shapes is rejected before the operator is asked, so an empty or single-shape
    // call never reaches it.
    if (aShapes.length < 2) {
      throw new IllegalArgumentException("Need at least two input shapes for boolean operation.");
    }
    // The operator judges the whole combination, not each shape alone, so the message lists every
    // class in argument order, for example "A with B with C".
    if (!operator.supportsShapes(aShapes)) {
      StringBuilder sb = new StringBuilder();
      sb.append("Operation currently not supported for ");
      sb.append(aShapes[0].getClass().getName());
      for (int i = 1; i < aShapes.length; i++) {
        sb.append(" with ");
        sb.append(aShapes[i].getClass().getName());
      }
      sb.append(".");
      throw new IllegalArgumentException(sb.toString());
    }
    // Multiple shapes are combined by the operator; the order of aShapes matters for DIFFERENCE,
    // where the first shape is the left operand.
    return operator.operateOnMultipleShapes(aOperation, aShapes);
  }

  /**
   * Returns the convex hull of the given shapes.
   *
   * @return The convex hull as a shape facade.
   *
   * @throws IllegalArgumentException if a particular shape combination is not yet supported for this method.
   */
  public ILcdShape convexHull(ILcdShape... aShapes) {
    // Each shape is checked on its own, and the first unsupported one throws. An empty array
    // passes the check and goes straight to the finder.
    for (int i = 0; i < aShapes.length; i++) {
      if (!convexHullFinder.supportsShape(aShapes[i])) {
        throw new IllegalArgumentException("Operation currently not supported for " + aShapes[i].getClass().getName());
      }
    }
    return convexHullFinder.convexHull(aShapes);
  }

}
