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

/**
 * <p>This class contains internal implementations of commonly used functions for working with {@link com.luciad.internal.shape.shape2D.ILinRectangle}.</p>
 */
public class TLinRectangleUtil {

  /**
   * Separate cache keys keep the geodetic and cartesian polygons of one rectangle apart in the
   * same cache.
   */
  private static final String GEODETIC_POLYGON_CACHE_KEY = TLinRectangleUtil.class.getName() + ".geodeticPolygon";
  private static final String RECTANGLE_POLYGON_CACHE_KEY = TLinRectangleUtil.class.getName() + ".rectanglePolygon";
  /**
   * Width or height below this tolerance counts as zero, giving a degenerate two-point polygon.
   */
  private static final double EPSILON = 1e-10;

  /**
   * <p>Retrieves a geodetic polygon representing the rectangle.</p>
   * <p>It will first check the cache to see whether such a polygon has already been
   * computed. If nothing was found, a new polygon
   * is computed and inserted into the cache, if possible.</p>
   * @param aRectangle    the rectangle shape for which to retrieve a polygon
   * @param aEllipsoid    the ellipsoid that contains the current reference for the points.
   * @return an ILcdPolygon representing a rotated rectangle.
   */
  public static ILcdPolygon retrievePolygon(ILinRectangle aRectangle, ILcdEllipsoid aEllipsoid) {
    if (aRectangle instanceof ILcdCache) {
      ILcdPolygon polygon = (ILcdPolygon) ((ILcdCache) aRectangle).getCachedObject(GEODETIC_POLYGON_CACHE_KEY);
      if (polygon != null) {
        return polygon;
      }
    }
    ILcdPolygon polygon;
    ILcd2DEditablePoint firstPoint = new TLcdLonLatPoint();
    ILcd2DEditablePoint secondPoint = new TLcdLonLatPoint();

    // Handle special cases when rectangle width or height is 0
    if (Math.abs(aRectangle.getA()) < EPSILON) {
      TLcdLonLatPolygon editablePolygon = new TLcdLonLatPolygon();
      aRectangle.middle2DEditablePointSFCT(1, firstPoint);
      aRectangle.middle2DEditablePointSFCT(3, secondPoint);
      editablePolygon.insert2DPoint(0, firstPoint.getX(), firstPoint.getY());
      editablePolygon.insert2DPoint(1, secondPoint.getX(), secondPoint.getY());
      polygon = editablePolygon;
    } else if (Math.abs(aRectangle.getB()) < EPSILON) {
      TLcdLonLatPolygon editablePolygon = new TLcdLonLatPolygon();
      aRectangle.middle2DEditablePointSFCT(0, firstPoint);
      aRectangle.middle2DEditablePointSFCT(2, secondPoint);
      editablePolygon.insert2DPoint(0, firstPoint.getX(), firstPoint.getY());
      editablePolygon.insert2DPoint(1, secondPoint.getX(), secondPoint.getY());
      polygon = editablePolygon;
    } else {
      TLcdLonLatGeoBuffer geoBuffer = new TLcdLonLatGeoBuffer();
      // Buffers the centre line between midpoints 0 and 2 by width B to build the geodetic
      // outline.
      geoBuffer.setEndCapStyle(2);
      geoBuffer.setWidth(aRectangle.getB());
      aRectangle.middle2DEditablePointSFCT(0, firstPoint);
      aRectangle.middle2DEditablePointSFCT(2, secondPoint);
      geoBuffer.setBaseShape(new TLcdLonLatLine(firstPoint, secondPoint));
      ILcdComplexPolygon complexPolygon = TLcdEllipsoidUtil.computeBufferContour2D(geoBuffer, aEllipsoid);
      // A contour of any polygon count other than one is replaced by an empty polygon.
      if (complexPolygon.getPolygonCount() == 1) {
        polygon = complexPolygon.getPolygon(0);
      } else {
        polygon = new TLcdLonLatPolygon();
      }
    }

    // The result is cached even when it is degenerate or empty, so later calls return it
    // unchanged.
    if (aRectangle instanceof ILcdCache) {
      ((ILcdCache) aRectangle).insertIntoCache(GEODETIC_POLYGON_CACHE_KEY, polygon);
    }
    return polygon;
  }

  /**
   * <p>Retrieves a cartesian polygon representing the rectangle.</p>
   * @param aRectangle the rectangle for which to calculate the polygon describing the rectangle
   * @return a polygon representation with native points of a rotated rectangle.
   */
  public static ILcdPolygon retrieveCartesianPolygon(ILinRectangle aRectangle) {
    // Check the cache first
    if (aRectangle instanceof ILcdCache) {
      ILcdPolygon polygon = (ILcdPolygon) ((ILcdCache) aRectangle).getCachedObject(RECTANGLE_POLYGON_CACHE_KEY);
      if (polygon != null) {
        return polygon;
      }
    }

    TLcdXYPolygon editablePolygon = new TLcdXYPolygon();

    // Calculate the 4 corners of the rotated rectangle
    ILcd2DEditablePoint tempPoint = new TLcdXYPoint();
    ILcd2DEditablePoint tempPoint2 = new TLcdXYPoint();
    // Offsets are perpendicular to the rotation angle: 90 and -90 degrees added, then converted to
    // radians.
    double anglerad = (90 + aRectangle.getRotAngle()) * 0.017453292519943295;

    // Corners 0 and 1 lie B away on either side of midpoint 0, and corners 2 and 3 on either side
    // of midpoint 2, ordered to walk the outline.
    aRectangle.middle2DEditablePointSFCT(0, tempPoint2);
    tempPoint.move2D(tempPoint2.getX() + aRectangle.getB() * Math.cos(anglerad), tempPoint2.getY() + aRectangle.getB() * Math.sin(anglerad));
    editablePolygon.insert2DPoint(0, tempPoint.getX(), tempPoint.getY());

    anglerad = (-90 + aRectangle.getRotAngle()) * 0.017453292519943295;
    tempPoint.move2D(tempPoint2.getX() + aRectangle.getB() * Math.cos(anglerad), tempPoint2.getY() + aRectangle.getB() * Math.sin(anglerad));
    editablePolygon.insert2DPoint(1, tempPoint.getX(), tempPoint.getY());

    aRectangle.middle2DEditablePointSFCT(2, tempPoint2);
    anglerad = (-90 + aRectangle.getRotAngle()) * 0.017453292519943295;
    tempPoint.move2D(tempPoint2.getX() + aRectangle.getB() * Math.cos(anglerad), tempPoint2.getY() + aRectangle.getB() * Math.sin(anglerad));
    editablePolygon.insert2DPoint(2, tempPoint.getX(), tempPoint.getY());

    anglerad = (90 + aRectangle.getRotAngle()) * 0.017453292519943295;
    tempPoint.move2D(tempPoint2.getX() + aRectangle.getB() * Math.cos(anglerad), tempPoint2.getY() + aRectangle.getB() * Math.sin(anglerad));
    editablePolygon.insert2DPoint(3, tempPoint.getX(), tempPoint.getY());

    // Insert the product into the cache
    if (aRectangle instanceof ILcdCache) {
      ((ILcdCache) aRectangle).insertIntoCache(RECTANGLE_POLYGON_CACHE_KEY, editablePolygon);
    }

    return editablePolygon;
  }
}
