/*
 * Builds XY or XYZ shapes from coordinates decoded from WKB. The context's coordinate type chooses
 * between 2D and 3D shapes, and its coordinate count is the stride used to walk flat coordinate
 * arrays, so any values past x, y and z in a point are skipped. Circles, arcs, ellipses and
 * circular strings take their centre or control points from the first array entries and always
 * produce 2D shapes, while shape lists and complex polygons ignore the context.
 */
package com.luciad.internal.format.database.wkb;

import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYCircle;
import com.luciad.shape.shape2D.TLcdXYCircularArcBy3Points;
import com.luciad.shape.shape2D.TLcdXYEllipse;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.shape.shape3D.TLcdXYZPolyline;

public class TLinWKBCartesianGeometryBuilder implements ILinWKBGeometryBuilder {

  /*
   * Constructors
   */

  public TLinWKBCartesianGeometryBuilder() {
  }

  /*
   * ILinWKBGeometryBuilder implementation.
   */

  @Override
  public ILcdBounds createBounds(TLinWKBContext aContext,
                                 double aMinX,
                                 double aMaxX,
                                 double aMinY,
                                 double aMaxY) {
    TLcdXYBounds bounds = new TLcdXYBounds(aMinX, aMinY, 0.0, 0.0);
    // The bounds run from aMinX to aMaxX: min 2 and max 5 give x
    // from 2 to 5. Y works the same way.
    bounds.setToIncludePoint2D(aMaxX, aMaxY);
    return bounds;
  }

  @Override
  public ILcdPoint createPoint(TLinWKBContext aContext, double[] aCoordinates) {
    // Delegates with offset 0, so the first point in the array is used.
    return createPoint(aContext, aCoordinates, 0);
  }

  // Coordinate types 1 and 5 yield 2D shapes, 3 and 7 yield 3D shapes.
  @Override
  public ILcdPoint createPoint(TLinWKBContext aContext, double[] aCoordinates, int aOffset) {
    // The 3D types read z at aOffset + 2, so the array must hold three values from the offset; any
    // type other than 1, 3, 5 or 7 throws IllegalArgumentException.
    int coordType = aContext.getCoordinateType();
    if (coordType == 1) {
      return new TLcdXYPoint(aCoordinates[aOffset], aCoordinates[aOffset + 1]);
    } else if (coordType == 3) {
      return new TLcdXYZPoint(aCoordinates[aOffset], aCoordinates[aOffset + 1], aCoordinates[aOffset + 2]);
    } else if (coordType == 5) {
      return new TLcdXYPoint(aCoordinates[aOffset], aCoordinates[aOffset + 1]);
    } else if (coordType == 7) {
      return new TLcdXYZPoint(aCoordinates[aOffset], aCoordinates[aOffset + 1], aCoordinates[aOffset + 2]);
    } else {
      throw new IllegalArgumentException("Unknown coordinate type");
    }
  }

  @Override
  public ILcdComplexPolygon createComplexPolygon(TLinWKBContext aContext, ILcdPolygon[] aPolygons) {
    return new TLcdComplexPolygon(aPolygons);
  }

  @Override
  public ILcdPolyline createPolyline(TLinWKBContext aContext, int aPointCount, double[] aCoordinates) {
    int coordType = aContext.getCoordinateType();
    if (coordType == 1) {
      // The stride comes from the context's coordinate count, so a 2D type with 3 values per point
      // skips every third value.
      return new TLcdXYPolyline(toPoint2DList(aContext.getCoordinateCount(), aPointCount, aCoordinates));
    } else if (coordType == 3) {
      return new TLcdXYZPolyline(toPoint3DList(aContext.getCoordinateCount(), aPointCount, aCoordinates));
    } else if (coordType == 5) {
      return new TLcdXYPolyline(toPoint2DList(aContext.getCoordinateCount(), aPointCount, aCoordinates));
    } else if (coordType == 7) {
      return new TLcdXYZPolyline(toPoint3DList(aContext.getCoordinateCount(), aPointCount, aCoordinates));
    } else {
      throw new IllegalArgumentException("Unknown coordinate type");
    }
  }

  @Override
  public ILcdPolygon createPolygon(TLinWKBContext aContext, int aPointCount, double[] aCoordinates) {
    int coordType = aContext.getCoordinateType();

    // Drop the closing point of rings with more than three points.
    int pointCount;
    // Worked example: a closed square stored as 5 points becomes a 4-point polygon, and a ring of
    // 3 points or fewer is kept whole.
    if (aPointCount > 3) {
      pointCount = aPointCount - 1;
    } else {
      pointCount = aPointCount;
    }
    if (coordType == 1) {
      return new TLcdXYPolygon(toPoint2DList(aContext.getCoordinateCount(), pointCount, aCoordinates));
    } else if (coordType == 3) {
      return new TLcdXYZPolygon(toPoint3DList(aContext.getCoordinateCount(), pointCount, aCoordinates));
    } else if (coordType == 5) {
      return new TLcdXYPolygon(toPoint2DList(aContext.getCoordinateCount(), pointCount, aCoordinates));
    } else if (coordType == 7) {
      return new TLcdXYZPolygon(toPoint3DList(aContext.getCoordinateCount(), pointCount, aCoordinates));
    } else {
      throw new IllegalArgumentException("Unknown coordinate type");
    }
  }

  @Override
  public ILcdShapeList createShapeList(TLinWKBContext aContext, ILcdShape[] aShapes) {
    return new TLcdShapeList(aShapes);
  }

  @Override
  public ILcdCircularArc createCircularString(TLinWKBContext aContext, double[] aCoordinates) {
    // Only the first six values are used, read as three consecutive x,y pairs without the stride,
    // which gives an arc through those three points.
    return new TLcdXYCircularArcBy3Points(aCoordinates[0], aCoordinates[1], aCoordinates[2], aCoordinates[3], aCoordinates[4], aCoordinates[5]);
  }

  @Override
  public ILcdCircle createCircle(TLinWKBContext aContext, double[] aCoordinates, double aRadius) {
    // The centre comes from the first two values; any z value is ignored.
    return new TLcdXYCircle(aCoordinates[0], aCoordinates[1], aRadius);
  }

  @Override
  public ILcdArc createArc(TLinWKBContext aContext,
                           double[] aCenter,
                           double aA,
                           double aB,
                           double aRotAngle,
                           double aStartAngle,
                           double aArcAngle) {
    return new TLcdXYArc(aCenter[0], aCenter[1], aA, aB, aRotAngle, aStartAngle, aArcAngle);
  }

  @Override
  public ILcdEllipse createEllipse(TLinWKBContext aContext, double[] aCenter, double aA, double aB, double aRotAngle) {
    return new TLcdXYEllipse(aCenter[0], aCenter[1], aA, aB, aRotAngle);
  }

  /*
   * Private Methods.
   */

  private ILcd2DEditablePointList toPoint2DList(int aStride,
                                                int aPointCount,
                                                double[] aCoordinates) {
    ILcd2DEditablePoint[] points = toPoint2DArray(aStride, aPointCount, aCoordinates);
    return new TLcd2DEditablePointList(points, false);
  }

  private ILcd2DEditablePoint[] toPoint2DArray(int aStride,
                                               int aPointCount,
                                               double[] aCoordinates) {
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[aPointCount];
    // coordIndex advances by the stride for each point; with stride 4, x and y come from indices
    // 0,1, then 4,5, and so on.
    for (int i = 0, coordIndex = 0; i < aPointCount; i++, coordIndex += aStride) {
      points[i] = new TLcdXYPoint(aCoordinates[coordIndex], aCoordinates[coordIndex + 1]);
    }
    return points;
  }

  private ILcd3DEditablePointList toPoint3DList(int aStride,
                                                int aPointCount,
                                                double[] aCoordinates) {
    ILcd3DEditablePoint[] points = toPoint3DArray(aStride, aPointCount, aCoordinates);
    return new TLcd3DEditablePointList(points, false);
  }

  private ILcd3DEditablePoint[] toPoint3DArray(int aStride,
                                               int aPointCount,
                                               double[] aCoordinates) {
    ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[aPointCount];
    for (int i = 0, coordIndex = 0; i < aPointCount; i++, coordIndex += aStride) {
      // Reads x, y and z as the first three values of each stride-wide group, so the stride must
      // be at least 3.
      points[i] = new TLcdXYZPoint(aCoordinates[coordIndex], aCoordinates[coordIndex + 1], aCoordinates[coordIndex + 2]);
    }
    return points;
  }
}
