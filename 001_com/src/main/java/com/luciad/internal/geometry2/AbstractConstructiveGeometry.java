/*
 * Base for the constructive-geometry front ends: it holds an operator and a convex-hull finder
 * supplied by a subclass. Union goes through one shared check that needs at least two shapes the
 * operator supports, then hands all of them to the operator's multi-shape method.
 */
package com.luciad.internal.geometry2;

import com.luciad.internal.geometry2.constructivegeometry.ELinCGSetOperation;
import com.luciad.internal.geometry2.constructivegeometry.TLinConstructiveGeometryOperator;
import com.luciad.internal.geometry2.convexhull.ILinConvexHullFinder;
import com.luciad.shape.ILcdShape;

abstract class AbstractConstructiveGeometry implements ILinConstructiveGeometry {

  TLinConstructiveGeometryOperator geometryOperator;
  ILinConvexHullFinder convexHullFinder;

  public AbstractConstructiveGeometry(TLinConstructiveGeometryOperator aCGShapeShape, ILinConvexHullFinder aConvexHull) {
    this.geometryOperator = aCGShapeShape;
    this.convexHullFinder = aConvexHull;
  }

  /**
   * Computes the union of the given shapes (at least two are required).
   */
  @Override
  public ILcdShape union(ILcdShape... aShapes) {
    return operateOnShapes(ELinCGSetOperation.UNION, aShapes);
  }

  /**
   * Validates before delegating; for an unsupported set the message names every input class in
   * order, joined by " with " and ended by a period.
   */
  private ILcdShape operateOnShapes(ELinCGSetOperation aOperation, ILcdShape... aShapes) {

    if (aShapes.length < 2) {
      throw new IllegalArgumentException("Need at least two input shapes for boolean operation.");
    }


    if (!geometryOperator.supportsShapes(aShapes)) {
      String message = "Operation currently not supported for " + aShapes[0].getClass().getName();

      for (int i = 1; i < aShapes.length; i++) {
        message = message + " with " + aShapes[i].getClass().getName();
      }
      message = message + ".";
      throw new IllegalArgumentException(message);
    }

    return geometryOperator.operateOnMultipleShapes(aOperation, aShapes);
  }
}
