/*
 * Turns decoded geometry values into shape objects. A reader passes a CoordinateContext and flat
 * coordinate arrays, and each create method picks a 2D, 3D or measured shape class from the
 * context's coordinate type. Point-list shapes go through four private builders. Each builder
 * walks the flat array with the context's dimension as stride and splits it into separate x, y, z
 * and measure arrays. createPolygon and createComposite only wrap shape arrays they are given, so
 * rings and parts must be built first, for example with createRing.
 */
package com.luciad.internal.format.binary;

import com.luciad.format.database.measure.MeasuredPoint2DAlt;
import com.luciad.format.database.measure.MeasuredPoint3DAlt;
import com.luciad.format.database.measure.MeasuredPointLine2D;
import com.luciad.format.database.measure.MeasuredPolygon2DAlt;
import com.luciad.format.database.measure.MeasuredPolygon3DAlt;
import com.luciad.format.database.measure.MeasuredPolyline2DAlt;
import com.luciad.format.database.measure.MeasuredPolyline3DAlt;
import com.luciad.format.database.measure.MeasuredPolypoint3DAlt;
import com.luciad.internal.shape.polyline.ArrayPointList;
import com.luciad.internal.shape.shape2D.PointArray2D;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.Ellipse;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.EllipseArc;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.geodesic.PointList;
import com.luciad.shape.geodesic.PointListShape2;
import com.luciad.shape.geodesic.Polygon3D;
import com.luciad.shape.geodesic.Polyline3D;
import com.luciad.shape.shape2D.AreaShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.CircleShape2D;
import com.luciad.shape.shape2D.CircularArc3Points2;
import com.luciad.shape.shape2D.Ellipse2;
import com.luciad.shape.shape2D.EllipticalArc;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.Polyline2D2;
import com.luciad.shape.shape2D.Polypoint2D;
import com.luciad.util.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class DefaultShapeFactory2 implements ShapeFactory {

  // When set, XYM and XYZM coordinates yield measured points, polylines and rings; otherwise the measure is dropped.
  private boolean withMeasures;

  public boolean isWithMeasures() {
    return withMeasures;
  }

  /**
   * The flag is read on every create call, so a change applies to shapes built afterwards; shapes
   * already returned keep their classes.
   */
  public void setWithMeasures(boolean aWithM) {
    withMeasures = aWithM;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdBounds createBounds(CoordinateContext coordinateContext, double x, double width, double y, double height) {
    // Starts from a zero-size box at (x, y) and grows it to include the opposite corner. For
    // example, x=10, width=5, y=20, height=3 gives a box from (10, 20) to (15, 23). The parameters
    // come as x, width, y, height, not x, y, width, height.
    ILcd2DEditableBounds aBounds = new TLcdXYBounds(x, y, 0, 0);
    aBounds.setToIncludePoint2D(x + width, y + height);
    return aBounds;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdPoint createPoint(CoordinateContext coordinateContext, double[] coordinates) {
    // Reads the point that starts at the first array element.
    return createPointAt(coordinateContext, coordinates, 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdPoint createPointAt(CoordinateContext coordinateContext, double[] coordinates, int offset) {
    // offset is an array position, not a point number, so the second point of a flat XYZ array
    // starts at offset 3. The number of values read follows the type: 2 for XY, 3 for XYZ and XYM,
    // 4 for XYZM.
    if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XY) {
      return new MutablePoint2D(coordinates[offset], coordinates[offset + 1]);
    } else if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XYZ) {
      return new Point3D(coordinates[offset], coordinates[offset + 1], coordinates[offset + 2]);
    } else if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XYM) {
      // Without measures the value at offset + 2 is skipped and a plain 2D point results.
      if (withMeasures) {
        return new MeasuredPoint2DAlt(coordinates[offset], coordinates[offset + 1], coordinates[offset + 2]);
      } else {
        return new MutablePoint2D(coordinates[offset], coordinates[offset + 1]);
      }
    } else if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XYZM) {
      // Without measures only x, y and z are kept, so XYZM values (1, 2, 3, 9) become the 3D point
      // (1, 2, 3).
      if (withMeasures) {
        return new MeasuredPoint3DAlt(coordinates[offset], coordinates[offset + 1], coordinates[offset + 2], coordinates[offset + 3]);
      } else {
        return new Point3D(coordinates[offset], coordinates[offset + 1], coordinates[offset + 2]);
      }
    }
    // Reached for any type code other than the four above; the four-argument CoordinateContext
    // constructor does not check the code.
    throw new IllegalArgumentException("Unknown coordinate type");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdComplexPolygon createPolygon(CoordinateContext coordinateContext, ILcdPolygon[] rings) {
    // Wraps rings already built by the caller; the coordinate context is not read.
    return new TLcdComplexPolygon(rings);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Ellipse2D2 createPolyline(CoordinateContext coordinateContext, int ringPoints, double[] ringCoordinates) {
    // ringPoints counts points, not values. The builders step through ringCoordinates with the
    // context's dimension as stride, so an XYZ line of 4 points reads 12 values.
    if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XY) {
      return new Polyline2D2(buildXY(coordinateContext.getDimension(), ringPoints, ringCoordinates));
    } else if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XYZ) {
      return new Polyline3D(buildXYZ(coordinateContext.getDimension(), ringPoints, ringCoordinates));
    } else if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XYM) {
      if (withMeasures) {
        // The pair holds the 2D vertices as key and one measure per vertex as value, matched by
        // index.
        KeyValuePair<MutablePointSequence2D, double[]> xyMeas = buildXYM(coordinateContext.getDimension(), ringPoints, ringCoordinates);
        return new MeasuredPolyline2DAlt(xyMeas.getKey(), xyMeas.getValue());
      } else {
        return new Polyline2D2(buildXY(coordinateContext.getDimension(), ringPoints, ringCoordinates));
      }
    } else if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XYZM) {
      if (withMeasures) {
        KeyValuePair<PointList, double[]> xyzMeas = buildXYZM(coordinateContext.getDimension(), ringPoints, ringCoordinates);
        return new MeasuredPolyline3DAlt(xyzMeas.getKey(), xyzMeas.getValue());
      } else {
        return new Polyline3D(buildXYZ(coordinateContext.getDimension(), ringPoints, ringCoordinates));
      }
    }
    throw new IllegalArgumentException("Unknown coordinate type");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdPolygon createRing(CoordinateContext coordinateContext, int ringPoints, double[] ringCoordinates) {
    // For more than three points, the last stored point is left out of plain rings: a 5-point XY
    // ring builds a polygon from the first 4 vertices. Rings of three or fewer points keep every
    // point.
    int trim = 0;
    if (ringPoints > 3) {
      trim = 1;
    }
    if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XY) {
      return new Polygon2D2(buildXY(coordinateContext.getDimension(), ringPoints - trim, ringCoordinates));
    } else if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XYZ) {
      return new Polygon3D(buildXYZ(coordinateContext.getDimension(), ringPoints - trim, ringCoordinates));
    } else if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XYM) {
      if (withMeasures) {
        KeyValuePair<MutablePointSequence2D, double[]> xyMeas = buildXYM(coordinateContext.getDimension(), ringPoints, ringCoordinates);
        return new MeasuredPolygon2DAlt(xyMeas.getKey(), xyMeas.getValue());
      } else {
        return new Polygon2D2(buildXY(coordinateContext.getDimension(), ringPoints - trim, ringCoordinates));
      }
    } else if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XYZM) {
      if (withMeasures) {
        KeyValuePair<PointList, double[]> xyzMeas = buildXYZM(coordinateContext.getDimension(), ringPoints, ringCoordinates);
        return new MeasuredPolygon3DAlt(xyzMeas.getKey(), xyzMeas.getValue());
      } else {
        return new Polygon3D(buildXYZ(coordinateContext.getDimension(), ringPoints - trim, ringCoordinates));
      }
    }
    throw new IllegalArgumentException("Unknown coordinate type");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdShape createPatch(CoordinateContext coordinateContext, int ringPoints, double[] ringCoordinates) {
    if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XY) {
      return new Polypoint2D(buildXY(coordinateContext.getDimension(), ringPoints, ringCoordinates));
    } else if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XYZ) {
      return new PointListShape2(buildXYZ(coordinateContext.getDimension(), ringPoints, ringCoordinates));
    } else if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XYM) {
      // Unlike points, polylines and rings, this method keeps measures for XYM and XYZM whatever
      // withMeasures is set to.
      KeyValuePair<MutablePointSequence2D, double[]> xyMeas = buildXYM(coordinateContext.getDimension(), ringPoints, ringCoordinates);
      return new MeasuredPointLine2D(xyMeas.getKey(), xyMeas.getValue());
    } else if (coordinateContext.getCoordinateType() == CoordinateContext.COORD_TYPE_XYZM) {
      KeyValuePair<PointList, double[]> xyzMeas = buildXYZM(coordinateContext.getDimension(), ringPoints, ringCoordinates);
      return new MeasuredPolypoint3DAlt(xyzMeas.getKey(), xyzMeas.getValue());
    }
    throw new IllegalArgumentException("Unknown coordinate type");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdCompositeCurve createComposite(CoordinateContext coordinateContext, ILcdShape[] shapes) {
    // Wraps the given parts as they are; the context is not read.
    return new CompositeShape(shapes);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdCurve createCompositeCurve(CoordinateContext coordinateContext, int ringPoints, double[] coordinates) {
    // Only x and y of each point are read, so the stride skips any z or m value.
    int stride = coordinateContext.getDimension();

    // Every arc takes three points and shares its end point with the next arc
    List<ILcdCurve> segments = new ArrayList<>();
    int last = ringPoints * stride;
    // Steps two points at a time and stops when no full three-point group remains. With 5 XY
    // points (last = 10) it builds arcs from points 0-1-2 and 2-3-4. With 4 points it builds one
    // arc and point 3 is not used.
    for (int i = 0; i + 2 * stride + 1 < last; i += 2 * stride) {
      segments.add(new CircularArc3Points2(coordinates[i], coordinates[i + 1],
                                           coordinates[i + stride], coordinates[i + stride + 1],
                                           coordinates[i + 2 * stride], coordinates[i + 2 * stride + 1]));
    }

    CompositeCurve shape;
    // A chain whose first start point equals its last end point becomes an AreaShape. Any other
    // chain, including one with no arcs, becomes a plain CompositeCurve.
    boolean isClosed = !segments.isEmpty() && segments.get(0).getStartPoint().equals(segments.get(segments.size() - 1).getEndPoint());
    if (isClosed) {
      shape = new AreaShape();
    } else {
      shape = new CompositeCurve();
    }
    // Arcs are added in reading order, so each arc's end meets the next arc's start.
    shape.getCurves().addAll(segments);
    return shape;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdCircle createCircle(CoordinateContext coordinateContext, double[] coordinates, double radius) {
    // Only coordinates[0] and [1] are read as the center, whatever the context's dimension, so the
    // result is always 2D.
    return new CircleShape2D(coordinates[0], coordinates[1], radius);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Ellipse createEllipse(CoordinateContext coordinateContext, double[] coordinates, double axisA, double axisB, double rotation) {
    // The center is read as in createCircle; axisA, axisB and rotation are passed through
    // unchanged.
    return new Ellipse2(coordinates[0], coordinates[1], axisA, axisB, rotation);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public EllipseArc createEllipticalArc(CoordinateContext coordinateContext, double[] coordinates, double axisA, double axisB, double rotation, double startAngle, double arcAngle) {
    // startAngle and arcAngle are passed on with the ellipse values, unchanged.
    return new EllipticalArc(coordinates[0], coordinates[1], axisA, axisB, rotation, startAngle, arcAngle);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Geometry2D createEmptyCurve(CoordinateContext coordinateContext) {
    // An AreaShape with no curves added.
    return new AreaShape();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CompoundShape createBuffer(CoordinateContext coordinateContext, Ellipse2D2 segment, double bufferRadius) {
    // Every call throws, whatever the segment or radius.
    throw new UnsupportedOperationException("XY buffers are not supported");
  }

  /**
   * Copies x and y out of an interleaved array: point i starts at i * stride, and any values after
   * the first two are skipped. With stride 4 and 2 points it reads coordinates[0], [1], [4] and
   * [5]. The array needs at least (valueCount - 1) * stride + 2 values, or an
   * ArrayIndexOutOfBoundsException follows.
   */
  private MutablePointSequence2D buildXY(int stride, int valueCount, double[] coordinates) {
    double[] x = new double[valueCount];
    double[] y = new double[valueCount];

    for (int i = 0, j = 0; i < valueCount; i++, j += stride) {
      x[i] = coordinates[j];
      y[i] = coordinates[j + 1];
    }
    return new PointArray2D(x, y, false);
  }

  /**
   * Works like buildXY but also takes the third value of each point as its measure; with XYM input
   * the stride is 3.
   */
  private KeyValuePair<MutablePointSequence2D, double[]> buildXYM(int stride, int valueCount, double[] coordinates) {
    double[] x = new double[valueCount];
    double[] y = new double[valueCount];
    double[] m = new double[valueCount];

    for (int i = 0, j = 0; i < valueCount; i++, j += stride) {
      x[i] = coordinates[j];
      y[i] = coordinates[j + 1];
      m[i] = coordinates[j + 2];
    }
    return new KeyValuePair<>(new PointArray2D(x, y, false), m);
  }

  /**
   * Takes the first three values of each point; for XYZM input (stride 4) this drops the measure
   * at position 3.
   */
  private PointList buildXYZ(int stride, int valueCount, double[] coordinates) {
    double[] x = new double[valueCount];
    double[] y = new double[valueCount];
    double[] z = new double[valueCount];

    for (int i = 0, j = 0; i < valueCount; i++, j += stride) {
      x[i] = coordinates[j];
      y[i] = coordinates[j + 1];
      z[i] = coordinates[j + 2];
    }
    return new ArrayPointList(x, y, z, false);
  }

  /**
   * Splits each 4-value point into x, y, z and measure; the point list and the measure array both
   * have valueCount entries, matched by index.
   */
  private KeyValuePair<PointList, double[]> buildXYZM(int stride, int valueCount, double[] coordinates) {
    double[] x = new double[valueCount];
    double[] y = new double[valueCount];
    double[] z = new double[valueCount];
    double[] m = new double[valueCount];

    for (int i = 0, j = 0; i < valueCount; i++, j += stride) {
      x[i] = coordinates[j];
      y[i] = coordinates[j + 1];
      z[i] = coordinates[j + 2];
      m[i] = coordinates[j + 3];
    }
    return new KeyValuePair<>(new ArrayPointList(x, y, z, false), m);
  }
}
