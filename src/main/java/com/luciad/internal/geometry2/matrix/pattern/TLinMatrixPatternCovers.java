/*
 * Tests whether the first shape covers the second. They must meet somewhere, and the first shape's
 * exterior must not touch the second shape's interior or boundary; this is the covered-by test
 * with the matrix transposed.
 */
package com.luciad.internal.geometry2.matrix.pattern;

import static com.luciad.internal.geometry2.ELinGeometryRegion.BOUNDARY;
import static com.luciad.internal.geometry2.ELinGeometryRegion.EXTERIOR;
import static com.luciad.internal.geometry2.ELinGeometryRegion.INTERIOR;

import com.luciad.internal.geometry2.ILinIntersectionMatrix;
import com.luciad.internal.geometry2.ILinIntersectionMatrixPattern;

public class TLinMatrixPatternCovers implements ILinIntersectionMatrixPattern {

  @Override
  public boolean matches(ILinIntersectionMatrix aIM) {
    // Contact through boundaries alone is enough, unlike the contains test, which requires the
    // interiors to meet.
    boolean intersects = ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, INTERIOR)) ||
                         ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, BOUNDARY)) ||
                         ELinDimensionCondition.TRUE.matches(aIM.getDimension(BOUNDARY, INTERIOR)) ||
                         ELinDimensionCondition.TRUE.matches(aIM.getDimension(BOUNDARY, BOUNDARY));
    return intersects &&
           ELinDimensionCondition.FALSE.matches(aIM.getDimension(EXTERIOR, INTERIOR)) &&
           ELinDimensionCondition.FALSE.matches(aIM.getDimension(EXTERIOR, BOUNDARY));
  }
}
