/*
 * Tests whether the linear parts of two shapes meet, treating any non-line, non-point shape by its
 * boundary. A point on either side always gives false. Two lines are passed to the general
 * intersection test. A line against another dimension, or two non-line shapes, is checked only on
 * cells that involve the non-line shape's boundary.
 */
package com.luciad.internal.geometry2.matrix.pattern;

import static com.luciad.internal.geometry2.ELinGeometryRegion.BOUNDARY;
import static com.luciad.internal.geometry2.ELinGeometryRegion.INTERIOR;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ILinIntersectionMatrix;
import com.luciad.internal.geometry2.ILinIntersectionMatrixPattern;

public class TLinMatrixPatternLineIntersect implements ILinIntersectionMatrixPattern {

  /**
   * General test reused for the line-line case; it holds no fields, so one instance per pattern is
   * enough.
   */
  TLinMatrixPatternIntersects intersects = new TLinMatrixPatternIntersects();

  @Override
  public boolean matches(ILinIntersectionMatrix aIM) {
    ELinGeometryDimension d0 = aIM.getShapeDimension(0);
    ELinGeometryDimension d1 = aIM.getShapeDimension(1);
    if (d0 != ELinGeometryDimension.POINT && d1 != ELinGeometryDimension.POINT) {
      if (d0 == ELinGeometryDimension.LINE) {
        if (d1 == ELinGeometryDimension.LINE) {
          return intersects.matches(aIM);
        } else {
          // The line's interior or boundary must reach the other shape's boundary. Meeting only
          // the other shape's interior does not count, so a segment lying strictly inside a
          // polygon gives false.
          return ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, BOUNDARY)) ||
                 ELinDimensionCondition.TRUE.matches(aIM.getDimension(BOUNDARY, BOUNDARY));
        }
      } else {
        if (d1 == ELinGeometryDimension.LINE) {
          // Mirror of the case above, with the line as the second shape.
          return ELinDimensionCondition.TRUE.matches(aIM.getDimension(BOUNDARY, INTERIOR)) ||
                 ELinDimensionCondition.TRUE.matches(aIM.getDimension(BOUNDARY, BOUNDARY));
        } else {
          // Between two non-line shapes, only a meeting of their boundaries counts.
          return ELinDimensionCondition.TRUE.matches(aIM.getDimension(BOUNDARY, BOUNDARY));
        }
      }
    }
    return false;
  }
}
