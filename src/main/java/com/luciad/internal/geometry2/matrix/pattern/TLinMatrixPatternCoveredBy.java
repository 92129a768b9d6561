/*
 * Tests whether the first shape is covered by the second. The two must meet somewhere, and neither
 * the first shape's interior nor its boundary may reach the second shape's exterior.
 */
package com.luciad.internal.geometry2.matrix.pattern;

import static com.luciad.internal.geometry2.ELinGeometryRegion.BOUNDARY;
import static com.luciad.internal.geometry2.ELinGeometryRegion.EXTERIOR;
import static com.luciad.internal.geometry2.ELinGeometryRegion.INTERIOR;

import com.luciad.internal.geometry2.ILinIntersectionMatrix;
import com.luciad.internal.geometry2.ILinIntersectionMatrixPattern;

public class TLinMatrixPatternCoveredBy implements ILinIntersectionMatrixPattern {
  @Override
  public boolean matches(ILinIntersectionMatrix aIM) {
    // Any non-empty cell among the four interior and boundary pairings counts as contact, so a
    // shape that touches the other only along its boundary still qualifies.
    boolean intersects = ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, INTERIOR)) ||
                          ELinDimensionCondition.TRUE.matches(aIM.getDimension(INTERIOR, BOUNDARY)) ||
                          ELinDimensionCondition.TRUE.matches(aIM.getDimension(BOUNDARY, INTERIOR)) ||
                          ELinDimensionCondition.TRUE.matches(aIM.getDimension(BOUNDARY, BOUNDARY));
    // Both shapes must meet before the exterior cells are read.
    return intersects &&
            ELinDimensionCondition.FALSE.matches(aIM.getDimension(INTERIOR, EXTERIOR)) &&
            ELinDimensionCondition.FALSE.matches(aIM.getDimension(BOUNDARY, EXTERIOR));
  }
}
