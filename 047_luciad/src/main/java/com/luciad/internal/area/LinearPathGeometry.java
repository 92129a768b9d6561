/*
 * Turns a polygon into one planar ring in the given planar topology, with the ring bounded by the
 * shape's bounds.
 */
package com.luciad.internal.area;

import com.luciad.internal.relate.Location;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.PlanarShapeTopology;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.PlanarRing;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdPolygon;

/**
 * Area geometry class for linear paths.
 */
public class LinearPathGeometry extends SingleRingArea {
  private PlanarShapeTopology index;

  public LinearPathGeometry(ILcdPolygon shape, PlanarShapeTopology index) throws CloneNotSupportedException {
    super(shape);
    this.index = index;
    // EXTERIOR and INTERIOR are passed to buildRing in the same order that RhumbLineGeometry uses.
    buildRing(Location.EXTERIOR, Location.INTERIOR);
  }

  public LinearPathGeometry(PlanarShapeTopology index) {
    // Creates an instance with no shape and no ring yet. A caller must set shape before
    // createCurve runs, because createCurve reads its bounds; PolylineGeometry does this for each
    // segment.
    super(null);
    this.index = index;
  }

  @Override
  protected RelateGeometry getTopology() {
    return index;
  }

  @Override
  protected RingBase createCurve(SortablePoint[] segments, NodeArray topo) {
    return new PlanarRing(segments, topo, shape.getBounds(), index.planarContext);
  }
  @Override
  public String getTypeName() {
    return "linear";
  }
}
