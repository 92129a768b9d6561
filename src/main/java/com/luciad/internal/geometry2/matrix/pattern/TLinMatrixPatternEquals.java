/*
 * Tests whether two shapes are equal as point sets: they have the same shape dimension, their
 * interiors meet, and neither shape's interior or boundary reaches the other's exterior.
 */
package com.luciad.internal.geometry2.matrix.pattern;

import static com.luciad.internal.geometry2.ELinGeometryRegion.BOUNDARY;
import static com.luciad.internal.geometry2.ELinGeometryRegion.EXTERIOR;
import static com.luciad.internal.geometry2.ELinGeometryRegion.INTERIOR;

import com.luciad.internal.geometry2.ILinIntersectionMatrix;
import com.luciad.internal.geometry2.ILinIntersectionMatrixPattern;

public class TLinMatrixPatternEquals implements ILinIntersectionMatrixPattern {

  @Override
  public boolean matches(ILinIntersectionMatrix aIM) {
    // Shapes of different dimension are rejected before any cell is read.
    if (aIM.getShapeDimension(0) != aIM.getShapeDimension(1)) {
      return false;
    }
    // Combines the within-style cells (interior and boundary against exterior) with the
    // contains-style cells (exterior against interior and boundary), around a non-empty interior
    // intersection.
    return ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, INTERIOR)) &&
           ELinDimensionCondition.FALSE.matches(aIM.getDimension(INTERIOR, EXTERIOR)) &&
           ELinDimensionCondition.FALSE.matches(aIM.getDimension(BOUNDARY, EXTERIOR)) &&
           ELinDimensionCondition.FALSE.matches(aIM.getDimension(EXTERIOR, INTERIOR)) &&
           ELinDimensionCondition.FALSE.matches(aIM.getDimension(EXTERIOR, BOUNDARY));
  }
}
