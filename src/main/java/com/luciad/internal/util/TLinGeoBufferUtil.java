/*
 * Computes the outline of a geobuffer (a base shape widened by a width) as a complex polygon,
 * either on an ellipsoid in lon/lat or in plain x/y. Each public entry point splits the base shape
 * into axis point lists, buffers each list with a JTS-style BufferOp driven by ellipsoidal or
 * Cartesian algorithms, and unions the pieces with a constructive geometry. For a base shape that
 * has an area, it then unions the base shape itself into the pieces. When an exception is thrown
 * or the result is empty, a geobuffer helper computes the contour instead. The ellipsoidal path
 * sends shapes near the poles, or with axes that double back, straight to that helper.
 */
package com.luciad.internal.util;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry2.ILinConstructiveGeometry;
import com.luciad.internal.geometry2.TLinCartesianConstructiveGeometry;
import com.luciad.internal.geometry2.TLinEllipsoidalConstructiveGeometry;
import com.luciad.internal.shape.shape2D.bufferop.BufferLineIntersector;
import com.luciad.internal.shape.shape2D.bufferop.BufferOp;
import com.luciad.internal.shape.shape2D.bufferop.CartesianBufferOpAlgorithms;
import com.luciad.internal.util.geobuffer.ALinGeoBufferHelper;
import com.luciad.internal.util.geobuffer.TLinLonLatGeoBufferHelper;
import com.luciad.internal.util.geobuffer.TLinXYGeoBufferHelper;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.util.TLcdConstant;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.noding.IntersectionAdder;
import com.vividsolutions.jts.noding.SimpleNoder;
import com.vividsolutions.jts.simplify.TopologyPreservingSimplifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TLinGeoBufferUtil {
  
  /**
   * Passed to EllipsoidalBufferAlgorithms as its segment length limit; only the ellipsoidal path
   * reads it.
   */
  private static final double maxSegmentLength = 50;
  private static final boolean verbose = true;
  
  /**
   * Throws IllegalArgumentException for a null buffer or an unsupported base shape. Otherwise it
   * always returns a contour, because every failure of the JTS route falls through to
   * TLinLonLatGeoBufferHelper. Polylines keep the buffer's end cap style, while polygons and
   * points always get style 1.
   */
  public static ILcdComplexPolygon getEllipsoidalBufferContour2D(ILcdGeoBuffer aBuffer, ILcdEllipsoid aEllipsoid, double aDistanceToTolerance) {
    if (aBuffer == null || !isShapeSupported(aBuffer.getBaseShape())) {
      throw new IllegalArgumentException("Base shape of geobuffer is not supported.");
    }
    ILcdComplexPolygon result = null;
    // When either check fires, result stays null and only the helper below runs.
    if (!isNearPole(aBuffer, aEllipsoid) && !hasDegenerateSegments(aBuffer)) {
      try {
        ILinConstructiveGeometry constructiveGeometry = new TLinEllipsoidalConstructiveGeometry(aEllipsoid, aDistanceToTolerance);
        ILcdShape contours = new TLcdShapeList();
        ILcdShape shape = aBuffer.getBaseShape();
        ILcdPointList[] pointlists = toLonLatPolylines(shape, aDistanceToTolerance, aEllipsoid);
        int endCapStyle = shape instanceof ILcdPolyline ? aBuffer.getEndCapStyle() : 1;
        for (ILcdPointList pointlist : pointlists) {
          ILcdComplexPolygon contour = createEllipsoidalBuffer(pointlist, aEllipsoid, aDistanceToTolerance, aBuffer.getWidth(), endCapStyle);
          // Contours starts as an empty shape list, so the first union simply yields the first
          // contour; later unions merge overlapping pieces into one shape.
          contours = constructiveGeometry.union(contours, contour);
        }
        if (toComplexPolygon(contours).getPointCount() > 0) {
          // Buffering a polygon's closed ring only gives a band around its outline. Unioning the
          // polygon itself back in fills the interior. Polylines, points and polygons with at most
          // two points have no area to add, so they are swapped for an empty list.
          if ((shape instanceof ILcdPolyline) || (shape instanceof ILcdPoint) || (shape instanceof ILcdPolygon && isDegenerate((ILcdPolygon) shape))) {
            shape = new TLcdShapeList();
          }
          result = toComplexPolygon(constructiveGeometry.union(shape, contours));
        }

      } catch (Exception e) {
      }
    }
    // Also reached when the try block threw: the catch above is empty and leaves result null.
    if (result == null || result.getPointCount() == 0) {
      ALinGeoBufferHelper helper = new TLinLonLatGeoBufferHelper(aDistanceToTolerance, aEllipsoid);
      result = helper.getBufferContour2D(aBuffer);
    }

    return result;
  }

  private static boolean isNearPole(ILcdGeoBuffer aBuffer, ILcdEllipsoid aEllipsoid) {
    // Converts the width into degrees of latitude by taking a quarter meridian, π·R/2, as 90
    // degrees. With R about 6,371 km, a 100 km width gives roughly 0.9°, so a shape whose top is
    // at 88.5° reaches 89.4° and counts as near the pole.
    double bufferWidth = aBuffer.getWidth() / (Math.PI * aEllipsoid.getAuxRadius() / 2.0) * 90;
    ILcdBounds bounds = aBuffer.getBaseShape().getBounds();
    double boundsTop = bounds.getLocation().getY() + bounds.getHeight();
    double boundsBottom = bounds.getLocation().getY();
    return boundsTop + bufferWidth >= 89 ||
           boundsBottom - bufferWidth <= -89;
  }

  /**
   * Checks if a point list of the shape returns to the point it came from.
   */
  private static boolean hasDegenerateSegments(ILcdShape aShape) {
    if (aShape instanceof ILcdGeoBuffer) {
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aShape;
      return hasDegenerateSegments(buffer.getBaseShape());
    } else if (aShape instanceof ILcdPointList) {
      ILcdPointList pointList = (ILcdPointList) aShape;
      for (int i = 1; i < pointList.getPointCount() - 1; i++) {
        ILcdPoint prev = pointList.getPoint(i - 1);
        ILcdPoint next = pointList.getPoint(i + 1);
        if (pointsEqual(prev, next)) {
          return true;
        }
      }
      return false;
    } else if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        if (hasDegenerateSegments(shapeList.getShape(i))) {
          return true;
        }
      }
      return false;
    } else {
      return false;
    }
  }

  private static boolean pointsEqual(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    // Compares squared planar distance, even for lon/lat points, so points closer than 1e-8
    // coordinate units count as equal. This matches the 1E08 precision grid used when buffering.
    return TLcdCartesian.squaredDistance2D(aPoint1, aPoint2) < 1e-16;
  }

  /**
   * Same flow as the ellipsoidal variant, but without the pole and spike pre-checks. On failure or
   * an empty result it falls back to TLinXYGeoBufferHelper.
   */
  public static ILcdComplexPolygon getCartesianBufferContour2D(ILcdGeoBuffer aBuffer, double aDistanceToTolerance) {
    if (aBuffer == null || !isShapeSupported(aBuffer.getBaseShape())) {
      throw new IllegalArgumentException("Base shape of geobuffer is not supported.");
    }
    ILcdComplexPolygon result = null;
    try {

      ILinConstructiveGeometry constructiveGeometry = new TLinCartesianConstructiveGeometry(aDistanceToTolerance);
      ILcdShape contours = new TLcdShapeList();

      ILcdShape shape = aBuffer.getBaseShape();
      ILcdPointList[] pointlists = toXYPolylines(shape, aDistanceToTolerance);
      int endCapStyle = shape instanceof ILcdPolyline ? aBuffer.getEndCapStyle() : 1;
      for (ILcdPointList pointlist : pointlists) {
        ILcdComplexPolygon contour = createCartesianBuffer(pointlist, aDistanceToTolerance, aBuffer.getWidth(), endCapStyle);
        contours = constructiveGeometry.union(contours, contour);
      }
      if (toComplexPolygon(contours).getPointCount() > 0) {
        if ((shape instanceof ILcdPolyline) || (shape instanceof ILcdPoint) || (shape instanceof ILcdPolygon && isDegenerate((ILcdPolygon) shape))) {
          shape = new TLcdShapeList();
        }
        result = toComplexPolygon(constructiveGeometry.union(shape, contours));
      }

    } catch (Exception e) {
    }
    if (result == null || result.getPointCount() == 0) {
      ALinGeoBufferHelper helper = new TLinXYGeoBufferHelper(aDistanceToTolerance);
      result = helper.getBufferContour2D(aBuffer);
    }

    return result;
  }

  /**
   * Shape lists are not accepted here, so both public methods reject them as base shapes, although
   * the polyline converters can recurse into them.
   */
  public static boolean isShapeSupported(ILcdShape aShape) {
    return aShape instanceof ILcdComplexPolygon ||
           aShape instanceof ILcdPolygon ||
           aShape instanceof ILcdPolyline ||
           aShape instanceof ILcdPoint;
  }

  /**
   * Flattens the shape into one complex polygon. Shape lists are merged recursively, ring by ring.
   * Any other shape type, such as a polyline or point, becomes an empty complex polygon, which the
   * callers then see as having no points.
   */
  private static ILcdComplexPolygon toComplexPolygon(ILcdShape aShape) {
    if (aShape instanceof ILcdComplexPolygon) {
      return (ILcdComplexPolygon) aShape;
    } else if (aShape instanceof ILcdPolygon) {
      ILcdPolygon polygon = (ILcdPolygon) aShape;
      return new TLcdComplexPolygon(new ILcdPolygon[]{polygon});
    } else if (aShape instanceof ILcdShapeList) {
      TLcdComplexPolygon complexPolygon = new TLcdComplexPolygon();
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        ILcdComplexPolygon part = toComplexPolygon(shapeList.getShape(i));
        for (int j = 0; j < part.getPolygonCount(); j++) {
          complexPolygon.addPolygon(part.getPolygon(j));
        }
      }
      return complexPolygon;
    } else {
      return new TLcdComplexPolygon();
    }
  }

  /**
   * A single point is doubled into a two-point axis, because a JTS LineString needs zero or at
   * least two coordinates. An empty list yields an empty complex polygon, which adds nothing to
   * the caller's union.
   */
  private static ILcdComplexPolygon createEllipsoidalBuffer(ILcdPointList aPointList, ILcdEllipsoid aEllipsoid, double aDistanceToTolerance, double aWidth, int aEndCapStyle) {
    if (aPointList.getPointCount() == 0) {
      return new TLcdComplexPolygon();
    }
    ILcdPointList axis = aPointList;
    if (aPointList.getPointCount() == 1) {
      axis = new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{aPointList.getPoint(0).cloneAs2DEditablePoint(), aPointList.getPoint(0).cloneAs2DEditablePoint()}, false);
    }

    // Use a normalized axis
    Coordinate[] axisCoords = new Coordinate[axis.getPointCount()];
    for (int i = 0; i < axisCoords.length; i++) {
      ILcdPoint point = axis.getPoint(i);
      axisCoords[i] = new Coordinate(point.getX(), point.getY());
    }
    // Rewrites each longitude relative to the previous normalized one, using the azimuth between
    // the original points, while keeping latitudes as they are; see normalizeAxisCoords.
    axisCoords = normalizeAxisCoords(axisCoords, aEllipsoid);

    // A fixed JTS precision model with scale 1E08 rounds coordinates to a grid of 1e-8 units.
    PrecisionModel precisionModel = new PrecisionModel(1E08);
    GeometryFactory factory = new GeometryFactory(precisionModel);

    LineString line = factory.createLineString(axisCoords);
    EllipsoidalBufferAlgorithms algorithms = new EllipsoidalBufferAlgorithms(aEllipsoid, maxSegmentLength);

    // The simplification tolerance is applied in the axis's own units, here degrees. A tolerance
    // of zero or less keeps every vertex.
    if (aDistanceToTolerance > 0) {
      line = (LineString) TopologyPreservingSimplifier.simplify(line, aDistanceToTolerance);
    }
    SimpleNoder noder = new SimpleNoder();
    // The noder finds self-intersections with the same ellipsoidal algorithms that BufferOp uses,
    // so intersections and offsets use the same geometry.
    noder.setSegmentIntersector(new IntersectionAdder(new BufferLineIntersector(algorithms)));
    BufferOp bufferOp = new BufferOp(line, noder, algorithms);
    bufferOp.setEndCapStyle(aEndCapStyle);

    Geometry geometry = null;
    try {
      // An ArrayIndexOutOfBoundsException from the buffer operation becomes an empty contour. If
      // every contour ends up empty, the caller falls back to its helper.
      geometry = bufferOp.getResultGeometry(aWidth);
    } catch (ArrayIndexOutOfBoundsException e) {
      return new TLcdComplexPolygon(new TLcdLonLatPolygon[0]);
    }
    Polygon[] polygons;
    // The result is either a collection or a single geometry. The casts assume every member is a
    // Polygon.
    if (geometry instanceof GeometryCollection) {
      GeometryCollection geometryCollection = (GeometryCollection) geometry;
      polygons = new Polygon[geometryCollection.getNumGeometries()];
      for (int i = 0; i < polygons.length; i++) {
        polygons[i] = (Polygon) geometryCollection.getGeometryN(i);
      }
    } else {
      polygons = new Polygon[]{(Polygon) geometry};
    }

    //we need to know exactly how much polygons this will represent, so we can preallocate properly.
    int ringCount = 0;
    // Each JTS polygon adds one exterior ring plus its holes. For example, one polygon with two
    // holes and one without give 1+2 + 1+0 = 4 rings, all flattened into one array.
    for (int i = 0; i < polygons.length; i++) {
      Polygon polygon = polygons[i];
      ringCount += 1 + polygon.getNumInteriorRing();
    }
    TLcdLonLatPolygon[] lonLatPolygons = new TLcdLonLatPolygon[ringCount];

    //create polygons
    int lonLatPolygonCounter = 0;
    for (int i = 0; i < polygons.length; i++) {
      Polygon polygon = polygons[i];
      // Each polygon's exterior ring is written first, followed by its interior rings, in JTS
      // order.
      lonLatPolygons[lonLatPolygonCounter++] = toLonLatPolygon(polygon.getExteriorRing(), aEllipsoid);
      for (int j = 0; j < polygon.getNumInteriorRing(); j++) {
        lonLatPolygons[lonLatPolygonCounter++] = toLonLatPolygon(polygon.getInteriorRingN(j), aEllipsoid);
      }
    }

    return new TLcdComplexPolygon(lonLatPolygons);
  }

  /**
   * Mirrors createEllipsoidalBuffer, with three differences: there is no longitude normalization,
   * the coordinates stay planar, and buffer exceptions are not caught here but reach the caller's
   * catch-all.
   */
  private static ILcdComplexPolygon createCartesianBuffer(ILcdPointList aPointList, double aDistanceToTolerance, double aWidth, int aEndCapStyle) {
    if (aPointList.getPointCount() == 0) {
      return new TLcdComplexPolygon();
    }
    ILcdPointList axis = aPointList;
    if (aPointList.getPointCount() == 1) {
      axis = new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{aPointList.getPoint(0).cloneAs2DEditablePoint(), aPointList.getPoint(0).cloneAs2DEditablePoint()}, false);
    }

    Coordinate[] axisCoords = new Coordinate[axis.getPointCount()];
    for (int i = 0; i < axisCoords.length; i++) {
      ILcdPoint point = axis.getPoint(i);
      axisCoords[i] = new Coordinate(point.getX(), point.getY());
    }

    PrecisionModel precisionModel = new PrecisionModel(1E08);
    GeometryFactory factory = new GeometryFactory(precisionModel);

    LineString line = factory.createLineString(axisCoords);
    CartesianBufferOpAlgorithms algorithms = new CartesianBufferOpAlgorithms();

    if (aDistanceToTolerance > 0) {
      line = (LineString) TopologyPreservingSimplifier.simplify(line, aDistanceToTolerance);
    }
    SimpleNoder noder = new SimpleNoder();
    noder.setSegmentIntersector(new IntersectionAdder(new BufferLineIntersector(algorithms)));
    BufferOp bufferOp = new BufferOp(line, noder, algorithms);
    bufferOp.setEndCapStyle(aEndCapStyle);

    Geometry geometry = bufferOp.getResultGeometry(aWidth);
    Polygon[] polygons;
    if (geometry instanceof GeometryCollection) {
      GeometryCollection geometryCollection = (GeometryCollection) geometry;
      polygons = new Polygon[geometryCollection.getNumGeometries()];
      for (int i = 0; i < polygons.length; i++) {
        polygons[i] = (Polygon) geometryCollection.getGeometryN(i);
      }
    } else {
      polygons = new Polygon[]{(Polygon) geometry};
    }

    //we need to know exactly how much polygons this will represent, so we can preallocate properly.
    int ringCount = 0;
    for (int i = 0; i < polygons.length; i++) {
      Polygon polygon = polygons[i];
      ringCount += 1 + polygon.getNumInteriorRing();
    }
    TLcdXYPolygon[] xyPolygons = new TLcdXYPolygon[ringCount];

    //create polygons
    int xyPolygonCounter = 0;
    for (int i = 0; i < polygons.length; i++) {
      Polygon polygon = polygons[i];
      xyPolygons[xyPolygonCounter++] = toXYPolygon(polygon.getExteriorRing());
      for (int j = 0; j < polygon.getNumInteriorRing(); j++) {
        xyPolygons[xyPolygonCounter++] = toXYPolygon(polygon.getInteriorRingN(j));
      }
    }

    return new TLcdComplexPolygon(xyPolygons);
  }

  /**
   * Gives the longitude/latitude polylines
   */
  private static ILcdPolyline[] toLonLatPolylines(ILcdShape aShape, double aTolerance, ILcdEllipsoid aEllipsoid) {
    ALinGeoBufferHelper helper = new TLinLonLatGeoBufferHelper(aTolerance, aEllipsoid);
    List<ILcdPolyline> polylines = new ArrayList<ILcdPolyline>();
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      int count = shapeList.getShapeCount();
      for (int i = 0; i < count; i++) {
        List<ILcdPolyline> lines = Arrays.asList(toLonLatPolylines(shapeList.getShape(i), aTolerance, aEllipsoid));
        polylines.addAll(lines);
      }
    } else if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = helper.cleanup((ILcdComplexPolygon) aShape);
      int count = complexPolygon.getPolygonCount();
      for (int i = 0; i < count; i++) {
        ILcdPolygon polygon = complexPolygon.getPolygon(i);
        ILcd2DEditablePointList points = toClosedPointList(polygon);
        polylines.add(new TLcdLonLatPolyline(points, aEllipsoid));
      }
    } else if (aShape instanceof ILcdPolygon) {
      ILcdPolygon polygon = (ILcdPolygon) aShape;
      if (!isDegenerate(polygon)) {
        polygon = helper.cleanup(polygon);
      }
      ILcd2DEditablePointList points = toClosedPointList(polygon);
      polylines.add(new TLcdLonLatPolyline(points, aEllipsoid));
    } else if (aShape instanceof ILcdPolyline) {
      ILcdPolyline polyline = (ILcdPolyline) aShape;
      polylines.add(polyline);
    } else if (aShape instanceof ILcdPolypoint) {
      ILcdPolypoint polypoint = (ILcdPolypoint) aShape;
      int count = polypoint.getPointCount();
      for (int i = 0; i < count; i++) {
        ILcdPoint point = polypoint.getPoint(i);
        ILcd2DEditablePointList points = new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{point.cloneAs2DEditablePoint(), point.cloneAs2DEditablePoint()}, false);
        polylines.add(new TLcdLonLatPolyline(points, aEllipsoid));
      }
    } else if (aShape instanceof ILcdPoint) {
      ILcdPoint point = (ILcdPoint) aShape;
      ILcd2DEditablePointList points = new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{point.cloneAs2DEditablePoint(), point.cloneAs2DEditablePoint()}, false);
      polylines.add(new TLcdLonLatPolyline(points, aEllipsoid));
    }
    return polylines.toArray(new ILcdPolyline[0]);
  }

  /**
   * Gives the x/y polylines
   */
  private static ILcdPolyline[] toXYPolylines(ILcdShape aShape, double aTolerance) {
    ALinGeoBufferHelper helper = new TLinXYGeoBufferHelper(aTolerance);
    List<ILcdPolyline> polylines = new ArrayList<>();
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      int count = shapeList.getShapeCount();
      for (int i = 0; i < count; i++) {
        List<ILcdPolyline> lines = Arrays.asList(toXYPolylines(shapeList.getShape(i), aTolerance));
        polylines.addAll(lines);
      }
    } else if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = helper.cleanup((ILcdComplexPolygon) aShape);
      int count = complexPolygon.getPolygonCount();
      for (int i = 0; i < count; i++) {
        ILcdPolygon polygon = complexPolygon.getPolygon(i);
        ILcd2DEditablePointList points = toClosedPointList(polygon);
        polylines.add(new TLcdXYPolyline(points));
      }
    } else if (aShape instanceof ILcdPolygon) {
      ILcdPolygon polygon = (ILcdPolygon) aShape;
      if (!isDegenerate(polygon)) {
        polygon = helper.cleanup(polygon);
      }
      ILcd2DEditablePointList points = toClosedPointList(polygon);
      polylines.add(new TLcdXYPolyline(points));
    } else if (aShape instanceof ILcdPolyline) {
      ILcdPolyline polyline = (ILcdPolyline) aShape;
      polylines.add(polyline);
    } else if (aShape instanceof ILcdPolypoint) {
      ILcdPolypoint polypoint = (ILcdPolypoint) aShape;
      int count = polypoint.getPointCount();
      for (int i = 0; i < count; i++) {
        ILcdPoint point = polypoint.getPoint(i);
        ILcd2DEditablePointList points = new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{point.cloneAs2DEditablePoint(), point.cloneAs2DEditablePoint()}, false);
        polylines.add(new TLcdXYPolyline(points));
      }
    } else if (aShape instanceof ILcdPoint) {
      ILcdPoint point = (ILcdPoint) aShape;
      ILcd2DEditablePointList points = new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{point.cloneAs2DEditablePoint(), point.cloneAs2DEditablePoint()}, false);
      polylines.add(new TLcdXYPolyline(points));
    }
    return polylines.toArray(new ILcdPolyline[0]);
  }

  /**
   * Appends a copy of the first point so the ring is closed as a line: A,B,C becomes A,B,C,A. A
   * polygon with at most two points stays open, so A,B remains A,B. Every point is cloned, so the
   * input polygon is never modified.
   */
  private static ILcd2DEditablePointList toClosedPointList(ILcdPolygon aPolygon) {
    int count = aPolygon.getPointCount();
    boolean incomplete = isDegenerate(aPolygon);
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[incomplete ? count : count + 1];
    for (int i = 0; i < count; i++) {
      points[i] = aPolygon.getPoint(i).cloneAs2DEditablePoint();
    }
    if (!incomplete) {
      points[count] = aPolygon.getPoint(0).cloneAs2DEditablePoint();
    }
    return new TLcd2DEditablePointList(points, false);
  }

  private static TLcdXYPolygon toXYPolygon(LineString aLineString) {
    // JTS rings repeat their first coordinate at the end, and that closing point is copied into
    // the polygon as well.
    Coordinate[] coordinates = aLineString.getCoordinates();
    TLcd2DEditablePointList points = new TLcd2DEditablePointList();
    for (int i = 0; i < coordinates.length; i++) {
      Coordinate coordinate = coordinates[i];
      points.insert2DPoint(i, coordinate.x, coordinate.y);
    }
    return new TLcdXYPolygon(points);
  }

  /**
   * The first coordinate is copied unchanged, which assumes at least one coordinate;
   * createEllipsoidalBuffer always passes two or more. Each later longitude is placed relative to
   * the previous normalized longitude, while the azimuth is measured between the original,
   * unnormalized points.
   */
  private static Coordinate[] normalizeAxisCoords(Coordinate[] aAxisCoords, ILcdEllipsoid aEllipsoid) {
    Coordinate[] normalizedCoordinates = new Coordinate[aAxisCoords.length];
    normalizedCoordinates[0] = new Coordinate(aAxisCoords[0]);

    for (int i = 1; i < aAxisCoords.length; i++) {
      Coordinate previousCoord = aAxisCoords[i - 1];
      Coordinate previousNormalized = normalizedCoordinates[i - 1];
      Coordinate currentCoord = aAxisCoords[i];
      // radians to degrees
      double azimuth = aEllipsoid.forwardAzimuth2D(previousCoord.x, previousCoord.y, currentCoord.x, currentCoord.y) * TLcdConstant.RAD2DEG;
      normalizedCoordinates[i] = new Coordinate(EllipsoidalBufferAlgorithms.normalizeLongitude(currentCoord.x, previousNormalized.x, azimuth), currentCoord.y);
    }
    return normalizedCoordinates;
  }

  private static TLcdLonLatPolygon toLonLatPolygon(LineString aLineString, ILcdEllipsoid
      aEllipsoid) {
    Coordinate[] coordinates = aLineString.getCoordinates();
    // The LonLatPointList factory makes every inserted point a TLcdLonLatPoint.
    TLcd2DEditablePointList points = new LonLatPointList();
    for (int i = 0; i < coordinates.length; i++) {
      Coordinate coordinate = coordinates[i];
      points.insert2DPoint(i, coordinate.x, coordinate.y);
    }
    return new TLcdLonLatPolygon(points, aEllipsoid);
  }

  /**
   * A polygon with two or fewer points encloses no area. Such polygons are neither cleaned up nor
   * closed, and their own shape is not unioned into the result.
   */
  private static boolean isDegenerate(ILcdPolygon aPolygon) {
    return aPolygon.getPointCount() <= 2;
  }

  /**
   * Overrides the point factory so that points created by insert2DPoint are lon/lat points rather
   * than the base class's default.
   */
  private static class LonLatPointList extends TLcd2DEditablePointList {

    public LonLatPointList() {
    }

    public LonLatPointList(ILcd2DEditablePoint[] a2DEditablePoints, boolean aDeepCopy) {
      super(a2DEditablePoints, aDeepCopy);
    }

    @Override
    protected ILcd2DEditablePoint create2DEditablePoint(double aX, double aY) {
      return new TLcdLonLatPoint(aX, aY);
    }
  }
}
