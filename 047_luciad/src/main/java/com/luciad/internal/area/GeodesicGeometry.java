/*
 * Polyline area over a geodesic shape topology: the constructor passes the shape to the
 * superclass, keeps the topology, then builds the boundary, and each ring is made as a geodesic
 * ring from the shape's bounds and the topology's geodesic context.
 */
package com.luciad.internal.area;

import com.luciad.internal.geometry.area.GeodesicRing;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.g.topology.GeodesicShapeTopology;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.shape.Ellipse2D2;

public class GeodesicGeometry extends PolylineArea {

  GeodesicShapeTopology geometry;

  public GeodesicGeometry(Ellipse2D2 aShape, GeodesicShapeTopology aGeometry) throws CloneNotSupportedException {
    super(aShape);
    geometry = aGeometry;
    buildBoundary();
  }

  @Override
  protected RingBase createCurve(SortablePoint[] aPoints, NodeArray aLocation) {
    return new GeodesicRing(aPoints, aLocation,  shape.getBounds(), geometry.geodesicContext);
  }

  @Override
  protected RelateGeometry getTopology(){
    // Returns the topology given to the constructor, the same object the rings take their geodesic
    // context from.
    return geometry;
  }

  @Override
  public String getTypeName(){
    return "geodesic";
  }
}
