/*
 * Turns flat coordinate arrays and a GeometryContext into LuciadLightspeed planar shapes. Each
 * vertex-based method branches on the context's coordinate type: type 1 and XYM give XY shapes,
 * and XYZ and XYZM give XYZ shapes, so any M value is dropped. Coordinates are interleaved, and
 * the context's coordinate count is the stride between points. Curves are chains of three-point
 * circular arcs, where each arc starts at the end of the one before it. The context's SRID and
 * bounds are not read here.
 */
package com.luciad.internal.ogc.wkbgeom;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdCompositeCurve;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYCircleBy3Points;
import com.luciad.shape.shape2D.TLcdXYCircularArcBy3Points;
import com.luciad.shape.shape2D.TLcdXYCompositeRing;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape2D.TLcdXYPolypoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.shape.shape3D.TLcdXYZPolypoint;

import java.util.List;

/**
 * ShapeBuilder that uses LuciadLightspeed shape objects from the common ("XY") planes. The returned shape objects are not thread-safe,
 * because ILcdPoint objects are mutable.
 */
public class PlanarShapeBuilder implements ShapeBuilder {

  /**
   * The bounds start as a zero-size box at (minX, minY) and are then grown to include (maxX,
   * maxY). For example, min (0, 0) and max (10, 5) give a box 10 wide and 5 high.
   */
  public ILcdBounds createBounds(GeometryContext aContext, double aMinX, double aMaxX, double aMinY, double aMaxY) {
    TLcdXYBounds bounds = new TLcdXYBounds(aMinX, aMinY, 0, 0);
    bounds.setToIncludePoint2D(aMaxX, aMaxY);
    return bounds;
  }

  public ILcdPoint createPoint(GeometryContext aContext, double[] aCoordinates) {
    // Only the first two or three entries of aCoordinates are read, so the array may also hold a
    // trailing M value.
    int coordType = aContext.getCoordinateType();
    // 1 = X,Y
    if (coordType == 1) {
      return new TLcdXYPoint(aCoordinates[0], aCoordinates[1]);

    } else if (coordType == GeometryContext.COORD_XYZ) {
      return new TLcdXYZPoint(aCoordinates[0], aCoordinates[1], aCoordinates[2]);

    } else if (coordType == GeometryContext.COORD_XYM) {
      // For XYM, index 2 holds M, and it is not read.
      return new TLcdXYPoint(aCoordinates[0], aCoordinates[1]);

    } else if (coordType == GeometryContext.COORD_XYZM) {
      // For XYZM, index 2 is Z and index 3 holds M, which is not read.
      return new TLcdXYZPoint(aCoordinates[0], aCoordinates[1], aCoordinates[2]);

    } else {
      // GeometryContext's count-deriving constructor rejects other codes, but its four-argument
      // constructor does not check the type, so this branch can still be reached.
      throw new IllegalArgumentException("Unknown coordinate type");
    }
  }

  public ILcdComplexPolygon createComplexPolygon(GeometryContext aContext, ILcdPolygon[] aParts) {
    return new TLcdComplexPolygon(aParts);
  }

  /**
   * For XYM the stride is 3 even though only X and Y are kept, so each point skips its M value.
   */
  public ILcdPolyline createPolyline(GeometryContext aContext, int aPointCount, double[] aCoordinates) {
    int coordType = aContext.getCoordinateType();
    if (coordType == 1) {
      return new TLcdXYPolyline(
          createPointList2D(aContext.getCoordinateCount(), aPointCount, aCoordinates)
      );
    } else if (coordType == GeometryContext.COORD_XYZ) {
      return new TLcdXYZPolyline(
          createPointList3D(aContext.getCoordinateCount(), aPointCount, aCoordinates)
      );
    } else if (coordType == GeometryContext.COORD_XYM) {
      return new TLcdXYPolyline(
          createPointList2D(aContext.getCoordinateCount(), aPointCount, aCoordinates)
      );
    } else if (coordType == GeometryContext.COORD_XYZM) {
      return new TLcdXYZPolyline(
          createPointList3D(aContext.getCoordinateCount(), aPointCount, aCoordinates)
      );
    } else {
      throw new IllegalArgumentException("Unknown coordinate type");
    }
  }

  public ILcdPolygon createPolygon(GeometryContext aContext, int aPointCount, double[] aCoordinates) {
    int coordType = aContext.getCoordinateType();

    int pointCount;
    // The ring's last point is taken to repeat its first. For example, a closed square given as 5
    // points becomes a 4-vertex polygon. With 3 or fewer points, all of them are kept.
    if (aPointCount > 3) {
      //Exclude the repeated first/last point
      pointCount = aPointCount - 1;
    } else {
      //Malformed; let TLcdXY{Z}Polygon deal with it
      pointCount = aPointCount;
    }

    if (coordType == 1) {
      return new TLcdXYPolygon(
          createPointList2D(aContext.getCoordinateCount(), pointCount, aCoordinates)
      );
    } else if (coordType == GeometryContext.COORD_XYZ) {
      return new TLcdXYZPolygon(
          createPointList3D(aContext.getCoordinateCount(), pointCount, aCoordinates)
      );
    } else if (coordType == GeometryContext.COORD_XYM) {
      return new TLcdXYPolygon(
          createPointList2D(aContext.getCoordinateCount(), pointCount, aCoordinates)
      );
    } else if (coordType == GeometryContext.COORD_XYZM) {
      return new TLcdXYZPolygon(
          createPointList3D(aContext.getCoordinateCount(), pointCount, aCoordinates)
      );
    } else {
      throw new IllegalArgumentException("Unknown coordinate type");
    }
  }

  public ILcdShape createPolypoint(GeometryContext aContext, int aPointCount, double[] aCoordinates) {
    int coordType = aContext.getCoordinateType();
    if (coordType == 1) {
      return new TLcdXYPolypoint(
          createPointList2D(aContext.getCoordinateCount(), aPointCount, aCoordinates)
      );
    } else if (coordType == GeometryContext.COORD_XYZ) {
      return new TLcdXYZPolypoint(
          createPointList3D(aContext.getCoordinateCount(), aPointCount, aCoordinates)
      );
    } else if (coordType == GeometryContext.COORD_XYM) {
      return new TLcdXYPolypoint(
          createPointList2D(aContext.getCoordinateCount(), aPointCount, aCoordinates)
      );
    } else if (coordType == GeometryContext.COORD_XYZM) {
      return new TLcdXYZPolypoint(
          createPointList3D(aContext.getCoordinateCount(), aPointCount, aCoordinates)
      );
    } else {
      throw new IllegalArgumentException("Unknown coordinate type");
    }
  }

  /**
   * The array is handed straight to the shape list, and the context is not consulted.
   */
  public ILcdShapeList createShapeList(GeometryContext aContext, ILcdShape[] aShapes) {
    return new TLcdShapeList(aShapes);
  }

  public ILcdCurve createCurve(GeometryContext aContext, int aPointCount, double[] aCoordinates) {
    //A curve is a list of at least 3 points where curves are defined by 3 points.
    if (aPointCount < 3) {
      throw new IllegalArgumentException("Circular string requires at least 3 point: " + aPointCount);
    }

    ILcdPoint[] points = createPoints(aContext, aPointCount, aCoordinates);
    if (points.length == 3) {
      //When 3 points are given we can have a circular arc or a circle.
      if (points[0].equals(points[2])) {
        return new TLcdXYCircleBy3Points(points[0], points[1], points[2]);
      } else {
        return new TLcdXYCircularArcBy3Points(points[0], points[1], points[2]);
      }
    } else {
      //More than 3 points means multiple arcs are combined to such a curve.
      TLcdCompositeCurve curve = new TLcdCompositeCurve();
      List<ILcdCurve> curves = curve.getCurves();

      ILcdPoint p0 = points[0];

      int i = 1;
      while (i < aPointCount) {
        ILcdPoint p1 = points[i++];
        ILcdPoint p2 = points[i++];

        curves.add(new TLcdXYCircularArcBy3Points(p0, p1, p2));
        p0 = p2;
      }
      return curve;
    }
  }

  /**
   * This uses the same arc chaining as createCurve, but the result is a composite ring. There is
   * no minimum count: 1 point gives a ring with no arcs, and 0 points makes points[0] throw.
   */
  public ILcdCompositeCurve createCompositeCurve(GeometryContext aContext, int aPointCount, double[] aCoordinates) {
    TLcdXYCompositeRing compositeRing = new TLcdXYCompositeRing();
    List<ILcdCurve> curves = compositeRing.getCurves();

    ILcdPoint[] points = createPoints(aContext, aPointCount, aCoordinates);
    ILcdPoint p0 = points[0];

    int i = 1;
    while (i < aPointCount) {
      ILcdPoint p1 = points[i++];
      ILcdPoint p2 = points[i++];

      curves.add(new TLcdXYCircularArcBy3Points(p0, p1, p2));
      p0 = p2;
    }
    return compositeRing;
  }

  // Private operations

  private ILcdPoint[] createPoints(GeometryContext aContext, int aPointCount, double[] aCoordinates) {
    // This is the same type dispatch as the list builders, but it returns bare point arrays so the
    // curve code can index individual points.
    int coordType = aContext.getCoordinateType();
    if (coordType == 1) {
      return createPointArray2D(aContext.getCoordinateCount(), aPointCount, aCoordinates);
    } else if (coordType == GeometryContext.COORD_XYZ) {
      return createPointArray3D(aContext.getCoordinateCount(), aPointCount, aCoordinates);
    } else if (coordType == GeometryContext.COORD_XYM) {
      return createPointArray2D(aContext.getCoordinateCount(), aPointCount, aCoordinates);
    } else if (coordType == GeometryContext.COORD_XYZM) {
      return createPointArray3D(aContext.getCoordinateCount(), aPointCount, aCoordinates);
    } else {
      throw new IllegalArgumentException("Unknown coordinate type");
    }
  }

  private ILcd2DEditablePointList createPointList2D(int aStride, int aPointCount, double[] aCoordinates) {
    ILcd2DEditablePoint[] points = createPointArray2D(aStride, aPointCount, aCoordinates);
    return new TLcd2DEditablePointList(points, false);
  }

  private ILcd2DEditablePoint[] createPointArray2D(int aStride, int aPointCount, double[] aCoordinates) {
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[aPointCount];
    // i counts points and c is the offset of point i's first value, so c always equals i times the
    // stride. With stride 3, point 2 reads indices 6 and 7 and skips 8. The array needs at least
    // (count - 1) * stride + 2 values.
    for (int i = 0, c = 0; i < aPointCount; i++, c += aStride) {
      points[i] = new TLcdXYPoint(aCoordinates[c], aCoordinates[c + 1]);
    }
    return points;
  }

  private ILcd3DEditablePointList createPointList3D(int aStride, int aPointCount, double[] aCoordinates) {
    ILcd3DEditablePoint[] points = createPointArray3D(aStride, aPointCount, aCoordinates);
    return new TLcd3DEditablePointList(points, false);
  }

  private ILcd3DEditablePoint[] createPointArray3D(int aStride, int aPointCount, double[] aCoordinates) {
    ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[aPointCount];
    // As in the 2D version, but three values are read per point, so the array needs at least
    // (count - 1) * stride + 3 values.
    for (int i = 0, c = 0; i < aPointCount; i++, c += aStride) {
      points[i] = new TLcdXYZPoint(aCoordinates[c], aCoordinates[c + 1], aCoordinates[c + 2]);
    }
    return points;
  }

}
