/*
 * Represents a circle as a full elliptical arc and builds its boundary as a CurveRing in the
 * planar context of the given topology.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.PlanarShapeTopology;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.topology.area.CurveRing;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.shape2D.EllipticalArc;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class ArcGeometry extends EllipseArea {
  private PlanarShapeTopology index;

  public ArcGeometry(ILcdCircle shape, PlanarShapeTopology index ) throws CloneNotSupportedException {
    super(shape);
    // The topology is stored before buildBoundary runs, so overridden methods reached from it
    // already see the index.
    this.index = index;
    buildBoundary();
  }

  @Override
  protected RelateGeometry getTopology(){
    return index;
  }

  @Override
  protected ILcdArc createShape(){
    // Equal axes from the radius, no rotation, a start at 90 degrees and a 360-degree sweep; the
    // center is cast to an editable point.
    return new EllipticalArc((ILcd2DEditablePoint) ellipse.getCenter(), ellipse.getRadius(), ellipse.getRadius(), 0.0, 90.0, 360);
  }

  @Override
  protected RingBase createCurveFromShape(ILcdArc pointCloudShape, SortablePoint[] segments, NodeArray topo) throws CloneNotSupportedException {
    return new CurveRing(pointCloudShape, segments, topo, index.planarContext);
  }
}
