/*
 * Fixes the dimension answers for line-like shapes: the shape is a line, its boundary is points,
 * and neither a point nor an edge is ever reported as contained in an area.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdPoint;

/**
 * Various utilities (graph creation, types, ...) for dedicated 1D shapes
 */
public abstract class ALin1DShapeUtil extends ALinShapeUtil {

  public ELinGeometryDimension getShapeDimension() {
    return ELinGeometryDimension.LINE;
  }

  public ELinGeometryDimension getShapeBoundaryDimension() {
    return ELinGeometryDimension.POINT;
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return false;
  }

  public boolean contains2D(ALinEdge aEdge) {
    return false;
  }
}
