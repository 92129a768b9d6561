/*
 * Tests whether two shapes share at least one point by looking for any non-empty cell among the
 * interior and boundary pairings. It is the exact negation of the disjoint test over the same four
 * cells.
 */
package com.luciad.internal.geometry2.matrix.pattern;

import static com.luciad.internal.geometry2.ELinGeometryRegion.BOUNDARY;
import static com.luciad.internal.geometry2.ELinGeometryRegion.INTERIOR;

import com.luciad.internal.geometry2.ILinIntersectionMatrix;
import com.luciad.internal.geometry2.ILinIntersectionMatrixPattern;

public class TLinMatrixPatternIntersects implements ILinIntersectionMatrixPattern {

  @Override
  public boolean matches(ILinIntersectionMatrix aIM) {
    // Stops at the first non-empty cell.
    return ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, INTERIOR)) ||
           ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, BOUNDARY)) ||
           ELinDimensionCondition.TRUE.matches(aIM.getDimension(BOUNDARY, INTERIOR)) ||
           ELinDimensionCondition.TRUE.matches(aIM.getDimension(BOUNDARY, BOUNDARY));
  }
}
