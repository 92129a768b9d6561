/*
 * Tests whether the first shape contains the second: the interiors must meet, and no part of the
 * second shape's interior or boundary may lie in the first shape's exterior.
 */
package com.luciad.internal.geometry2.matrix.pattern;

import static com.luciad.internal.geometry2.ELinGeometryRegion.BOUNDARY;
import static com.luciad.internal.geometry2.ELinGeometryRegion.EXTERIOR;
import static com.luciad.internal.geometry2.ELinGeometryRegion.INTERIOR;

import com.luciad.internal.geometry2.ILinIntersectionMatrix;
import com.luciad.internal.geometry2.ILinIntersectionMatrixPattern;

public class TLinMatrixPatternContains implements ILinIntersectionMatrixPattern {

  @Override
  public boolean matches(ILinIntersectionMatrix aIM) {
    // Short-circuits, so the exterior cells are read only once the interiors are known to meet.
    return ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, INTERIOR))
           && ELinDimensionCondition.FALSE.matches(aIM.getDimension(EXTERIOR, INTERIOR))
           && ELinDimensionCondition.FALSE.matches(aIM.getDimension(EXTERIOR, BOUNDARY));
  }
}
