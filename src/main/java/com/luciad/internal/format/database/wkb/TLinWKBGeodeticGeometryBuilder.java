/*
 * Turns flat coordinate arrays into geodetic lon/lat shapes, choosing 2D or height-based shape
 * classes from the context's coordinate type. Z values become heights, and M values are skipped by
 * stepping through the array with the context's coordinate count as stride. Every ellipsoid-based
 * shape gets its ellipsoid from getEllipsoid, which subclasses can override. Point lists for 2D
 * polylines and polygons are either two plain x/y arrays or individual point objects, depending on
 * the useMemoryEfficientPointList flag; 3D lists always use point objects.
 */
package com.luciad.internal.format.database.wkb;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.shape.shape2D.TLin2DEditableLightweightPointList;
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
import com.luciad.shape.shape2D.TLcdLonLatArc;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape2D.TLcdLonLatCircularArcBy3Points;
import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;

/**
 * Default implementation of {@link com.luciad.internal.format.database.wkb.ILinWKBGeometryBuilder}
 * which creates shapes with an ellipsoid with default characteristics.
 * <p>
 * Subclass and override {@link #getEllipsoid(TLinWKBContext)} to return your own {@link ILcdEllipsoid}.
 */
public class TLinWKBGeodeticGeometryBuilder implements ILinWKBGeometryBuilder {

  /**
   * Read only by createPointList, so it affects only XY and XYM polylines and polygons, never 3D
   * shapes or single points.
   */
  private boolean useMemoryEfficientPointList = true;

  @Override
  public ILcdBounds createBounds(TLinWKBContext aContext, double aMinX, double aMaxX, double aMinY, double aMaxY) {
    // Starts as a zero-size box at the minimum corner and is then grown to include the maximum
    // corner; for min (1,2) and max (4,6) this gives a box at (1,2) of width 3 and height 4.
    TLcdLonLatBounds bounds = new TLcdLonLatBounds(aMinX, aMinY, 0, 0);
    bounds.setToIncludePoint2D(aMaxX, aMaxY);
    return bounds;
  }

  /**
   * Indicates whether a memory efficient point list should be used for 2D shapes.
   *
   * @return true if memory efficient point lists are used
   */
  public boolean isUseMemoryEfficientPointList() {
    return useMemoryEfficientPointList;
  }

  /**
   * Sets whether a memory efficient point list should be used for 2D shapes.
   *
   * @param aUseMemoryEfficientPointList true if memory efficient point lists should be used, false otherwise
   */
  public void setUseMemoryEfficientPointList(boolean aUseMemoryEfficientPointList) {
    useMemoryEfficientPointList = aUseMemoryEfficientPointList;
  }

  /**
   * Creates a point.
   *
   * @param aContext the context
   * @param aCoordinates the coordinate list which may contain more coordinates than the point
   * requires
   *
   * @return the point
   */
  @Override
  public ILcdPoint createPoint(TLinWKBContext aContext, double[] aCoordinates) {
    // Single points always start at index 0 of the buffer.
    return createPoint(aContext, aCoordinates, 0);
  }

  /**
   * Creates a point.
   *
   * @param aContext the context
   * @param aCoordinates the coordinate list which may contain more coordinates than the point
   * requires
   * @param aOffset the index of the first coordinate of the point in the coordinate list
   *
   * @return the point
   */
  @Override
  public ILcdPoint createPoint(TLinWKBContext aContext, double[] aCoordinates, int aOffset) {
    // Only the offset is used here, not the stride: XYM reads x and y and ignores the M at
    // offset+2, and XYZM reads x, y and z and ignores the M at offset+3.
    int coordType = aContext.getCoordinateType();
    if (coordType == TLinWKBContext.COORD_XY) {
      return new TLcdLonLatPoint(aCoordinates[aOffset], aCoordinates[aOffset + 1]);
    } else if (coordType == TLinWKBContext.COORD_XYZ) {
      return new TLcdLonLatHeightPoint(aCoordinates[aOffset],
                                       aCoordinates[aOffset + 1],
                                       aCoordinates[aOffset + 2]);
    } else if (coordType == TLinWKBContext.COORD_XYM) {
      return new TLcdLonLatPoint(aCoordinates[aOffset], aCoordinates[aOffset + 1]);
    } else if (coordType == TLinWKBContext.COORD_XYZM) {
      return new TLcdLonLatHeightPoint(aCoordinates[aOffset],
                                       aCoordinates[aOffset + 1],
                                       aCoordinates[aOffset + 2]);
    } else {
      // The four-argument TLinWKBContext constructor does not validate the type, so this unchecked
      // exception is the guard for such contexts.
      throw new IllegalArgumentException("Unknown coordinate type");
    }
  }

  @Override
  public ILcdComplexPolygon createComplexPolygon(TLinWKBContext aContext, ILcdPolygon[] aPolygons) {
    // The context is not consulted; the rings are wrapped exactly as given.
    return new TLcdComplexPolygon(aPolygons);
  }

  @Override
  public ILcdPolyline createPolyline(TLinWKBContext aContext, int aPointCount, double[] aCoordinates) {
    // The stride passed on is the context's coordinate count, so an XYM line with stride 3 takes x
    // from c and y from c+1 and skips the M at c+2.
    int coordType = aContext.getCoordinateType();
    ILcdEllipsoid ellipsoid = getEllipsoid(aContext);
    if (coordType == TLinWKBContext.COORD_XY) {
      return new TLcdLonLatPolyline(createPointList(aContext.getCoordinateCount(), aPointCount, aCoordinates), ellipsoid);
    } else if (coordType == TLinWKBContext.COORD_XYZ) {
      return new TLcdLonLatHeightPolyline(create3DPointList(aContext.getCoordinateCount(), aPointCount, aCoordinates), ellipsoid);
    } else if (coordType == TLinWKBContext.COORD_XYM) {
      return new TLcdLonLatPolyline(createPointList(aContext.getCoordinateCount(), aPointCount, aCoordinates), ellipsoid);
    } else if (coordType == TLinWKBContext.COORD_XYZM) {
      return new TLcdLonLatHeightPolyline(create3DPointList(aContext.getCoordinateCount(), aPointCount, aCoordinates), ellipsoid);
    } else {
      throw new IllegalArgumentException("Unknown coordinate type");
    }
  }

  @Override
  public ILcdPolygon createPolygon(TLinWKBContext aContext, int aPointCount, double[] aCoordinates) {
    int coordType = aContext.getCoordinateType();
    // Drop the closing point of the ring
    int pointCount;
    // A closed ring of 5 points (a square with its start repeated) becomes 4 points; rings of 3 or
    // fewer points keep every point.
    if (aPointCount > 3) {
      pointCount = aPointCount - 1;
    } else {
      pointCount = aPointCount;
    }
    // Looked up once per polygon and shared by whichever shape class the branch below picks.
    ILcdEllipsoid ellipsoid = getEllipsoid(aContext);
    if (coordType == TLinWKBContext.COORD_XY) {
      return new TLcdLonLatPolygon(createPointList(aContext.getCoordinateCount(), pointCount, aCoordinates), ellipsoid);
    } else if (coordType == TLinWKBContext.COORD_XYZ) {
      return new TLcdLonLatHeightPolygon(create3DPointList(aContext.getCoordinateCount(), pointCount, aCoordinates), ellipsoid);
    } else if (coordType == TLinWKBContext.COORD_XYM) {
      return new TLcdLonLatPolygon(createPointList(aContext.getCoordinateCount(), pointCount, aCoordinates), ellipsoid);
    } else if (coordType == TLinWKBContext.COORD_XYZM) {
      return new TLcdLonLatHeightPolygon(create3DPointList(aContext.getCoordinateCount(), pointCount, aCoordinates), ellipsoid);
    } else {
      throw new IllegalArgumentException("Unknown coordinate type");
    }
  }

  @Override
  public ILcdShapeList createShapeList(TLinWKBContext aContext, ILcdShape[] aShapes) {
    // The context is not consulted; the shapes array is passed through as given.
    return new TLcdShapeList(aShapes);
  }

  @Override
  public ILcdCircularArc createCircularString(TLinWKBContext aContext, double[] aCoordinates) {
    // Reads indices 0 to 5 as three consecutive x,y pairs (start, intermediate, end) without
    // applying the context's stride, so the caller must pack them that way.
    return new TLcdLonLatCircularArcBy3Points(aCoordinates[0], aCoordinates[1],
                                              aCoordinates[2], aCoordinates[3],
                                              aCoordinates[4], aCoordinates[5],
                                              getEllipsoid(aContext));
  }

  @Override
  public ILcdCircle createCircle(TLinWKBContext aContext, double[] aCoordinates, double aRadius) {
    // The center comes from indices 0 and 1; the radius is passed through unchanged.
    return new TLcdLonLatCircle(aCoordinates[0], aCoordinates[1], aRadius, getEllipsoid(aContext));
  }

  @Override
  public ILcdArc createArc(TLinWKBContext aContext, double[] aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle) {
    // Only the first two entries of aCenter are used; axes and the three angles are handed to the
    // arc unchanged.
    return new TLcdLonLatArc(aCenter[0], aCenter[1], aA, aB, aRotAngle, aStartAngle, aArcAngle, getEllipsoid(aContext));
  }

  @Override
  public ILcdEllipse createEllipse(TLinWKBContext aContext, double[] aCenter, double aA, double aB, double aRotAngle) {
    // Same as createArc without start and arc angles: center from indices 0 and 1, axes and
    // rotation unchanged.
    return new TLcdLonLatEllipse(aCenter[0], aCenter[1], aA, aB, aRotAngle, getEllipsoid(aContext));
  }

  /**
   * Returns an {@link ILcdEllipsoid} instance. Defaults to the default instance.
   * @param aContext the context
   *
   * @return an {@link ILcdEllipsoid} instance
   */
  protected ILcdEllipsoid getEllipsoid(TLinWKBContext aContext) {
    // Called on every polyline, polygon, arc, circle and ellipse creation, so an override can
    // choose the ellipsoid per context, for example from its SRID.
    return TLcdEllipsoid.DEFAULT;
  }

  /**
   * Same type dispatch as createPoint, but for aPointCount points laid out with the context's
   * coordinate count as stride.
   */
  private ILcdPoint[] createPoints(TLinWKBContext aContext, int aPointCount, double[] aCoordinates) {
    int coordType = aContext.getCoordinateType();
    if (coordType == TLinWKBContext.COORD_XY) {
      return create2DPoints(aContext.getCoordinateCount(), aPointCount, aCoordinates);
    } else if (coordType == TLinWKBContext.COORD_XYZ) {
      return create3DPoints(aContext.getCoordinateCount(), aPointCount, aCoordinates);
    } else if (coordType == TLinWKBContext.COORD_XYM) {
      return create2DPoints(aContext.getCoordinateCount(), aPointCount, aCoordinates);
    } else if (coordType == TLinWKBContext.COORD_XYZM) {
      return create3DPoints(aContext.getCoordinateCount(), aPointCount, aCoordinates);
    } else {
      throw new IllegalArgumentException("Unknown coordinate type");
    }
  }

  /**
   * The memory-efficient branch copies only x and y into two separate arrays; the other branch
   * builds one TLcdLonLatPoint per point.
   */
  private ILcd2DEditablePointList createPointList(int aStride, int aPointCount, double[] aCoordinates) {
    if (isUseMemoryEfficientPointList()) {
      double[][] pointArrays = splitCoordinates(aStride, aPointCount, aCoordinates);
      double[] xArray = pointArrays[0];
      double[] yArray = pointArrays[1];
      return new TLin2DEditableLightweightPointList(xArray, yArray, true);
    } else {
      ILcd2DEditablePoint[] points = create2DPoints(aStride, aPointCount, aCoordinates);
      return new TLcd2DEditablePointList(points, false);
    }
  }

  /**
   * Walks the array with the given stride; with stride 3, 2 points and [x0,y0,m0,x1,y1,m1], c
   * takes 0 and 3, giving x [x0,x1] and y [y0,y1]. The array needs at least
   * (aPointCount-1)*aStride+2 entries and may be longer, since callers can pass a reused buffer.
   */
  private double[][] splitCoordinates(int aStride, int aPointCount, double[] aCoordinates) {
    double[] xArray = new double[aPointCount];
    double[] yArray = new double[aPointCount];
    for (int i = 0, c = 0; i < aPointCount; i++, c += aStride) {
      xArray[i] = aCoordinates[c];
      yArray[i] = aCoordinates[c + 1];
    }
    return new double[][]{xArray, yArray};
  }

  private ILcd2DEditablePoint[] create2DPoints(int aStride, int aPointCount, double[] aCoordinates) {
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[aPointCount];
    // Same stride walk as splitCoordinates, but each x,y pair becomes its own point object.
    for (int i = 0, c = 0; i < aPointCount; i++, c += aStride) {
      points[i] = new TLcdLonLatPoint(aCoordinates[c], aCoordinates[c + 1]);
    }
    return points;
  }

  private ILcd3DEditablePointList create3DPointList(int aStride, int aPointCount, double[] aCoordinates) {
    // 3D lists ignore the memory-efficient flag and always hold one point object per coordinate
    // triple.
    ILcd3DEditablePoint[] points = create3DPoints(aStride, aPointCount, aCoordinates);
    return new TLcd3DEditablePointList(points, false);
  }

  private ILcd3DEditablePoint[] create3DPoints(int aStride, int aPointCount, double[] aCoordinates) {
    ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[aPointCount];
    for (int i = 0, c = 0; i < aPointCount; i++, c += aStride) {
      // Reads c, c+1 and c+2 as lon, lat and height; with XYZM the stride is 4, so the M at c+3 is
      // stepped over.
      points[i] = new TLcdLonLatHeightPoint(aCoordinates[c], aCoordinates[c + 1], aCoordinates[c + 2]);
    }
    return points;
  }
}
