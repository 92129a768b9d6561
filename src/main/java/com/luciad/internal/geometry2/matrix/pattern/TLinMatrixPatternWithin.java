/*
 * Tests whether the first shape lies within the second: the interiors meet, and neither the first
 * shape's interior nor its boundary reaches the second shape's exterior.
 */
package com.luciad.internal.geometry2.matrix.pattern;

import static com.luciad.internal.geometry2.ELinGeometryRegion.BOUNDARY;
import static com.luciad.internal.geometry2.ELinGeometryRegion.EXTERIOR;
import static com.luciad.internal.geometry2.ELinGeometryRegion.INTERIOR;

import com.luciad.internal.geometry2.ILinIntersectionMatrix;
import com.luciad.internal.geometry2.ILinIntersectionMatrixPattern;

public class TLinMatrixPatternWithin implements ILinIntersectionMatrixPattern {

  @Override
  public boolean matches(ILinIntersectionMatrix aIM) {
    // Unlike the covered-by test, contact only through boundaries is not enough here, because the
    // interior cell must be non-empty.
    return ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, INTERIOR)) &&
           ELinDimensionCondition.FALSE.matches(aIM.getDimension(INTERIOR, EXTERIOR)) &&
           ELinDimensionCondition.FALSE.matches(aIM.getDimension(BOUNDARY, EXTERIOR));
  }
}
