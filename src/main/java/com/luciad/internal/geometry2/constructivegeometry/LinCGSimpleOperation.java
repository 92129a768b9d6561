/*
 * Applies a set operation to exactly two shapes. Both are surface-converted and loaded as operands
 * 0 and 1, intersections are computed, and the result is built by the set operator and converted
 * back into a shape.
 */
package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.shape.ILcdShape;

/**
 * Operation that calculates the result of applying set operations to a pair of shapes for
 * which there are possibly intersections (not already included in the vertices)
 */
class LinCGSimpleOperation extends AbstractLinConstructiveGeometryOperator {

  private LinCGSetOperator evaluator;

  public LinCGSimpleOperation(ILinTopologyUtil aTopologyUtil) {
    super(aTopologyUtil);
    this.evaluator = new LinCGSetOperator();
  }

  @Override
  public ILcdShape operate(ILcdShape aShape0, ILcdShape aShape1, ELinCGSetOperation aOperation) {
    CGShape shape0 = new CGShape();
    CGShape shape1 = new CGShape();

    aShape0 = convertSurface(aShape0);
    aShape1 = convertSurface(aShape1);

    CGSegmentFactory.addShape(aShape0, 0, getTopologyUtil(), shape0);
    CGSegmentFactory.addShape(aShape1, 1, getTopologyUtil(), shape1);

    CGVertexUtil.computeIntersections(getGraphBuilder(), getTopologyUtil(), shape0, shape1);

    return evaluateResult(shape0, shape1, aOperation);
  }

  /**
   * Also used by LinCGListOperation after it has built and intersected its own operands. The
   * combined CGShape is turned back into a shape with the current topology utility.
   */
  ILcdShape evaluateResult(CGShape aShape0, CGShape aShape1, ELinCGSetOperation aOperation) {
    CGShape result = evaluator.combine(aShape0, aShape1, aOperation);

    return CGSegmentFactory.toShape(result, getTopologyUtil());
  }

  @Override
  public boolean supportsShapes(ILcdShape... aShapes) {
    // Every shape must be supported on its own, and an empty argument list gives true.
    for (int j = 0; j < aShapes.length; j++) {
      if (!supportsShape(aShapes[j])) {
        return false;
      }
    }
    return true;
  }
}
