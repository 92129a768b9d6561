/*
 * Builds the boundary of an Ellipse2D2 shape as a planar ring over the shape's bounds, using the
 * planar context of the given topology.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.PlanarShapeTopology;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.PlanarRing;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.Ellipse2D2;

/**
 * Planar, linear counterpart of RhumbAreaGeometry.
 */
public class LinearRectangleGeometry extends PolylineArea {
  private PlanarShapeTopology index;

  public LinearRectangleGeometry(Ellipse2D2 shape, PlanarShapeTopology index) throws CloneNotSupportedException {
    super(shape);
    this.index = index;
    buildBoundary();
  }

  @Override
  protected RingBase createCurve(SortablePoint[] segments, NodeArray topo) {
    // Unlike RhumbAreaGeometry, the ring takes the planar context rather than the geodesic one.
    return new PlanarRing(segments, topo, shape.getBounds(), index.planarContext);
  }

  @Override
  protected RelateGeometry getTopology() {
    return index;
  }

  @Override
  public String getTypeName() {
    // Same type name as LinearPathGeometry and PolylineGeometry.
    return "linear";
  }
}
