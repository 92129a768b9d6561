/*
 * Tests relations between a polypoint and lon/lat bounds, and collects the polypoint vertices that
 * fall on the bounds' outline. checkTopology decides most relations by asking the bounds whether
 * it contains each vertex. Relation 65 is handed to lineIntersectionSFCT in test-only mode with a
 * null list. lineIntersectionSFCT treats the bounds as four edges and matches each vertex against
 * the bottom and top latitudes and the left and right longitudes. Longitudes are compared through
 * the angle and longitude-difference helpers. The casts require the polypoint first and the bounds
 * second.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdLonLatCoord;

/**
 * This is a class that is used by the Ellipsoidal topology. This is an internal class.
 */
class PolypointBoundsTopology extends ALin2DEllipsoidalBinaryTopology {

  public PolypointBoundsTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public PolypointBoundsTopology(ILcdEllipsoid aEllipsoid,
                                 double aRelativeTolerance,
                                 double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1,
                               ILcdShape aS2,
                               int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolypoint polypoint = (ILcdPolypoint) aS1;

    int npoints = polypoint.getPointCount();
    // An empty polypoint is rejected here, so relation 33 gives false rather than a vacuous true
    // for zero vertices.
    if (npoints <= 0) {
      return false;
    }

    ILcdBounds bounds = (ILcdBounds) aS2;
    double bx = bounds.getLocation().getX();
    double by = bounds.getLocation().getY();
    double bw = bounds.getWidth();
    double bh = bounds.getHeight();

    int j;
    switch (aRel) {
      case 1:
      {
        boolean overlaps = false;
        for (j = 0; !overlaps && j < npoints; j++) {
          overlaps = bounds.contains2D(polypoint.getPoint(j));
        }
        return overlaps;
      }
      case 17:
      {
        // Only degenerate bounds, with width and height both zero, can be contained. They reduce
        // to their single location point, which must then lie on the polypoint.
        return (bw == 0) && (bh == 0) && polypoint.contains2D(bx, by);
      }
      case 33:
      {
        boolean inside = true;
        for (j = 0; inside && j < npoints; j++) {
          inside = bounds.contains2D(polypoint.getPoint(j));
        }
        return inside;
      }
      case 65:
      {
        // The null list is not touched, because test-only mode returns at the first vertex on the
        // outline or falls through to return false.
        return lineIntersectionSFCT(aS1, aS2, null, /*intersectionTest=*/true);
      }
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolypoint pointList = (ILcdPolypoint) aS1;
    ILcdBounds bounds = (ILcdBounds) aS2;
    double bx = bounds.getLocation().getX();
    double by = bounds.getLocation().getY();
    double bw = bounds.getWidth();
    double bh = bounds.getHeight();

    boolean intersects = false;

    for (int i = 0; i < pointList.getPointCount(); i++) {
      ILcdPoint point = pointList.getPoint(i);
      double x = point.getX();
      double y = point.getY();

      // Bottom and top edges use exact latitude equality, and containsAngle checks the longitude
      // against the range that starts at bx and spans bw. Example: bounds at (10, 20) with width 5
      // and height 3; vertex (12, 20) matches the bottom edge and (12, 23) the top edge.
      boolean intersects1 = (y == by) && (TLcdCartesian.containsAngle(bx, bw, x));
      boolean intersects2 = (y == by + bh) && (TLcdCartesian.containsAngle(bx, bw, x));
      // Left and right edges allow a longitude gap of up to 1e-12 and need the latitude within
      // by..by + bh inclusive. In the example above, vertex (15, 21) matches the right edge at bx
      // + bw = 15.
      boolean intersects3 = (Math.abs(TLcdLonLatCoord.subtractLon(bx, x)) <= 1e-12) && (y >= by) && y <= by + bh;
      boolean intersects4 = (Math.abs(TLcdLonLatCoord.subtractLon(bx + bw, x)) <= 1e-12) && (y >= by) && (y <= by + bh);

      if (intersects1 || intersects2 || intersects3 || intersects4) {
        // In test-only mode the first vertex on the outline ends the scan and leaves the list
        // untouched.
        if (aIntersectionTestOnly) {
          return true;
        }
        EllipsoidalShapeUtil.addPoint(x, y, aPointListSFCT);
        intersects = true;
      }
    }

    // The result reflects only vertices found during this call, whatever the list held before.
    return intersects;
  }

}
