package com.luciad.internal.area;

import com.luciad.internal.relate.Location;
import com.luciad.internal.g.topology.GeodesicShapeTopology;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.relate.topology.ring.BoundsRing;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * An instance of this class computes the surface of a rectangle and contains the topology of that rectangle.
 * Later it can determine the relation of other objects with this rectangle.
 */
public class GeodesicRectangle extends BoundsArea {

  GeodesicShapeTopology geodesyContext;

  /**
   * Creates a new topology for a rectangle.<br>
   * <p/>
   * Note that this class immediately creates and owns a copy of the definition of the rectangle. Meaning that any
   * changes to the definition in the rectangle need to be reflected through another call to the constructor.
   *
   * @param aBounds The definition of the rectangle
   *
   * @throws CloneNotSupportedException
   */
  public GeodesicRectangle(ILcdBounds aBounds, GeodesicShapeTopology aContext) throws CloneNotSupportedException {
    super(aBounds);
    // geodesyContext must be set first, because buildBoundary calls getTopology and createCurve,
    // which read it.
    geodesyContext = aContext;
    buildBoundary();
  }

  @Override
  protected void buildBoundary() throws CloneNotSupportedException {
    // Narrower boxes use the default boundary. Wider ones split the top and bottom edges at
    // mid-longitude, e.g. width 200 gives two 100 edges.
    if (fBounds.getWidth() < 180) {
      super.buildBoundary();
    } else { // build a polygon rectangle for bounds of 180 degrees or wider
      SortablePoint[] points = new SortablePoint[7];
      // Requires the bounds location to be a MutablePoint2D2, otherwise the cast throws.
      ILcd2DEditablePoint location = (ILcd2DEditablePoint) fBounds.getLocation();
      // Order runs bottom left, bottom middle, bottom right, top right, top middle, top left.
      points[0] = new SortablePoint(location);
      points[1] = new SortablePoint(new GeodesicPoint(location.getX() + fBounds.getWidth() / 2.0, location.getY()));
      points[2] = new SortablePoint(new GeodesicPoint(location.getX() + fBounds.getWidth(), location.getY()));
      points[3] = new SortablePoint(new GeodesicPoint(location.getX() + fBounds.getWidth(), location.getY() + fBounds.getHeight()));
      points[4] = new SortablePoint(new GeodesicPoint(location.getX() + fBounds.getWidth() / 2.0, location.getY() + fBounds.getHeight()));
      points[5] = new SortablePoint(new GeodesicPoint(location.getX(), location.getY() + fBounds.getHeight()));

      // The ring is closed by repeating the first point object.
      points[6] = points[0];

      NodeArray factory = new NodeArray(Location.BOUNDARY, Location.INTERIOR, Location.EXTERIOR);

      // add a ring to this topology
      getTopology().addChild(createCurve(points, factory));

    }

  }

  @Override
  protected RingBase createCurve(SortablePoint[] aPoints, NodeArray aFactory) {
    return new BoundsRing(aPoints, aFactory, fBounds, geodesyContext.geodesicContext);
  }

  @Override
  protected RelateGeometry getTopology() {
    return geodesyContext;
  }

}
