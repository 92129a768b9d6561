/*
 * Computes a convex hull of longitude/latitude points and returns it as a TLcdLonLatPolygon built
 * from the original input points. sphericalConvexHull projects all points with a gnomonic
 * projection centred on their bounding box. It then runs the Cartesian monotone chain in that
 * plane and maps the hull vertices back through the index that each projected point carries.
 */
package com.luciad.internal.geometry2.convexhull;

import com.luciad.internal.geometry2.SurfaceUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.ArrayList;

public class TLinSphericalConvexHullFinder implements ILinConvexHullFinder {

  @Override
  public boolean supportsShape(ILcdShape aShape) {
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList list = (ILcdShapeList) aShape;
      for (int i = 0; i < list.getShapeCount(); i++) {
        if (!supportsShape(list.getShape(i))) {
          return false;
        }
      }
      return true;
    } else if (aShape instanceof ILcdSurface) {
      return SurfaceUtil.isPolygonalSurface((ILcdSurface) aShape);
    } else {
      // Unlike the Cartesian finder, this one does not support a lone point at top level, only
      // point lists.
      return (aShape instanceof ILcdPointList);
    }
  }

  @Override
  public ILcdShape convexHull(ILcdShape... aShapes) {
    ILcdShape shape = aShapes.length == 1 ? aShapes[ 0 ] : new TLcdShapeList(aShapes);
    ArrayList<ILcdPoint> points = TLinCartesianConvexHullFinder.collectPoints(shape);
    points = sphericalConvexHull(points);
    if (points == null) {
      return null;
    }
    TLcdLonLatPolygon result = new TLcdLonLatPolygon();
    for (int i = 0; i < points.size(); i++) {
      result.insert2DPoint(i, points.get(i).getX(), points.get(i).getY());
    }
    return result;
  }

  /**
   * Remembers the position of its source point in the lon/lat list, because monotoneChain sorts
   * the projected points and drops some of them.
   */
  private static class IndexedXYPoint extends TLcdXYPoint {

    private int fIndex;

    public IndexedXYPoint(int aIndex) {
      fIndex = aIndex;
    }

    public int getIndex() {
      return fIndex;
    }
  }

  private static ArrayList<ILcdPoint> sphericalConvexHull(ArrayList<ILcdPoint> aPoints) {
    if (aPoints.size() < 3) {
      return aPoints;
    }

    ArrayList<ILcdPoint> cartesian = projectPoints(aPoints);
    ArrayList<ILcdPoint> result = TLinCartesianConvexHullFinder.monotoneChain(cartesian);

    // use the indices to retrieve the corresponding points from the list of lon/lat points
    for (int i = 0; i < result.size(); i++) {
      // This lookup works because projectPoints emits exactly one point per input, so index i
      // always refers to aPoints.get(i).
      result.set(i, aPoints.get(((IndexedXYPoint) result.get(i)).getIndex()));
    }
    return result;
  }

  private static ArrayList<ILcdPoint> projectPoints(ArrayList<ILcdPoint> aPoints) {
    ILcdPoint center = computeCenter(aPoints);
    ArrayList<ILcdPoint> result = new ArrayList<ILcdPoint>();
    for (int i = 0; i < aPoints.size(); i++) {
      ILcd2DEditablePoint point = new IndexedXYPoint(i);
      try {
        projectPoint(aPoints.get(i), center, point);
      } catch (TLcdOutOfBoundsException ex) {
        // A point a quarter circle or more from the centre cannot be projected. It is placed on
        // the previous projected point, so it keeps its index but adds no new extent. As the first
        // point, it keeps the position its constructor gave it.
        if (!result.isEmpty()) {
          ILcdPoint lastPoint = result.get(result.size() - 1);
          point.move2D(lastPoint);
        }
      }
      if (point != null) {
        result.add(point);
      }
    }
    return result;
  }

  /**
   * Returns the centre of the lon/lat bounding box. When the box is 180 degrees wide or more, the
   * latitude is moved to 89 on the side of the box centre, or to -89 when the centre is at or
   * below 0; longitudes -100 to 100 at latitudes 10 to 50 give a latitude of 89.
   */
  private static ILcdPoint computeCenter(ArrayList<ILcdPoint> aPoints) {
    TLcdLonLatBounds bounds = new TLcdLonLatBounds(aPoints.get(0).getX(), aPoints.get(0).getY(), 0, 0);
    for (int i = 1; i < aPoints.size(); i++) {
      bounds.setToIncludePoint2D(aPoints.get(i));
    }

    double cx = bounds.getLocation().getX() + bounds.getWidth() / 2;
    double cy = bounds.getLocation().getY() + bounds.getHeight() / 2;
    if (bounds.getWidth() >= 180) {
      if (cy > 0) {
        cy = 89;
      } else {
        cy = -89;
      }
    }
    return new TLcdLonLatPoint(cx, cy);
  }

  private static void projectPoint(ILcdPoint aLLHP, ILcdPoint aOrigin, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // DEG2RAD is pi/180, converting degrees to radians.
    double sin_phi2 = Math.sin((aLLHP.getY() - aOrigin.getY()) * TLcdConstant.DEG2RAD / 2);
    double sin_lambda2 = Math.sin((aLLHP.getX() - aOrigin.getX()) * TLcdConstant.DEG2RAD / 2);
    // hc2 is the haversine of the angular distance c between the point and the origin, so hc is
    // sin(c/2) and cos_c ends up as cos(c).
    double hc2 = sin_phi2 * sin_phi2 + aOrigin.getCosY() * aLLHP.getCosY() * sin_lambda2 * sin_lambda2;
    double hc = Math.sqrt(hc2);
    double sin_hc = Math.asin(hc);
    double cos_c = Math.cos(2 * sin_hc);

    // A value of cos(c) at or below zero means the point is at least 90 degrees away, where the
    // division below would blow up or flip sign.
    if (cos_c <= 0d) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Gets the sine and cosine of the longitude difference from the angle-subtraction identities,
    // using each point's own sine and cosine accessors.
    double sin_dl = aLLHP.getSinX() * aOrigin.getCosX() - aLLHP.getCosX() * aOrigin.getSinX();
    double cos_dl = aLLHP.getCosX() * aOrigin.getCosX() + aLLHP.getSinX() * aOrigin.getSinX();

    double x = aLLHP.getCosY() * sin_dl;
    double y = aOrigin.getCosY() * aLLHP.getSinY() - aOrigin.getSinY() * aLLHP.getCosY() * cos_dl;

    // Dividing the orthographic coordinates by cos(c) gives the gnomonic projection, in which
    // great-circle arcs become straight lines.
    x *= 1d / cos_c;
    y *= 1d / cos_c;

    aXYPointSFCT.move2D(x, y);
  }
}
