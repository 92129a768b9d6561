/*
 * Geometry list of the NODE type holding point geometries, always with linear interpolation.
 * CacheEntry.findById also builds one holding only a key, to use as a search probe.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.core.points.PointGeometry;
import com.luciad.internal.fusion.core.points.ShapeNodeType;

/**
 * Geometry list holding nodes.
 */
class NodeList extends GeometryList<PointGeometry> {

  public NodeList(int index) {
    super(index, "linear");
  }

  @Override
  public ShapeNodeType getGeometryType() {
    return ShapeNodeType.NODE;
  }

  @Override
  protected PointGeometry[] createArray(int length) {
    return createNodeArray(length);
  }

  protected PointGeometry[] createNodeArray(int length) {
    return new PointGeometry[length];
  }
}
