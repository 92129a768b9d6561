package com.luciad.internal.area;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdPoint;

/**
 * Base for geometries without an interior area: the inner topology is a line and the outer a
 * point. Both containment tests always answer false.
 */
public abstract class AbstractGeometry extends AreaBase {
  @Override
  public GeometryType getInnerTopology() {
    return GeometryType.LINE;
  }

  @Override
  public GeometryType getOuterTopology() {
    return GeometryType.POINT;
  }

  /**
   * Point containment test; this implementation contains no points.
   *
   * @param point A point to be tested for containment.
   * @return always false.
   */
  @Override
  public boolean contains2D(ILcdPoint point) {
    return false;
  }

  /**
   * Ring containment test; this implementation contains no rings.
   *
   * @param ring A ring to be tested for containment.
   * @return always false.
   */
  @Override
  public boolean containsCurve(RingBase ring) {
    return false;
  }
}
