/*
 * Places an oriented rectangle on a planar topology. The base class gathers the corners and side
 * labels, and this class wraps them in a RectangleRing over the rectangle.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.PlanarShapeTopology;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.topology.area.RectangleRing;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdArcBand;

/**
 * Area geometry class for oriented rectangles.
 */
public class OrientedRectangleGeometry extends AbstractOrientedRectangleGeometry {

  PlanarShapeTopology index;

  public OrientedRectangleGeometry( ILcdArcBand shape, PlanarShapeTopology index ) throws CloneNotSupportedException {
    super(shape);
    // Must be set before buildIndex, which calls getTopology and createSegments; both of them read
    // this field.
    this.index = index;
    buildIndex();
  }

  @Override
  protected RingBase createSegments(SortablePoint[] segments, NodeArray topo) throws CloneNotSupportedException {
    return new RectangleRing(rectangle, segments, topo, index.planarContext);
  }

  @Override
  protected RelateGeometry getTopology() {
    return index;
  }
}
