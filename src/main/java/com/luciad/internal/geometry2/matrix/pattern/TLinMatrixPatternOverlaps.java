/*
 * Tests whether two shapes of the same dimension overlap: their interiors meet, and each shape has
 * some interior outside the other. Shapes of differing dimension are rejected first.
 */
package com.luciad.internal.geometry2.matrix.pattern;

import static com.luciad.internal.geometry2.ELinGeometryRegion.EXTERIOR;
import static com.luciad.internal.geometry2.ELinGeometryRegion.INTERIOR;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ILinIntersectionMatrix;
import com.luciad.internal.geometry2.ILinIntersectionMatrixPattern;

public class TLinMatrixPatternOverlaps implements ILinIntersectionMatrixPattern {

  @Override
  public boolean matches(ILinIntersectionMatrix aIM) {
    ELinGeometryDimension d0 = aIM.getShapeDimension(0);
    ELinGeometryDimension d1 = aIM.getShapeDimension(1);
    if (d0 != d1) {
      return false;
    }
    // Lines need an interior intersection of line dimension, so two lines crossing at a single
    // point do not overlap, while two lines sharing a segment do.
    if (d0 == ELinGeometryDimension.LINE) {
      return ELinDimensionCondition.LINE.matches(aIM.getDimension(INTERIOR, INTERIOR)) &&
             ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, EXTERIOR)) &&
             ELinDimensionCondition.TRUE.matches(aIM.getDimension(EXTERIOR, INTERIOR));
    } else {
      // For other dimensions, any non-empty interior intersection is enough.
      return ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, INTERIOR)) &&
             ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, EXTERIOR)) &&
             ELinDimensionCondition.TRUE.matches(aIM.getDimension(EXTERIOR, INTERIOR));
    }
  }

}
