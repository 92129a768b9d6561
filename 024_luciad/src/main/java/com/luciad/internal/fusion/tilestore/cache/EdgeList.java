/*
 * Geometry list of the EDGE type whose elements are linked polylines with a caller-given
 * interpolation. Its typed array factory lets trimToSize produce a LinkedPolyline array.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.core.points.LinkedPolyline;
import com.luciad.internal.fusion.core.points.ShapeNodeType;

/**
 * Geometry list holding edges.
 */
class EdgeList extends GeometryList<LinkedPolyline> {
  public EdgeList(int index, String interpolation) {
    super(index, interpolation);
  }

  @Override
  public ShapeNodeType getGeometryType() {
    return ShapeNodeType.EDGE;
  }

  @Override
  protected LinkedPolyline[] createArray(int length) {
    return createEdgeArray(length);
  }

  protected LinkedPolyline[] createEdgeArray(int length) {
    return new LinkedPolyline[length];
  }
}
