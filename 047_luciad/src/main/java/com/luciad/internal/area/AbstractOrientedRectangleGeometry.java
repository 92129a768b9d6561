/*
 * Gives an arc-band rectangle its relate topology. buildIndex turns the four corners into one ring
 * and adds it as a child of the topology. locate and containsCurve then test points and rings
 * against that ring and the rectangle shape. Subclasses supply the topology and the concrete ring
 * type.
 */
package com.luciad.internal.area;

import com.luciad.internal.relate.Location;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Base class for oriented rectangle Geometry representations.
 */
public abstract class AbstractOrientedRectangleGeometry extends AbstractPolygonGeometry {
  /**
   * The shape being represented; buildIndex, locate and the containment tests all read it.
   */
  protected ILcdArcBand rectangle;

  protected AbstractOrientedRectangleGeometry( ILcdArcBand shape) {
    this.rectangle = shape;
  }

  protected void buildIndex() throws CloneNotSupportedException {
    SortablePoint[] segments = new SortablePoint[4];
    ILcd2DEditablePoint tmpPoint = getTopology().getContext().createPoint();
    // Corners are read in the order 0, 1, 3, 2 into consecutive slots, and the ring follows that
    // sequence.
    rectangle.corner2DEditablePointSFCT(0, tmpPoint);
    segments[0] = new SortablePoint(tmpPoint);
    rectangle.corner2DEditablePointSFCT(1, tmpPoint);
    segments[1] = new SortablePoint(tmpPoint);
    rectangle.corner2DEditablePointSFCT(3, tmpPoint);
    segments[2] = new SortablePoint(tmpPoint);
    rectangle.corner2DEditablePointSFCT(2, tmpPoint);
    segments[3] = new SortablePoint(tmpPoint);

    // The sign of the arc angle decides on which side of the ring the interior lies.
    NodeArray topo;
    if(rectangle.getArcAngle() > 0.0 ){
        // An arc angle of exactly zero takes the else branch, with interior and exterior swapped.
        topo = new NodeArray(Location.BOUNDARY, Location.INTERIOR, Location.EXTERIOR);
    } else {
        topo = new NodeArray(Location.BOUNDARY, Location.EXTERIOR, Location.INTERIOR);
    }

    getTopology().addChild(createSegments(segments, topo));
  }

  protected abstract RingBase createSegments(SortablePoint[] segments, NodeArray topo) throws CloneNotSupportedException;

  @Override
  public ILcdShape getShape() {
    return rectangle;
  }

  @Override
  public boolean contains2D(ILcdPoint p) {
    return rectangle.contains2D(p);
  }

  /**
   * Locates a point relative to this rectangle.
   *
   * @param p a 2d point to be tested.
   * @return The location of the point.
   */
  @Override
  public Location locate(ILcdPoint p) {
    // Assumes buildIndex has already added the ring as the first child.
    RingBase ring = (RingBase) getTopology().getChildren().get(0);

    ILcdBounds bnds = getTopology().getContext().boundsAt(p);

    // Quick rejection: if the ring's bounds miss the point's tolerance box, the point is reported
    // as exterior without further tests.
    if (!ring.getBounds().interacts2D(bnds)) {
      return Location.EXTERIOR;
    }
    Location l = ring.classifyPoint(p, bnds);
    // Any non-exterior result from the ring is reported as BOUNDARY; only points off the ring
    // reach the exact rectangle test.
    if (l != Location.EXTERIOR) {
      return Location.BOUNDARY;
    }
    return rectangle.contains2D(p) ? Location.INTERIOR : Location.EXTERIOR;
  }

  @Override
  public boolean containsCurve(RingBase ring) {
    ILcdBounds bnds = rectangle.getBounds();
    // Each vertex must at least touch the rectangle's bounding box; only the first vertex then
    // gets the exact containment test.
    for (int i = 0; i < ring.vertexCount(); i++) {
      ILcdBounds vBnds = ring.vertexAt(i).fPoint.getBounds();
      if (!bnds.interacts2D(vBnds)) {
        return false;
      }
    }
    return rectangle.contains2D(ring.vertexAt(0).fPoint);
  }

  @Override
  public String getTypeName() {
    return "mixed";
  }
}
