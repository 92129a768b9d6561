/*
 * Geodesic counterpart of LinearRectangleGeometry: builds the Ellipse2D2 boundary as a
 * GeodesicRing over the shape's bounds, using the geodesic context of the given topology.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.GeodesicShapeTopology;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.topology.area.GeodesicRing;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.Ellipse2D2;

/**
 * Area geometry class for a Rhumb ellipse.
 */
public class RhumbAreaGeometry extends PolylineArea {
  GeodesicShapeTopology indexData;

  public RhumbAreaGeometry(Ellipse2D2 shape, GeodesicShapeTopology indexData) throws CloneNotSupportedException {
    super(shape);
    // Assigned before buildBoundary runs, so overrides reached from it see the topology.
    this.indexData = indexData;
    buildBoundary();
  }

  @Override
  protected RingBase createCurve(SortablePoint[] segments, NodeArray topo) {
    // Takes the geodesic context, where LinearRectangleGeometry passes the planar one.
    return new GeodesicRing(segments, topo, shape.getBounds(), indexData.geodesicContext);
  }

  @Override
  protected RelateGeometry getTopology() {
    return indexData;
  }

  @Override
  public String getTypeName() {
    return "rhumb";
  }
}
