/*
 * Tests whether two shapes touch: their interiors are disjoint, but they meet where at least one
 * boundary is involved. Pairs of point shapes are rejected before any cell is read.
 */
package com.luciad.internal.geometry2.matrix.pattern;

import static com.luciad.internal.geometry2.ELinGeometryRegion.BOUNDARY;
import static com.luciad.internal.geometry2.ELinGeometryRegion.INTERIOR;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ILinIntersectionMatrix;
import com.luciad.internal.geometry2.ILinIntersectionMatrixPattern;

public class TLinMatrixPatternTouches implements ILinIntersectionMatrixPattern {
  @Override
  public boolean matches(ILinIntersectionMatrix aIM) {

    ELinGeometryDimension d0 = aIM.getShapeDimension(0);
    ELinGeometryDimension d1 = aIM.getShapeDimension(1);
    if (d0 == ELinGeometryDimension.POINT && d1 == ELinGeometryDimension.POINT) {
      return false;
    } else {
      // The interior cell is checked first, so any interior overlap rejects at once. Otherwise one
      // of the three boundary pairings must be non-empty, as with two squares sharing an edge.
      return ELinDimensionCondition.FALSE.matches(aIM.getDimension(INTERIOR, INTERIOR)) &&
             (ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, BOUNDARY)) ||
              ELinDimensionCondition.TRUE.matches(aIM.getDimension(BOUNDARY, INTERIOR)) ||
              ELinDimensionCondition.TRUE.matches(aIM.getDimension(BOUNDARY, BOUNDARY)));
    }
  }
}
