/*
 * Geodesic counterpart of LinearPathGeometry: turns a polygon into one GeodesicRing bounded by the
 * shape's bounds, using the geodesic context of the given topology.
 */
package com.luciad.internal.area;

import com.luciad.internal.relate.Location;
import com.luciad.internal.g.topology.GeodesicShapeTopology;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.topology.area.GeodesicRing;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdPolygon;

/**
 * Area geometry class for a geodesic line.
 */
public class RhumbLineGeometry extends SingleRingArea {
  private GeodesicShapeTopology indexData;

  public RhumbLineGeometry(ILcdPolygon shape, GeodesicShapeTopology indexData) throws CloneNotSupportedException {
    super(shape);
    this.indexData = indexData;
    // Same EXTERIOR, INTERIOR order as LinearPathGeometry, so both label the ring's sides alike.
    buildRing(Location.EXTERIOR, Location.INTERIOR);
  }

  @Override
  protected RingBase createCurve(SortablePoint[] segments, NodeArray topo) {
    // The shape must already be set, since its bounds are read here.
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
