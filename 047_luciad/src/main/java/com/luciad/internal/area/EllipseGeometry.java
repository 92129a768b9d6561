/*
 * Builds the boundary of a full planar ellipse as one CurveRing in the planar context of the given
 * topology.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.PlanarShapeTopology;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.topology.area.CurveRing;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.shape2D.EllipticalArc;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Area generator implementation for a full planar ellipse.
 */
public class EllipseGeometry extends EllipticalShapeArea {
  private PlanarShapeTopology index;

  public EllipseGeometry( Geometry2D shape, PlanarShapeTopology index ) throws CloneNotSupportedException {
    super(shape);
    // Set before buildBoundary runs, so overrides reached from it see the index.
    this.index = index;
    buildBoundary();
  }

  @Override
  protected RelateGeometry getTopology() {
    return index;
  }

  @Override
  protected RingBase createCurve(SortablePoint[] segments, NodeArray topo) throws CloneNotSupportedException {
    // The curve copies center, axes and rotation from the shape and sweeps 360 degrees from a
    // start of 90. The center must be an editable point, or the cast fails.
    EllipticalArc arca = new EllipticalArc((ILcd2DEditablePoint) shape.getCenter(),
            shape.getA(), shape.getB(), shape.getRotAngle(), 90.0, 360.0);
    return new CurveRing(arca, segments, topo, index.planarContext);
  }
}
