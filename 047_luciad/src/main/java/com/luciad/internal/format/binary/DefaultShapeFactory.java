/*
 * Turns the flat coordinate arrays of a binary geometry format into shape objects. Each create
 * method asks the MeasureAccess for a coordinate type (1, 3, 5 or 7) and a stride, and copies the
 * interleaved tuples into per-axis arrays through the private helpers at the end of the class. For
 * the measured types 5 and 7, the databaseMode flag decides whether the measure value is kept in a
 * measured shape or dropped, and each call reads the flag when it runs. Geodesic shapes take their
 * ellipsoid from the overridable getGeodesy hook. Unrecognised coordinate types end in an
 * IllegalArgumentException.
 */
package com.luciad.internal.format.binary;

import com.luciad.format.database.measure.MeasuredPoint2D;
import com.luciad.format.database.measure.MeasuredPoint3D;
import com.luciad.format.database.measure.MeasuredPolygon2D;
import com.luciad.format.database.measure.MeasuredPolygon3D;
import com.luciad.format.database.measure.MeasuredPolyline2D;
import com.luciad.format.database.measure.MeasuredPolyline3D;
import com.luciad.format.database.measure.MeasuredPolypoint2D;
import com.luciad.format.database.measure.MeasuredPolypoint3D;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.polyline.ArrayPointList;
import com.luciad.internal.shape.shape2D.PointArray2D;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CircularShape;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.PointListShape;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.SummaryWriter;
import com.luciad.shape.geodesic.PointList;
import com.luciad.shape.shape2D.BezierSegment2D;
import com.luciad.shape.shape2D.BufferedShape;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicCircle;
import com.luciad.shape.shape2D.GeodesicCompositeCurve;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.util.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>A shape factory that creates geodetic shapes.</p>
 * <p/>
 * <p>In database mode, coordinates with a measure value are returned as measured shapes
 * that keep these values.</p>
 */
public class DefaultShapeFactory implements FileReadingMode {

  /**
   * Starts as false, so plain geodetic shapes are built until setDatabaseMode(true) is called;
   * only createPointAt, createPolyline and createPolygon consult it.
   */
  private boolean databaseMode;

  public boolean getDatabaseMode() {
    return databaseMode;
  }

  /**
   * Controls the returned data structures.
   *
   * @param databaseMode <code>true</code> for returning database oriented shapes that keep the measure values,
   *                     <code>false</code> for returning plain geodetic shapes.
   */
  public void setDatabaseMode(boolean databaseMode) {
    // Affects only shapes created after this call; shapes already returned keep the type they were
    // built with.
    this.databaseMode = databaseMode;
  }

  @Override
  public ILcdBounds createBounds(MeasureAccess udt, double opt_latitude, double opt_latRange, double opt_longitude, double opt_lonRange) {
    // Starts as a zero-sized box at the given corner and then grows it to the opposite corner, so
    // a negative range gives the same box as starting from the other corner.
    GeoBox2D bounds = new GeoBox2D(opt_latitude, opt_longitude, 0.0, 0.0);
    bounds.setToIncludePoint2D(opt_latitude + opt_latRange, opt_longitude + opt_lonRange);
    return bounds;
  }

  @Override
  public ILcdPoint createPoint(MeasureAccess udt, double[] data) {
    // Reads the single coordinate tuple at the start of the array.
    return createPointAt(udt, data, 0);
  }

  @Override
  public ILcdPoint createPointAt(MeasureAccess udt, double[] data, int startIndex) {
    // Coordinate types: 1 = 2D, 3 = 3D, 5 = 2D with measure, 7 = 3D with measure
    int coordinateType = udt.getCoordinateType();
    // Reads the tuple starting at startIndex; the array must hold at least 2, 3, 3 or 4 values
    // from there for types 1, 3, 5 and 7.
    if (coordinateType == 1) {
      return new com.luciad.shape.shape2D.GeodesicPoint(data[startIndex + 0], data[startIndex + 1]);
    } else if (coordinateType == 3) {
      return new com.luciad.shape.geodesic.GeodesicPoint3D(data[startIndex + 0], data[startIndex + 1], data[startIndex + 2]);
    } else if (coordinateType == 5) {
      if (databaseMode) {
        // For type 5 the value at offset 2 is the measure, not a height, so it becomes the measure
        // of a 2D point.
        return new MeasuredPoint2D(data[startIndex + 0], data[startIndex + 1], data[startIndex + 2]);
      } else {
        // Outside database mode the measure at offset 2 is skipped and only x and y are used.
        return new com.luciad.shape.shape2D.GeodesicPoint(data[startIndex + 0], data[startIndex + 1]);
      }
    } else if (coordinateType == 7) {
      if (databaseMode) {
        // For type 7 the measure sits after the three coordinates at offset 3.
        return new MeasuredPoint3D(data[startIndex + 0], data[startIndex + 1], data[startIndex + 2], data[startIndex + 3]);
      } else {
        return new com.luciad.shape.geodesic.GeodesicPoint3D(data[startIndex + 0], data[startIndex + 1], data[startIndex + 2]);
      }
    }
    throw new IllegalArgumentException("Unknown coordinate type");
  }

  @Override
  public ILcdComplexPolygon createMultiPoint(MeasureAccess udt, ILcdPolygon[] arcs) {
    // Wraps the given polygons as they are; no coordinates are read from udt.
    return new SummaryWriter(arcs);
  }

  @Override
  public ILcdShape createPolyline(MeasureAccess udt, int pointCount, double[] data) {
    int coordinateType = udt.getCoordinateType();
    Ellipsoid geodesy = getGeodesy(udt);
    if (coordinateType == 1) {
      // Every branch reads pointCount tuples spaced udt.getStride() apart, so data must hold at
      // least (pointCount - 1) * stride plus the tuple width.
      return new com.luciad.shape.shape2D.GeodesicPolyline3(toPointSequence2D(udt.getStride(), pointCount, data), geodesy);
    } else if (coordinateType == 3) {
      return new com.luciad.shape.geodesic.GeodesicPolyline(toPointSequence3D(udt.getStride(), pointCount, data), geodesy);
    } else if (coordinateType == 5) {
      if (databaseMode) {
        // The pair carries the x/y sequence as key and the per-point measures as value.
        KeyValuePair<MutablePointSequence2D, double[]> pair = toPointSequence2DWithValues(udt.getStride(), pointCount, data);
        return new MeasuredPolyline2D(pair.getKey(), pair.getValue());
      } else {
        return new com.luciad.shape.shape2D.GeodesicPolyline3(toPointSequence2D(udt.getStride(), pointCount, data), geodesy);
      }
    } else if (coordinateType == 7) {
      if (databaseMode) {
        KeyValuePair<PointList, double[]> pair = toPointSequence3DWithValues(udt.getStride(), pointCount, data);
        return new MeasuredPolyline3D(pair.getKey(), pair.getValue());
      } else {
        return new com.luciad.shape.geodesic.GeodesicPolyline(toPointSequence3D(udt.getStride(), pointCount, data), geodesy);
      }
    }
    throw new IllegalArgumentException("Unknown coordinate type");
  }

  @Override
  public ILcdPolygon createPolygon(MeasureAccess udt, int pointCount, double[] data) {
    int coordinateType = udt.getCoordinateType();
    // Example: a ring stored as 5 points whose last repeats the first yields 4 vertices; a ring of
    // 3 or fewer points keeps all of them.
    int actualPointCount = pointCount > 3 ? pointCount - 1 : pointCount; // Drop the repeated closing point when there are more than three points
    Ellipsoid geodesy = getGeodesy(udt);
    if (coordinateType == 1) {
      return new com.luciad.shape.shape2D.GeodesicPolyline2(toPointSequence2D(udt.getStride(), actualPointCount, data), geodesy);
    } else if (coordinateType == 3) {
      return new com.luciad.shape.geodesic.GeodesicPolygon(toPointSequence3D(udt.getStride(), actualPointCount, data), geodesy);
    } else if (coordinateType == 5) {
      if (databaseMode) {
        // The database-mode branches pass pointCount rather than actualPointCount, so measured
        // polygons keep every stored point, including a repeated closing one.
        KeyValuePair<MutablePointSequence2D, double[]> pair = toPointSequence2DWithValues(udt.getStride(), pointCount, data);
        return new MeasuredPolygon2D(pair.getKey(), pair.getValue());
      } else {
        return new com.luciad.shape.shape2D.GeodesicPolyline2(toPointSequence2D(udt.getStride(), actualPointCount, data), geodesy);
      }
    } else if (coordinateType == 7) {
      if (databaseMode) {
        KeyValuePair<PointList, double[]> pair = toPointSequence3DWithValues(udt.getStride(), pointCount, data);
        return new MeasuredPolygon3D(pair.getKey(), pair.getValue());
      } else {
        return new com.luciad.shape.geodesic.GeodesicPolygon(toPointSequence3D(udt.getStride(), actualPointCount, data), geodesy);
      }
    }
    throw new IllegalArgumentException("Unknown coordinate type");
  }

  @Override
  public PointListShape createCurve(MeasureAccess udt, int numpt, double[] data) {
    int coordinateType = udt.getCoordinateType();
    if (coordinateType == 1) {
      // Unlike createPolyline and createPolygon, this method does not check databaseMode, so types
      // 5 and 7 always give measured point lists.
      return new com.luciad.shape.shape2D.PointListShape(toPointSequence2D(udt.getStride(), numpt, data));
    } else if (coordinateType == 3) {
      return new com.luciad.shape.geodesic.PointListShape(toPointSequence3D(udt.getStride(), numpt, data));
    } else if (coordinateType == 5) {
      KeyValuePair<MutablePointSequence2D, double[]> pair = toPointSequence2DWithValues(udt.getStride(), numpt, data);
      return new MeasuredPolypoint2D(pair.getKey(), pair.getValue());

    } else if (coordinateType == 7) {
      KeyValuePair<PointList, double[]> pair = toPointSequence3DWithValues(udt.getStride(), numpt, data);
      return new MeasuredPolypoint3D(pair.getKey(), pair.getValue());
    }
    throw new IllegalArgumentException("Unknown coordinate type");
  }

  @Override
  public ILcdShapeList createMultiShape(MeasureAccess udt, PointListShape[] shapes) {
    // Combines already built shapes without reading coordinates.
    return new CompositeShape(shapes);
  }

  @Override
  public ILcdCurve createCompositeCurve(MeasureAccess udt, int numpt, double[] data) {
    // Treats the points as a chain of three-point Bezier segments in which each segment's end
    // point is the next one's start.
    int stride = udt.getStride();

    List<ILcdCurve> curves = new ArrayList<ILcdCurve>();

    int dataLength = stride * numpt;

    // The step of 2 * stride makes neighbouring segments share a point. Example with stride 2 and
    // numpt 5 (dataLength 10): i = 0 gives points 0-1-2, i = 4 gives points 2-3-4, and i = 8 stops
    // because 8 + 5 is not below 10.
    for (int i = 0; i + 2 * stride + 1 < dataLength; i += 2 * stride) {
      // Only x and y are read from each tuple, so any third or fourth value is ignored here.
      curves.add(new BezierSegment2D(data[i], data[i + 1],
                                     data[i + stride], data[i + stride + 1],
                                     data[i + 2 * stride], data[i + 2 * stride + 1], getGeodesy(udt)));
    }

    CompositeCurve copy;

    // A curve counts as closed when the first segment's start point equals the last segment's end
    // point; no segments (fewer than 3 points) means open.
    boolean isClosed = !curves.isEmpty() && curves.get(0).getStartPoint().equals(curves.get(curves.size() - 1).getEndPoint());
    if (isClosed) {
      // Closed chains get a geodesic composite curve built on the ellipsoid from getGeodesy; open
      // ones get a plain CompositeCurve.
      copy = new GeodesicCompositeCurve(getGeodesy(udt));
    } else {
      copy = new CompositeCurve();
    }

    // The segments are collected first because the container type depends on whether the chain
    // closes.
    copy.getCurves().addAll(curves);
    return copy;
  }

  @Override
  public CircularShape createCircle(MeasureAccess udt, double[] centerpos, double radius) {
    // Only the first two values of centerpos are used as the centre.
    return new GeodesicCircle(centerpos[0], centerpos[1], radius, getGeodesy(udt));
  }

  @Override
  public ILcdArc createEllipse(MeasureAccess udt, double[] centerpos, double opt_startAngle, double opt_sweepAngle, double width, double height, double angle) {
    return new Ellipse(centerpos[0], centerpos[1], opt_startAngle, opt_sweepAngle, width, height, angle, getGeodesy(udt));
  }

  @Override
  public Geometry2D createSector(MeasureAccess udt, double[] centerpos, double radius, double opt_startAngle, double opt_sweepAngle) {
      return new com.luciad.shape.shape2D.Ellipse2D2(centerpos[0], centerpos[1], radius, opt_startAngle, opt_sweepAngle, getGeodesy(udt));
  }

  @Override
  public CompoundShape createBuffer(MeasureAccess udt, ILcdShape shape, double bufferRadius) {
    // Copies only the x and y of each point of the input shape into a new polyline, so heights and
    // measures are not carried into the buffer.
    GeodesicPolyline3 geodesicPolyline2 = new GeodesicPolyline3();
    for (int i = 0; i < shape.getPointCount(); i++) {
      // Inserting at index i appends, because points are added in order starting from an empty
      // polyline.
      geodesicPolyline2.insert2DPoint(i, shape.getX(i), shape.getY(i));
    }
    return new BufferedShape(geodesicPolyline2, bufferRadius);
  }

  @Override
  public ILcdCompositeCurve createEmptyGeometry(MeasureAccess udt) {
    // An empty geometry is a composite curve with no curves that still carries an ellipsoid.
    return new GeodesicCompositeCurve(getGeodesy(udt));
  }

  /**
   * Returns the ellipsoid that is used for the given measure access.
   * By default, {@link com.luciad.geodesy.CustomEllipsoid#DEFAULT} is used for all shapes.
   * Subclasses can override this method to use another ellipsoid.
   *
   * @param udt the measure access that indicates the coordinate system
   * @return the ellipsoid to use
   */
  protected Ellipsoid getGeodesy(MeasureAccess udt) {
    // Ignores udt and returns the same ellipsoid for every call; it is called for each shape, and
    // once per Bezier segment in createCompositeCurve, so an override applies to all geodesic
    // shapes.
    return TLcdEllipsoid.DEFAULT;
  }

  private MutablePointSequence2D toPointSequence2D(int stride, int pointCount, double[] xy) {
    // The output arrays are sized by pointCount, not by xy.length, so a count larger than the
    // stored tuples runs past the end of xy.
    double[] x = new double[pointCount];
    double[] y = new double[pointCount];
    // srcIndex moves one whole tuple per point. Example with stride 3 (type 5): point i starts at
    // 3i, and offset 2, the measure, is skipped.
    for (int i = 0, srcIndex = 0; i < x.length; ++i, srcIndex += stride) {
      x[i] = xy[srcIndex + 0];
      y[i] = xy[srcIndex + 1];
    }
    return new PointArray2D(x, y, true);
  }

  private KeyValuePair<MutablePointSequence2D, double[]> toPointSequence2DWithValues(int stride, int pointCount, double[] xyz) {
    double[] x = new double[pointCount];
    double[] y = new double[pointCount];
    double[] z = new double[pointCount];
    // Offset 2 is copied into z, which for type 5 holds the measure and is returned separately
    // from the 2D sequence.
    for (int i = 0, srcIndex = 0; i < x.length; ++i, srcIndex += stride) {
      x[i] = xyz[srcIndex + 0];
      y[i] = xyz[srcIndex + 1];
      z[i] = xyz[srcIndex + 2];
    }
    return new KeyValuePair<MutablePointSequence2D, double[]>(new PointArray2D(x, y, false), z);
  }

  private PointList toPointSequence3D(int stride, int pointCount, double[] xyz) {
    double[] x = new double[pointCount];
    double[] y = new double[pointCount];
    double[] z = new double[pointCount];
    // Used for both type 3 and type 7 tuples; for type 7 the measure at offset 3 is left out.
    for (int i = 0, srcIndex = 0; i < x.length; ++i, srcIndex += stride) {
      x[i] = xyz[srcIndex + 0];
      y[i] = xyz[srcIndex + 1];
      z[i] = xyz[srcIndex + 2];
    }
    return new ArrayPointList(x, y, z, true);
  }

  private KeyValuePair<PointList, double[]> toPointSequence3DWithValues(int stride, int pointCount, double[] xyz) {
    double[] x = new double[pointCount];
    double[] y = new double[pointCount];
    double[] z = new double[pointCount];
    double[] values = new double[pointCount];
    // Needs a stride of at least 4, since offset 3 of each tuple is read as the measure.
    for (int i = 0, srcIndex = 0; i < x.length; ++i, srcIndex += stride) {
      x[i] = xyz[srcIndex + 0];
      y[i] = xyz[srcIndex + 1];
      z[i] = xyz[srcIndex + 2];
      values[i] = xyz[srcIndex + 3];
    }
    return new KeyValuePair<PointList, double[]>(new ArrayPointList(x, y, z, false), values);
  }
}
