/*
 * Tests whether two shapes cross, choosing which matrix cells to read by comparing the two shape
 * dimensions. With equal dimensions only two lines whose interiors meet in points can cross.
 * Otherwise, the interiors must meet and the interior of one shape must also reach the exterior of
 * the other.
 */
package com.luciad.internal.geometry2.matrix.pattern;

import static com.luciad.internal.geometry2.ELinGeometryRegion.EXTERIOR;
import static com.luciad.internal.geometry2.ELinGeometryRegion.INTERIOR;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ILinIntersectionMatrix;
import com.luciad.internal.geometry2.ILinIntersectionMatrixPattern;

public class TLinMatrixPatternCrosses implements ILinIntersectionMatrixPattern {

  @Override
  public boolean matches(ILinIntersectionMatrix aIM) {
    ELinGeometryDimension d0 = aIM.getShapeDimension(0);
    ELinGeometryDimension d1 = aIM.getShapeDimension(1);
    // Equal dimensions other than LINE never cross; two lines cross only when the interior
    // intersection has exactly point dimension, as in an X shape rather than a shared segment.
    if (d0 == d1) {
      if (d0 == ELinGeometryDimension.LINE) {
        return ELinDimensionCondition.POINT.matches(aIM.getDimension(INTERIOR, INTERIOR));
      } else {
        return false;
      }
    } else if (d0.compareTo(d1) < 0) {
      return ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, INTERIOR)) &&
             ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, EXTERIOR));
    }
    return ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, INTERIOR)) &&
           ELinDimensionCondition.TRUE.matches(aIM.getDimension(EXTERIOR, INTERIOR));
  }
}
