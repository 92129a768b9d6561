package com.luciad.internal.relate;

import com.luciad.internal.g.hull.HullAlgorithm;
import com.luciad.internal.outline.merge.CombiningOperator;
import com.luciad.internal.outline.merge.Operation;
import com.luciad.shape.ILcdShape;

/**
 * Abstract ShapeOperations holding all code that can be shared across different types of Shapes.
 */
abstract class AbstractShapeOperations implements ShapeOperations {

  CombiningOperator geometryOperator;
  HullAlgorithm dissolver;

  /**
   * Constructs a ShapeOperations object.
   *
   * @param aGeometryOperator the CombiningOperator to use.
   * @param aDissolver the HullAlgorithm used to dissolve shapes.
   */
  public AbstractShapeOperations(CombiningOperator aGeometryOperator, HullAlgorithm aDissolver) {
    geometryOperator = aGeometryOperator;
    dissolver = aDissolver;
  }
  /**
   * Computes the union of the given shapes.
   *
   * @throws IllegalArgumentException when fewer than two shapes are given or their types are unsupported.
   */
  @Override
  public ILcdShape union(ILcdShape ... aShapes) {
    return execute(Operation.UNION, aShapes);
  }

  /**
   * Computes the intersection of the given shapes.
   *
   * @throws IllegalArgumentException when fewer than two shapes are given or their types are unsupported.
   */
  @Override
  public ILcdShape intersection(ILcdShape ... aShapes) {
    return execute(Operation.INTERSECTION, aShapes);
  }

  /**
   * Computes the difference of the given shapes.
   *
   * @throws IllegalArgumentException when fewer than two shapes are given or their types are unsupported.
   */
  @Override
  public ILcdShape difference(ILcdShape ... aShapes) {
    return execute(Operation.DIFFERENCE, aShapes);
  }

  /**
   * Computes the symmetric difference of the given shapes.
   *
   * @throws IllegalArgumentException when fewer than two shapes are given or their types are unsupported.
   */
  @Override
  public ILcdShape symmetricDifference(ILcdShape... aShapes) {
    return execute(Operation.SYMMETRIC_DIFFERENCE, aShapes);
  }

  /**
   * Common path for union, intersection, difference and symmetric difference. It checks the inputs
   * before any combining work starts.
   */
  private ILcdShape execute(Operation aOperation, ILcdShape ... aShapes) {
    // Zero or one shape is rejected here rather than returned unchanged.
    if (aShapes.length < 2) {
      throw new IllegalArgumentException("Need at least two input shapes for boolean operation.");
    }
    // Support is decided for the whole set at once, not shape by shape.
    if (!geometryOperator.canCombine(aShapes)) {
      // The message names every input type in order, e.g. "Operation currently not supported for A
      // with B with C."
      String message = "Operation currently not supported for " + aShapes[0].getClass().getName();
      for (int i = 1; i < aShapes.length; i++) {
        message += " with " + aShapes[i].getClass().getName();
      }
      message  = message + ".";
      throw new IllegalArgumentException(message);
    }
    return geometryOperator.combineAll(aOperation, aShapes);
  }

  /**
   * Dissolves the given input shapes.
   *
   * @throws IllegalArgumentException when operating on shapes of unsupported type.
   */
  @Override
  public ILcdShape dissolve(ILcdShape ... aShapes) {
    // Every shape is checked before the hull is computed, and the first unsupported one throws.
    // Dissolve has no minimum count, so an empty array passes straight to convexHull.
    for (int i = 0; i < aShapes.length; i++) {
      if (!dissolver.isSupported(aShapes[i])) {
        throw new IllegalArgumentException("Operation currently not supported for " + aShapes[i].getClass().getName());
      }
    }
    return dissolver.convexHull(aShapes);
  }

}
