/*
 * Computes center points and areas of planar point lists and polygons. Polygons get the
 * area-weighted centroid built from the shoelace sums, and other point sequences get the mean of
 * their points. centerPoint picks a wrap-aware variant when the reference wraps around: an x that
 * jumps more than 180 from the previous point is shifted by 360 before summing, and the result is
 * moved back toward [-180, 180]. centerPointChecked uses only the planar variants. A polygon whose
 * signed area is within EPSILON of zero falls back to the matching average.
 */
package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.util.Checks;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.PointSequence;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.mesh.points.PointListType;

import java.util.List;

/**
 * <p>Computes the center of point lists and polygons. For point lists this
 * is the average of the points, for polygons it is
 * the centroid of the polygon.</p>
 *
 */
public class GeometryCenters {

  /**
   * Area threshold below which a polygon counts as degenerate; the centroid divides by 6*area, so
   * tiny areas would blow up the result.
   */
  private static double EPSILON = 1e-10;

  /**
   * Rejects null and empty input before any work, because both averages read point 0 and divide by
   * the point count.
   */
  public static ILcdPoint centerPoint(PointSequence pd, ILcdGridReference reference) {
    if (pd == null) {
      throw new IllegalArgumentException("Cannot compute center point: point list == null!");
    }
    if (reference == null) {
      throw new IllegalArgumentException("Cannot compute center point: georeference == null!");
    }
    if (pd.getPointCount() == 0) {
      throw new IllegalArgumentException("Cannot compute center point of empty point list!");
    }

    if( ReferenceUtil.wrapsAround(reference)) {
      // the geo-reference wraps around...
      if ( pd instanceof ILcdPolygon ) {
        return wrappedPolygonCenter( (ILcdPolygon) pd );
      } else {
        return wrappedAverageCenter( pd );
      }
    }
    else {
      if ( pd instanceof ILcdPolygon ) {
        return polygonCentroid( (ILcdPolygon) pd );
      } else {
        return averageCenter( pd );
      }
    }
  }

  public static ILcdPoint centerPointChecked(PointSequence pd) {
    if (pd == null) {
      throw new IllegalArgumentException("Cannot compute center point: point list == null!");
    }
    if (pd.getPointCount() == 0) {
      throw new IllegalArgumentException("Cannot compute center point of empty point list!");
    }

    if ( pd instanceof ILcdPolygon ) {
      return polygonCentroid( (ILcdPolygon) pd );
    } else {
      return averageCenter( pd );
    }
  }

  // shoelace formula
  public static double signedArea(ILcdPolygon polygon) {
    // Sums x0*y1 - x1*y0 over every edge, including the closing edge from the last point back to
    // point 0 through the modulo; counterclockwise order gives a positive value. Example: the unit
    // square (0,0),(1,0),(1,1),(0,1) gives terms 0,1,1,0, so the area is 0.5*2 = 1.
    double area = 0.0;
    int numPoints = polygon.getPointCount();
    for (int i=0; i<numPoints; i++) {
      ILcdPoint p0 = polygon.getPoint(i);
      ILcdPoint p1 = polygon.getPoint((i+1)%numPoints);
      area += p0.getX()*p1.getY()-p1.getX()*p0.getY();
    }
    return 0.5*area;
  }

  public static double signedAreaOfRing(List<ILcdPoint> points) {
    double area = 0.0;
    int numPoints = points.size();
    for (int i=0; i<numPoints; i++) {
      ILcdPoint p0 = points.get(i);
      ILcdPoint p1 = points.get((i+1)%numPoints);
      area += p0.getX()*p1.getY()-p1.getX()*p0.getY();
    }
    return 0.5*area;
  }

  /**
   * POLYGON and RING both take the absolute ring area; TRIANGLES treats each consecutive triple as
   * one triangle; any other type throws.
   */
  public static double areaOfPoints( List<ILcdPoint> points, PointListType type ) {
    if (type == PointListType.POLYGON) {
      return Math.abs(signedAreaOfRing(points));
    }
    else if (type == PointListType.TRIANGLES) {
      Checks.assertEquals(0L, points.size() % 3, "Point list size must be multiple of 3" );
      double area = 0.0;
      // Signed areas are summed before the absolute value is taken, so triangles wound in opposite
      // directions reduce the total instead of adding to it.
      for (int i = 0; i < points.size()/3; ++i) {
        area += signedAreaOfRing(points.subList(i * 3, i * 3 + 3));
      }
      return Math.abs(area);
    }
    else if (type == PointListType.RING) {
      return Math.abs( signedAreaOfRing(points) );
    }
    else {
      throw new UnsupportedOperationException( "cannot handle " + type );
    }
  }

  // polygon centroid formula
  private static ILcdPoint polygonCentroid(ILcdPolygon polygon) {
    // The centroid's x is the sum of term*(x0+x1) divided by 6A, and y is found the same way.
    // Example: for the unit square the terms 0,1,1,0 give x and y sums of 3, so the centroid is
    // (0.5, 0.5). The z of the result is always 0.
    double area = signedArea(polygon);
    if (Math.abs(area) < EPSILON) {
      return averageCenter( polygon );
    }
    double x = 0;
    double y = 0;
    int numPoints = polygon.getPointCount();
    for (int i=0; i<numPoints; i++) {
      ILcdPoint p0 = polygon.getPoint(i);
      ILcdPoint p1 = polygon.getPoint((i+1)%numPoints);
      double term = p0.getX()*p1.getY()-p1.getX()*p0.getY();
      x += term*(p0.getX()+p1.getX());
      y += term*(p0.getY()+p1.getY());
    }
    return new TLcdXYZPoint(x/(6.0*area), y/(6.0*area), 0.0);
  }

  /**
   * The centroid is computed on unwrapped x: each x is shifted by 360 when it jumps more than 180
   * from the previous unwrapped x, so an edge from 179 to -179 is treated as 179 to 181.
   */
  private static ILcdPoint wrappedPolygonCenter( ILcdPolygon polygon ) {
    double area = wrappedPolygonArea(polygon);
    if (Math.abs(area) < EPSILON) {
      return wrappedAverageCenter( polygon );
    }
    // x coordinates are unwrapped along the way.
    double x = 0;
    double y = 0;

    int numPoints = polygon.getPointCount();
    ILcdPoint p0 = polygon.getPoint(0 );
    double prevX = p0.getX();
    double prevY = p0.getY();
    // The loop runs i up to numPoints so that the closing edge back to point 0, unwrapped against
    // the last point, is included.
    for (int i=1; i<=numPoints; i++) {
      ILcdPoint p1 = polygon.getPoint(i%numPoints);
      double x_ = p1.getX();
      double y_ = p1.getY();
      if ( Math.abs( x_ - prevX ) > 180.0 ) {
        if ( x_ > prevX ) {
          x_ -= 360.0;
        }
        else {
          x_ += 360.0;
        }
      }
      double term = prevX * y_ - x_ * prevY;

      x += term*(prevX+x_);
      y += term*(prevY+y_);
      prevX = x_;
      prevY = y_;
    }
    x = x/(6.0*area);
    y = y/(6.0*area);
    while (x < -180.0) {
      x += 360.0;
    }
    while (x > 180.0) {
      x -= 360.0;
    }
    while (y < -180.0) {
      y += 360.0;
    }
    while (y > 180.0) {
      y -= 360.0;
    }
    return new TLcdXYZPoint(x, y, 0.0);
  }

  // see signedArea for details.
  private static double wrappedPolygonArea(ILcdPolygon polygon) {
    // x coordinates are unwrapped along the way.
    double area = 0.0;

    // Uses the same unwrapping as wrappedPolygonCenter, so the area and the centroid sums share
    // coordinates and sign.
    int numPoints = polygon.getPointCount();
    ILcdPoint p0 = polygon.getPoint(0 );
    double prevX = p0.getX();
    double prevY = p0.getY();
    for (int i=1; i<=numPoints; i++) {
      ILcdPoint p1 = polygon.getPoint(i%numPoints);
      double x_ = p1.getX();
      double y_ = p1.getY();
      if ( Math.abs( x_ - prevX ) > 180.0 ) {
        if ( x_ > prevX ) {
          x_ -= 360.0;
        }
        else {
          x_ += 360.0;
        }
      }
      area += prevX * y_ - x_ * prevY;
      prevX = x_;
      prevY = y_;
    }
    return 0.5*area;
  }

  private static ILcdPoint averageCenter(PointSequence psd) {
    int size = psd.getPointCount();
    // Clones point 0 so the result keeps its point type, then replaces its coordinates with the
    // mean of all points, z included.
    ILcd3DEditablePoint result = psd.getPoint(0).cloneAs3DEditablePoint();
    double x = 0;
    double y = 0;
    double z = 0;
    for (int i=0; i<size; i++) {
      ILcdPoint p_i = psd.getPoint(i);
      x += p_i.getX();
      y += p_i.getY();
      z += p_i.getZ();
    }
    result.move3D(x/size, y/size, z/size );
    return result;
  }

  private static ILcdPoint wrappedAverageCenter(PointSequence psd) {
    // corrections for wraparound of x coordinates
    int size = psd.getPointCount();
    ILcd3DEditablePoint result = psd.getPoint(0).cloneAs3DEditablePoint();
    ILcdPoint p0 = psd.getPoint(0);
    double x = p0.getX();
    double x_ = p0.getX();
    double y = p0.getY();
    double z = p0.getZ();
    for (int i=1; i<size; i++) {
      ILcdPoint p_i = psd.getPoint(i);
      double x__ = p_i.getX();
      double y_ = p_i.getY();
      double z_ = p_i.getZ();
      // Each x is unwrapped against the previous unwrapped x rather than against point 0, so a run
      // that crosses the boundary stays continuous; for example, 178 followed by -179 becomes 178,
      // 181.
      if ( Math.abs( x - x__ ) > 180.0 ) {
        if ( x__ > x ) {
          x__ -= 360.0;
        }
        else {
          x__ += 360.0;
        }
      }
      x_ += x__;
      y += y_;
      z += z_;
      x = x__;
    }
    x_ = x_/size;
    y = y/size;
    z = z/size;
    if (x_ < -180.0) {
      x_ += 360.0;
    }
    if (x_ > 180.0) {
      x_ -= 360.0;
    }
    result.move3D(x_, y, z );
    return result;
  }
}
