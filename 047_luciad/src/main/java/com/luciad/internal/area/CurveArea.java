/*
 * Builds an area for an arc band whose boundary ring is an EllipseRing, made from the inherited
 * rectangle and the given topology's geodesic context.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.GeodesicShapeTopology;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.EllipseRing;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdArcBand;

public class CurveArea extends AbstractOrientedRectangleGeometry {

  GeodesicShapeTopology topology;

  public CurveArea(ILcdArcBand shape, GeodesicShapeTopology top) throws CloneNotSupportedException {
    super(shape);
    // createSegments and getTopology read this field, so it is set before buildBoundary runs.
    topology = top;
    buildBoundary();
  }

  @Override
  protected RingBase createSegments(SortablePoint[] aSegments, NodeArray aNodes) throws CloneNotSupportedException {
    return new EllipseRing(rectangle, aSegments, aNodes, topology.geodesicContext);
  }

  @Override
  protected RelateGeometry getTopology() {
    return topology;
  }
}
