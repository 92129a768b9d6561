/*
 * Tests whether two shapes share no point: all four interior and boundary cells must be FALSE, and
 * the exterior cells are never read.
 */
package com.luciad.internal.geometry2.matrix.pattern;

import static com.luciad.internal.geometry2.ELinGeometryRegion.BOUNDARY;
import static com.luciad.internal.geometry2.ELinGeometryRegion.INTERIOR;

import com.luciad.internal.geometry2.ILinIntersectionMatrix;
import com.luciad.internal.geometry2.ILinIntersectionMatrixPattern;

public class TLinMatrixPatternDisjoint implements ILinIntersectionMatrixPattern {

  @Override
  public boolean matches(ILinIntersectionMatrix aIM) {
    // Evaluation stops at the first non-empty cell, so the result is false as soon as any contact
    // is found.
    return ELinDimensionCondition.FALSE.matches(aIM.getDimension(INTERIOR, INTERIOR)) &&
           ELinDimensionCondition.FALSE.matches(aIM.getDimension(INTERIOR, BOUNDARY)) &&
           ELinDimensionCondition.FALSE.matches(aIM.getDimension(BOUNDARY, INTERIOR)) &&
           ELinDimensionCondition.FALSE.matches(aIM.getDimension(BOUNDARY, BOUNDARY));
  }
}
