/*
 * Builds polygon approximations of a rectangle given by its semi-axes A and B, its rotation angle
 * and the midpoints of its sides. retrievePolygon makes a geodetic outline by buffering the line
 * between the midpoints of sides 0 and 2 by B on the given ellipsoid. retrieveCartesianPolygon
 * offsets those same two midpoints by B in plain XY space. When the rectangle implements
 * ILcdCache, both methods store their result in it under two separate keys and return that stored
 * polygon on later calls.
 */
package com.luciad.internal.shape;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.shape.shape2D.ILinRectangle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatGeoBuffer;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.util.ILcdCache;

public class TLinRectangleUtil {

  /**
   * The keys are built from the class name and differ from each other, so the geodetic and the
   * cartesian polygon can sit side by side in one rectangle's cache.
   */
  private static final String GEODETIC_POLYGON_KEY = TLinRectangleUtil.class.getName() + ".geodeticPolygon";
  private static final String RECTANGLE_POLYGON_KEY = TLinRectangleUtil.class.getName() + ".rectanglePolygon";

  /**
   * Calculates a polygon shape that approximately corresponds to the given rectangle, on a given ellipsoid.
   */
  public static ILcdPolygon retrievePolygon(ILinRectangle aRectangle, ILcdEllipsoid aEllipsoid) {
    // A polygon found under the key is returned without comparing it with the rectangle's current
    // A, B, center or angle.
    if (aRectangle instanceof ILcdCache) {
      ILcdPolygon polygon = (ILcdPolygon) ((ILcdCache) aRectangle).getCachedObject(GEODETIC_POLYGON_KEY);
      if (polygon != null) {
        return polygon;
      }
    }

    ILcdPolygon polygon;
    ILcd2DEditablePoint startPoint = new TLcdLonLatPoint();
    ILcd2DEditablePoint endPoint = new TLcdLonLatPoint();

    // Values below 1e-10 count as zero. The result is then a two-point polygon joining the
    // midpoints of sides 1 and 3, with no buffering.
    if (Math.abs(aRectangle.getA()) < 1e-10) { //i.e. degenerate rectangle without an A extent.
      TLcdLonLatPolygon editablePolygon = new TLcdLonLatPolygon();
      aRectangle.middle2DEditablePointSFCT(1, startPoint);
      aRectangle.middle2DEditablePointSFCT(3, endPoint);
      editablePolygon.insert2DPoint(0, startPoint.getX(), startPoint.getY());
      editablePolygon.insert2DPoint(1, endPoint.getX(), endPoint.getY());
      polygon = editablePolygon;
    } else if (Math.abs(aRectangle.getB()) < 1e-10) {
      //i.e. degenerate rectangle without a B extent.
      TLcdLonLatPolygon editablePolygon = new TLcdLonLatPolygon();
      aRectangle.middle2DEditablePointSFCT(0, startPoint);
      aRectangle.middle2DEditablePointSFCT(2, endPoint);
      editablePolygon.insert2DPoint(0, startPoint.getX(), startPoint.getY());
      editablePolygon.insert2DPoint(1, endPoint.getX(), endPoint.getY());
      polygon = editablePolygon;
    } else {
      // A buffer width is the distance from the base shape to the buffer, so buffering the line
      // between the midpoints of sides 0 and 2 by B spans B on each side of that line.
      TLcdLonLatGeoBuffer geoBuffer = new TLcdLonLatGeoBuffer();
      geoBuffer.setEndCapStyle(2);
      geoBuffer.setWidth(aRectangle.getB());
      aRectangle.middle2DEditablePointSFCT(0, startPoint);
      aRectangle.middle2DEditablePointSFCT(2, endPoint);
      geoBuffer.setBaseShape(new TLcdLonLatLine(startPoint, endPoint));
      ILcdComplexPolygon complexPolygon = TLcdEllipsoidUtil.computeBufferContour2D(geoBuffer, aEllipsoid);
      // Only a contour made of exactly one polygon is used. Any other count yields an empty
      // polygon, and that empty polygon is cached like any other result.
      if (complexPolygon.getPolygonCount() == 1) {
        polygon = complexPolygon.getPolygon(0);
      } else {
        // Strange case. Shouldn't occur. Return an empty polygon.
        polygon = new TLcdLonLatPolygon();
      }
    }

    if (aRectangle instanceof ILcdCache) {
      ((ILcdCache) aRectangle).insertIntoCache(GEODETIC_POLYGON_KEY, polygon);
    }
    return polygon;
  }

  /**
   * Calculates a cartesian polygon shape that corresponds to the given rectangle.
   */
  public static ILcdPolygon retrieveCartesianPolygon(ILinRectangle aRectangle) {

    if (aRectangle instanceof ILcdCache) {
      ILcdPolygon polygon = (ILcdPolygon) ((ILcdCache) aRectangle).getCachedObject(RECTANGLE_POLYGON_KEY);
      if (polygon != null) {
        return polygon;
      }
    }

    TLcdXYPolygon editablePolygon = new TLcdXYPolygon();
    ILcd2DEditablePoint tempPoint = new TLcdXYPoint();
    ILcd2DEditablePoint tempPoint2 = new TLcdXYPoint();

    // The corners are the side 0 midpoint pushed by B at 90 + rotAngle degrees and at -90 +
    // rotAngle degrees. For example, with rotAngle 0, B 2 and the side 0 midpoint at (5,0), this
    // gives (5,2) and then (5,-2).
    double anglerad = (90 + aRectangle.getRotAngle()) * (Math.PI / 180.0);

    aRectangle.middle2DEditablePointSFCT(0, tempPoint2);
    tempPoint.move2D(tempPoint2.getX() + aRectangle.getB() * Math.cos(anglerad), tempPoint2.getY() + aRectangle.getB() * Math.sin(anglerad));
    editablePolygon.insert2DPoint(0, tempPoint.getX(), tempPoint.getY());

    anglerad = (-90 + aRectangle.getRotAngle()) * (Math.PI / 180.0);
    tempPoint.move2D(tempPoint2.getX() + aRectangle.getB() * Math.cos(anglerad), tempPoint2.getY() + aRectangle.getB() * Math.sin(anglerad));
    editablePolygon.insert2DPoint(1, tempPoint.getX(), tempPoint.getY());

    // tempPoint2 now holds the side 2 midpoint. Offsetting at -90 and then +90 keeps the four
    // vertices in order around the boundary. Continuing the example with the side 2 midpoint at
    // (-5,0), the polygon becomes (5,2), (5,-2), (-5,-2), (-5,2).
    aRectangle.middle2DEditablePointSFCT(2, tempPoint2);
    anglerad = (-90 + aRectangle.getRotAngle()) * (Math.PI / 180.0);
    tempPoint.move2D(tempPoint2.getX() + aRectangle.getB() * Math.cos(anglerad), tempPoint2.getY() + aRectangle.getB() * Math.sin(anglerad));
    editablePolygon.insert2DPoint(2, tempPoint.getX(), tempPoint.getY());

    anglerad = (90 + aRectangle.getRotAngle()) * (Math.PI / 180.0);
    tempPoint.move2D(tempPoint2.getX() + aRectangle.getB() * Math.cos(anglerad), tempPoint2.getY() + aRectangle.getB() * Math.sin(anglerad));
    editablePolygon.insert2DPoint(3, tempPoint.getX(), tempPoint.getY());

    if (aRectangle instanceof ILcdCache) {
      ((ILcdCache) aRectangle).insertIntoCache(RECTANGLE_POLYGON_KEY, editablePolygon);
    }

    return editablePolygon;
  }

}
