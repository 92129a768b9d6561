/*
 * Tags area-like geometries with AREA as their inner topology and LINE as their outer topology for
 * relate classification.
 */
package com.luciad.internal.area;

import com.luciad.internal.relate.GeometryType;

public abstract class AbstractPolygonGeometry extends AreaBase {
  @Override
  public GeometryType getInnerTopology() {
    return GeometryType.AREA;
  }

  @Override
  public GeometryType getOuterTopology() {
    return GeometryType.LINE;
  }
}
