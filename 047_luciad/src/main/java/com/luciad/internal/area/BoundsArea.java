/*
 * Turns an axis-aligned bounds into an area. buildBoundary converts the bounds into one closed
 * ring and adds it to the topology from getTopology, and locate later reads that ring back as
 * child 0. Subclasses choose the ring type through createCurve. Containment is tested on the
 * bounds themselves, while boundary detection uses the ring.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate.Location;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Area based on a bounds object.
 */
public abstract class BoundsArea extends AbstractPolygonGeometry {

  protected ILcdBounds fBounds;

  protected BoundsArea(ILcdBounds aBounds) {
    fBounds = aBounds;
  }

  /**
   * Corners run from the location, along the width, up the height and back. For example, location
   * (10, 20), width 30 and height 5 give (10,20), (40,20), (40,25), (10,25), (10,20), and the last
   * entry reuses the first object to close the ring. getLocation must return an
   * ILcd2DEditablePoint or the cast fails.
   */
  protected void buildBoundary() throws CloneNotSupportedException {
    SortablePoint[] points;
    if (fBounds.getWidth() < 180.) {
      points = new SortablePoint[5];
      ILcd2DEditablePoint loc = (ILcd2DEditablePoint) fBounds.getLocation();
      points[0] = new SortablePoint(loc);
      points[1] = new SortablePoint(new GeodesicPoint(loc.getX() + fBounds.getWidth(), loc.getY()));
      points[2] = new SortablePoint(new GeodesicPoint(loc.getX() + fBounds.getWidth(), loc.getY() + fBounds.getHeight()));
      points[3] = new SortablePoint(new GeodesicPoint(loc.getX(), loc.getY() + fBounds.getHeight()));
      points[4] = points[0];
    } else {
      // wide bounds get an extra midpoint on the lower and upper edge
      points = new SortablePoint[7];
      ILcd2DEditablePoint loc = (ILcd2DEditablePoint) fBounds.getLocation();
      points[0] = new SortablePoint(loc);
      // At width 200 starting from x = -100, the midpoints sit at x = 0, so each lower and upper
      // edge covers 100 instead of 200.
      points[1] = new SortablePoint(new GeodesicPoint(loc.getX() + fBounds.getWidth() / 2., loc.getY()));
      points[2] = new SortablePoint(new GeodesicPoint(loc.getX() + fBounds.getWidth(), loc.getY()));
      points[3] = new SortablePoint(new GeodesicPoint(loc.getX() + fBounds.getWidth(), loc.getY() + fBounds.getHeight()));
      points[4] = new SortablePoint(new GeodesicPoint(loc.getX() + fBounds.getWidth() / 2., loc.getY() + fBounds.getHeight()));
      points[5] = new SortablePoint(new GeodesicPoint(loc.getX(), loc.getY() + fBounds.getHeight()));
      points[6] = points[0];
    }

    // Locations follow the on, left, right order that SingleRingArea.buildRing passes: the ring
    // itself is boundary, its left side interior and its right side exterior.
    NodeArray aNodeArray = new NodeArray(Location.BOUNDARY, Location.INTERIOR, Location.EXTERIOR);

    getTopology().addChild(createCurve(points, aNodeArray));
  }

  protected abstract RingBase createCurve(SortablePoint[] aSegments, NodeArray aNodes);

  @Override
  public ILcdShape getShape() {
    return fBounds;
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return this.fBounds.contains2D(aPoint);
  }

  @Override
  public boolean containsCurve(RingBase aCurve) {
    return this.fBounds.contains2D(aCurve.vertexAt(0).fPoint);
  }

  @Override
  public Location locate(ILcdPoint aPoint) {
    // Relies on buildBoundary having added the ring as child 0. The context's point bounds serve
    // both the quick reject and classifyPoint.
    RingBase ring = (RingBase) getTopology().getChildren().get(0);
    ILcdBounds p = getTopology().getContext().getPointBounds(aPoint);
    if (!ring.getBounds().interacts2D(p)) {
      return Location.EXTERIOR;
    } else if (ring.classifyPoint(aPoint, p) != Location.EXTERIOR) {
      return Location.BOUNDARY;
    } else {
      return (fBounds.contains2D(aPoint)) ? Location.INTERIOR : Location.EXTERIOR;
    }
  }

  @Override
  public String getTypeName() {
    return "mixed";
  }
}
