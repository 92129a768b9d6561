/*
 * Fixes the dimension answers for area shapes: the shape is an area and its boundary is a line.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryDimension;

public abstract class ALin2DShapeUtil extends ALinShapeUtil {

  public ELinGeometryDimension getShapeDimension() {
    return ELinGeometryDimension.AREA;
  }

  public ELinGeometryDimension getShapeBoundaryDimension() {
    return ELinGeometryDimension.LINE;
  }
}
