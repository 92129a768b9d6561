/*
 * Builds buffer polygons around points, lines and polygons, either on an ellipsoid or in the
 * plane. Each public entry point checks the base shape of a compound shape and splits it into line
 * parts. It buffers each part through a BufferOp with a matching noder and line algorithms, then
 * unites the part buffers, plus the base shape's own area, with a shape combiner. Geodesic rings
 * are rebuilt from geodesic points and planar rings from plain vertex lists. If that pipeline
 * throws or yields no points, or a geodesic shape is near a pole or has a spike, a resampler
 * discretizes the compound shape instead.
 */
package com.luciad.internal.util;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geometry.cartesian.CartesianGeometry;
import com.luciad.internal.shape.shape2D.bufferop.BufferLineIntersector;
import com.luciad.internal.shape.shape2D.bufferop.BufferOp;
import com.luciad.internal.shape.shape2D.bufferop.CartesianBufferOpAlgorithms;
import com.luciad.internal.topology.CartesianShapeCombiner;
import com.luciad.internal.topology.GeodesicShapeCombiner;
import com.luciad.internal.topology.ShapeCombiner;
import com.luciad.internal.util.resampling.CartesianResampler;
import com.luciad.internal.util.resampling.GeodesicResampler;
import com.luciad.internal.util.resampling.Resampler;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ComplexPolygon;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.VertexList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryCollection;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.noding.IntersectionAdder;
import org.locationtech.jts.noding.SimpleNoder;
import org.locationtech.jts.simplify.TopologyPreservingSimplifier;

public class GeodesicBuffer {

  private static final double DEFAULT_LIMIT = 50.0;
  private static final boolean CLOSE_RINGS = true;
  /**
   * Quadrant segment count used by the overloads that take no such argument.
   */
  private static final int DEFAULT_QUADRANT_SEGMENTS = 8;

  /**
   * Buffers the compound shape's base shape on the given ellipsoid by the compound's width;
   * aAccuracy drives the combiner, the resampler and the line simplification tolerance. Throws
   * IllegalArgumentException for a null compound or for a base shape that isBufferable rejects;
   * every other failure ends in the resampler result.
   */
  public static com.luciad.shape.ILcdComplexPolygon geodesicBuffer(com.luciad.shape.CompoundShape compoundShape, Ellipsoid aEllipsoid, double aAccuracy, int aQuadrantSegments) {
    if (compoundShape == null || !isBufferable(compoundShape.getBaseShape())) {
      throw new IllegalArgumentException("Base shape of geobuffer is not supported.");
    }
    com.luciad.shape.ILcdComplexPolygon bufferedShape = null;
    // Shapes whose buffer reaches within one degree of a pole, or that double back on themselves,
    // skip the line-buffer pipeline and go straight to the resampler.
    if (!isNearPole(compoundShape, aEllipsoid) && !hasSpike(compoundShape)) {
      try {
        ShapeCombiner combiner = new GeodesicShapeCombiner(aEllipsoid, aAccuracy);
        // Empty accumulator; each part buffer is united into it in turn.
        com.luciad.shape.ILcdShape res = new CompositeShape();
        com.luciad.shape.ILcdShape baseShape = compoundShape.getBaseShape();
        // The width is passed only so that near-duplicate points can be dropped from Ellipse2D2
        // parts.
        Ellipse2D2[] shapes = splitGeodesic(baseShape, aAccuracy, aEllipsoid, compoundShape.getWidth());
        // Only an Ellipse2D2 base shape uses the compound's end cap style; closed outlines and
        // point parts get style 1.
        int endCapStyle = baseShape instanceof Ellipse2D2 ? compoundShape.getEndCapStyle() : 1;
        for (Ellipse2D2 shape : shapes) {
          com.luciad.shape.ILcdComplexPolygon lineBuffer = geodesicLineBuffer(shape, aEllipsoid, aAccuracy, compoundShape.getWidth(), endCapStyle, aQuadrantSegments);
          res = combiner.union(res, lineBuffer);
        }
        // An empty union means nothing was buffered, so bufferedShape stays null and the fallback
        // runs.
        if (toPolygonShape(res).getPointCount() > 0) {
          // Parts are buffered as lines, so a closed polygon gives only a band along its outline;
          // uniting with the base shape fills the interior. Ellipse2D2 shapes, points and polygons
          // of at most two points enclose no area, so an empty shape is united instead.
          if (baseShape instanceof Ellipse2D2 || baseShape instanceof com.luciad.shape.ILcdPoint || (baseShape instanceof ILcdPolygon && isDegenerate((ILcdPolygon) baseShape))) {
            baseShape = new CompositeShape();
          }
          res = combiner.union(baseShape, res);
          bufferedShape = toPolygonShape(res);
        }
      } catch (Exception e) {
        // falls back to the resampled buffer below
      }
    }
    // Also reached when the pole or spike check skipped the pipeline.
    if (bufferedShape == null || bufferedShape.getPointCount() == 0) {
      GeodesicResampler resampler = new GeodesicResampler(aAccuracy, aEllipsoid);
      bufferedShape = resampler.discretize(compoundShape);
    }
    return bufferedShape;
  }

  public static com.luciad.shape.ILcdComplexPolygon geodesicBuffer(com.luciad.shape.CompoundShape compoundShape, Ellipsoid aEllipsoid, double aAccuracy) {
    return geodesicBuffer(compoundShape, aEllipsoid, aAccuracy, DEFAULT_QUADRANT_SEGMENTS);
  }

  /**
   * Converts the width to degrees by taking a quarter meridian, πR/2, as 90 degrees, then widens
   * the base bounds by that amount. Example: R = 6371000 m and width 100000 m give about 0.9
   * degrees, so a shape reaching 88.2 degrees north tests 89.1, which is at or past the 89 degree
   * limit and returns true.
   */
  private static boolean isNearPole(com.luciad.shape.CompoundShape compoundShape, Ellipsoid aEllipsoid) {
    // buffer width expressed in degrees of latitude
    double delta = compoundShape.getWidth() / (Math.PI * aEllipsoid.getRadius() / 2.0) * 90.0;
    com.luciad.shape.ILcdShape baseShape = compoundShape.getBaseShape();
    ILcdBounds baseBounds = baseShape.getBounds();
    double max = baseBounds.getLocation().getY() + baseBounds.getHeight();
    double min = baseBounds.getLocation().getY();
    return max + delta >= 89. || min - delta <= -89.;
  }

  /**
   * Returns true if the shape contains a spike
   *
   * @param aShape a shape
   */
  private static boolean hasSpike(com.luciad.shape.ILcdShape aShape) {
    // Compound shapes are checked through their base shape, and shape lists through each member;
    // any other shape type counts as spike-free.
    if (aShape instanceof com.luciad.shape.CompoundShape) {
      com.luciad.shape.CompoundShape compound = (com.luciad.shape.CompoundShape) aShape;
      return hasSpike(compound.getBaseShape());
    } else if (aShape instanceof ILcdPointList) {
      ILcdPointList polyline = (ILcdPointList) aShape;
      // A spike is a vertex whose two neighbours coincide, as in A, B, A, where the path turns
      // straight back. Lists of fewer than three points never enter the loop.
      for (int i = 1; i < polyline.getPointCount() - 1; i++) {
        if (isCoincident(polyline.getPoint(i - 1), polyline.getPoint(i + 1))) {
          return true;
        }
      }
      return false;
    } else if (aShape instanceof ILcdShapeList) {
      ILcdShapeList multi = (ILcdShapeList) aShape;
      for (int i = 0; i < multi.getShapeCount(); i++) {
        if (hasSpike(multi.getShape(i))) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  /**
   * Coincidence means a Cartesian distance below 1e-16 in coordinate units, so only practically
   * identical points match.
   */
  private static boolean isCoincident(com.luciad.shape.ILcdPoint first, com.luciad.shape.ILcdPoint second) {
    return CartesianGeometry.distance(first, second) < 1.e-16;
  }

  /**
   * Points also count as near when their geodesic distance is below a millionth of the buffer
   * width; for a 1000 m width that is 1 mm.
   */
  private static boolean isNear(com.luciad.shape.ILcdPoint aFirst, com.luciad.shape.ILcdPoint aSecond, double aWidth, Ellipsoid aEllipsoid) {
    return isCoincident(aFirst, aSecond) || aEllipsoid.geodesicDistance(aFirst, aSecond) < aWidth * 1.e-6;
  }

  /**
   * Planar counterpart of geodesicBuffer: the same splitting, buffering, union and fallback steps,
   * using the Cartesian combiner, resampler and buffer algorithms, and without the pole and spike
   * checks.
   */
  public static com.luciad.shape.ILcdComplexPolygon planarBuffer(com.luciad.shape.CompoundShape compoundShape, double aAccuracy, int aQuadrantSegments) {
    if (compoundShape == null || !isBufferable(compoundShape.getBaseShape())) {
      throw new IllegalArgumentException("Base shape of geobuffer is not supported.");
    }
    com.luciad.shape.ILcdComplexPolygon bufferedShape = null;
    try {
      ShapeCombiner combiner = new CartesianShapeCombiner(aAccuracy);
      com.luciad.shape.ILcdShape res = new com.luciad.shape.CompositeShape();
      com.luciad.shape.ILcdShape baseShape = compoundShape.getBaseShape();
      Ellipse2D2[] shapes = splitPlanar(baseShape, aAccuracy);
      int endCapStyle = baseShape instanceof com.luciad.shape.Ellipse2D2 ? compoundShape.getEndCapStyle() : 1;
      for (com.luciad.shape.Ellipse2D2 shape : shapes) {
        com.luciad.shape.ILcdComplexPolygon lineBuffer = planarLineBuffer(shape, aAccuracy, compoundShape.getWidth(), endCapStyle, aQuadrantSegments);
        res = combiner.union(res, lineBuffer);
      }
      if (toPolygonShape(res).getPointCount() > 0) {
        if (baseShape instanceof com.luciad.shape.Ellipse2D2 || baseShape instanceof com.luciad.shape.ILcdPoint || (baseShape instanceof com.luciad.shape.ILcdPolygon && isDegenerate((com.luciad.shape.ILcdPolygon) baseShape))) {
          baseShape = new com.luciad.shape.CompositeShape();
        }
        res = combiner.union(baseShape, res);
        bufferedShape = toPolygonShape(res);
      }
    } catch (Exception e) {
      // falls back to the resampled buffer below
    }
    // Empty or failed results, including exceptions thrown by planarLineBuffer, are replaced by
    // the Cartesian resampler's discretization.
    if (bufferedShape == null || bufferedShape.getPointCount() == 0) {
      CartesianResampler resampler = new CartesianResampler(aAccuracy);
      bufferedShape = resampler.discretize(compoundShape);
    }
    return bufferedShape;
  }

  public static com.luciad.shape.ILcdComplexPolygon planarBuffer(com.luciad.shape.CompoundShape compoundShape, double aAccuracy) {
    return planarBuffer(compoundShape, aAccuracy, DEFAULT_QUADRANT_SEGMENTS);
  }

  /**
   * Both buffer entry points accept only these four shape kinds; null fails every instanceof test
   * and is therefore rejected.
   */
  public static boolean isBufferable(com.luciad.shape.ILcdShape aShape) {
    return aShape instanceof com.luciad.shape.ILcdComplexPolygon || aShape instanceof com.luciad.shape.ILcdPolygon || aShape instanceof Ellipse2D2 || aShape instanceof com.luciad.shape.ILcdPoint;
  }

  /**
   * Flattens a shape into one complex polygon: a complex polygon passes through unchanged, a
   * single polygon is wrapped, and shape lists are flattened recursively so nested lists
   * contribute every polygon. Any other shape, including null, yields an empty complex polygon,
   * which the callers treat as no result.
   */
  public static com.luciad.shape.ILcdComplexPolygon toPolygonShape(com.luciad.shape.ILcdShape aShape) {
    if (aShape instanceof com.luciad.shape.ILcdComplexPolygon) {
      return (com.luciad.shape.ILcdComplexPolygon) aShape;
    } else if (aShape instanceof com.luciad.shape.ILcdPolygon) {
      return new com.luciad.shape.ComplexPolygon(new com.luciad.shape.ILcdPolygon[]{(com.luciad.shape.ILcdPolygon) aShape});
    } else if (aShape instanceof com.luciad.shape.ILcdShapeList) {
      com.luciad.shape.ComplexPolygon result = new com.luciad.shape.ComplexPolygon();
      com.luciad.shape.ILcdShapeList multi = (com.luciad.shape.ILcdShapeList) aShape;
      for (int i = 0; i < multi.getShapeCount(); i++) {
        com.luciad.shape.ILcdShape part = multi.getShape(i);
        com.luciad.shape.ILcdComplexPolygon polygonPart = toPolygonShape(part);
        for (int j = 0; j < polygonPart.getPolygonCount(); j++) {
          result.addPolygon(polygonPart.getPolygon(j));
        }
      }
      return result;
    } else {
      return new com.luciad.shape.ComplexPolygon();
    }
  }

  /**
   * Buffers one line part on the ellipsoid and converts the resulting polygons into rings of
   * geodesic polylines. The vertices are copied as x/y coordinates, longitudes are adjusted, and
   * the line is optionally simplified. It is then noded with geodesic intersections and buffered
   * by a BufferOp that uses the same GeodesicLine algorithms, so noding and offsetting agree.
   */
  private static com.luciad.shape.ILcdComplexPolygon geodesicLineBuffer(ILcdPointList aShape, Ellipsoid aEllipsoid, double aAccuracy, double width, int aEndCapStyle, int aQuadrantSegments) {
    if (aShape.getPointCount() == 0) {
      return new ComplexPolygon();
    } else if (aShape.getPointCount() == 1) {
      // a single point is buffered as a line of two equal points
      aShape = new VertexList(new ILcd2DEditablePoint[]{aShape.getPoint(0).cloneAs2DEditablePoint(), aShape.getPoint(0).cloneAs2DEditablePoint()}, false);
    }
    int nbpoints = aShape.getPointCount();
    Coordinate[] coordinates = new Coordinate[nbpoints];
    for (int i = 0; i < coordinates.length; i++) {
      com.luciad.shape.ILcdPoint point = aShape.getPoint(i);
      coordinates[i] = new Coordinate(point.getX(), point.getY());
    }
    // At this point the list has at least two points, which densifyCoordinates needs for its first
    // element.
    coordinates = densifyCoordinates(coordinates, aEllipsoid);
    GeometryFactory f = new GeometryFactory(new PrecisionModel(1e8));
    LineString lineString = f.createLineString(coordinates);
    GeodesicLine geodesics = new GeodesicLine(aEllipsoid, DEFAULT_LIMIT);
    // The simplification tolerance equals aAccuracy in coordinate units; zero or negative accuracy
    // keeps every vertex. A line-string input yields a line string, which the cast relies on.
    if (aAccuracy > 0) {
      Geometry simplifiedLineString = TopologyPreservingSimplifier.simplify(lineString, aAccuracy);
      lineString = (LineString) simplifiedLineString;
    }
    SimpleNoder noder = new SimpleNoder();
    // Self-intersections are found with the geodesic line algorithms rather than straight
    // segments.
    noder.setSegmentIntersector(new IntersectionAdder(new BufferLineIntersector(geodesics)));
    BufferOp op = new BufferOp(lineString, noder, geodesics);
    op.setEndCapStyle(aEndCapStyle);
    op.setQuadrantSegments(aQuadrantSegments);
    Geometry bufferGeometry;
    try {
      bufferGeometry = op.getResultGeometry(width);
    } catch (ArrayIndexOutOfBoundsException e) {
      return new com.luciad.shape.ComplexPolygon(new com.luciad.shape.shape2D.GeodesicPolyline2[0]);
    }
    Polygon[] polygons;
    // The buffer may come back as one polygon or as a collection; each member is taken as a
    // polygon.
    if (bufferGeometry instanceof GeometryCollection) {
      GeometryCollection coll = (GeometryCollection) bufferGeometry;
      polygons = new Polygon[coll.getNumGeometries()];
      for (int i = 0; i < polygons.length; i++) {
        polygons[i] = (Polygon) coll.getGeometryN(i);
      }
    } else {
      polygons = new Polygon[]{(Polygon) bufferGeometry};
    }
    // One ring per exterior and one per hole: a polygon with two holes plus one without gives 3 +
    // 1 = 4 rings.
    int count = 0;
    for (int i = 0; i < polygons.length; i++) {
      count += 1 + polygons[i].getNumInteriorRing();
    }
    com.luciad.shape.shape2D.GeodesicPolyline2[] result = new com.luciad.shape.shape2D.GeodesicPolyline2[count];
    int index = 0;
    // Each polygon's exterior ring is written before its holes, in the order the buffer returned
    // them.
    for (int i = 0; i < polygons.length; i++) {
      Polygon poly = polygons[i];
      result[index++] = (toRingPart(poly.getExteriorRing(), aEllipsoid));
      for (int j = 0; j < poly.getNumInteriorRing(); j++) {
        result[index++] = (toRingPart(poly.getInteriorRingN(j), aEllipsoid));
      }
    }
    return new com.luciad.shape.ComplexPolygon(result);
  }

  /**
   * Same conversion as geodesicLineBuffer but in the plane: no longitude adjustment, Cartesian
   * algorithms for noding and buffering, and rings built as Polygon2D2. Exceptions from the buffer
   * operation are not caught here and reach planarBuffer's fallback.
   */
  private static com.luciad.shape.ILcdComplexPolygon planarLineBuffer(com.luciad.shape.ILcdPointList aShape, double aAccuracy, double width, int aEndCapStyle, int aQuadrantSegments) {
    if (aShape.getPointCount() == 0) {
      return new com.luciad.shape.ComplexPolygon();
    } else if (aShape.getPointCount() == 1) {
      // a single point is buffered as a line of two equal points
      aShape = new com.luciad.shape.shape2D.VertexList(new com.luciad.shape.shape2D.ILcd2DEditablePoint[]{aShape.getPoint(0).cloneAs2DEditablePoint(), aShape.getPoint(0).cloneAs2DEditablePoint()}, false);
    }
    int nbpoints = aShape.getPointCount();
    Coordinate[] coordinates = new Coordinate[nbpoints];
    for (int i = 0; i < coordinates.length; i++) {
      com.luciad.shape.ILcdPoint point = aShape.getPoint(i);
      coordinates[i] = new Coordinate(point.getX(), point.getY());
    }
    GeometryFactory f = new GeometryFactory(new PrecisionModel(1e8));
    LineString lineString = f.createLineString(coordinates);
    CartesianBufferOpAlgorithms cartesian = new CartesianBufferOpAlgorithms();
    if (aAccuracy > 0) {
      Geometry simplifiedLineString = TopologyPreservingSimplifier.simplify(lineString, aAccuracy);
      lineString = (LineString) simplifiedLineString;
    }
    SimpleNoder noder = new SimpleNoder();
    noder.setSegmentIntersector(new IntersectionAdder(new BufferLineIntersector(cartesian)));
    BufferOp op = new BufferOp(lineString, noder, cartesian);
    op.setEndCapStyle(aEndCapStyle);
    op.setQuadrantSegments(aQuadrantSegments);
    Geometry bufferGeometry = op.getResultGeometry(width);
    Polygon[] polygons;
    if (bufferGeometry instanceof GeometryCollection) {
      GeometryCollection coll = (GeometryCollection) bufferGeometry;
      polygons = new Polygon[coll.getNumGeometries()];
      for (int i = 0; i < polygons.length; i++) {
        polygons[i] = (Polygon) coll.getGeometryN(i);
      }
    } else {
      polygons = new Polygon[]{(Polygon) bufferGeometry};
    }
    int count = 0;
    for (int i = 0; i < polygons.length; i++) {
      count += 1 + polygons[i].getNumInteriorRing();
    }
    com.luciad.shape.shape2D.Polygon2D2[] result = new com.luciad.shape.shape2D.Polygon2D2[count];
    int index = 0;
    for (int i = 0; i < polygons.length; i++) {
      Polygon poly = polygons[i];
      result[index++] = (toPolyline(poly.getExteriorRing()));
      for (int j = 0; j < poly.getNumInteriorRing(); j++) {
        result[index++] = (toPolyline(poly.getInteriorRingN(j)));
      }
    }
    return new com.luciad.shape.ComplexPolygon(result);
  }

  /**
   * Breaks a shape into parts that are each buffered as a line; the branches are tested in order,
   * so a shape matching several types takes the first. Shape lists recurse and complex polygons
   * are resampled, with each polygon becoming a closed geodesic polyline. A polygon is resampled
   * unless it has at most two points, and Ellipse2D2 shapes are cleaned of near-duplicate points.
   * Each point, alone or in a point list, becomes a two-point line of identical points.
   */
  private static com.luciad.shape.Ellipse2D2[] splitGeodesic(com.luciad.shape.ILcdShape aShape, double aAccuracy, Ellipsoid aEllipsoid, double width) {
    Resampler resampler = new GeodesicResampler(aAccuracy, aEllipsoid);
    List<Ellipse2D2> result = new ArrayList<>();
    if (aShape instanceof com.luciad.shape.ILcdShapeList) {
      com.luciad.shape.ILcdShapeList multi = (com.luciad.shape.ILcdShapeList) aShape;
      int count = multi.getShapeCount();
      for (int i = 0; i < count; i++) {
        result.addAll(Arrays.asList(splitGeodesic(multi.getShape(i), aAccuracy, aEllipsoid, width)));
      }
    } else if (aShape instanceof com.luciad.shape.ILcdComplexPolygon) {
      com.luciad.shape.ILcdComplexPolygon cs = (com.luciad.shape.ILcdComplexPolygon) aShape;
      cs = resampler.resampleShape(cs);
      int count = cs.getPolygonCount();
      for (int i = 0; i < count; i++) {
        MutablePointSequence2D closedPath = toClosedLine(cs.getPolygon(i));
        result.add(new GeodesicPolyline3(closedPath, aEllipsoid));
      }
    } else if (aShape instanceof com.luciad.shape.ILcdPolygon) {
      com.luciad.shape.ILcdPolygon arc = (com.luciad.shape.ILcdPolygon) aShape;
      if (!isDegenerate(arc)) {
        arc = resampler.resampleArc(arc);
      }
      MutablePointSequence2D closedPath = toClosedLine(arc);
      result.add(new GeodesicPolyline3(closedPath, aEllipsoid));
    } else if (aShape instanceof Ellipse2D2) {
      Ellipse2D2 edgeSegment = (Ellipse2D2) aShape;
      if (edgeSegment.getPointCount() > 1) {
        // skip points that lie (almost) on the previously kept point
        GeodesicPolyline3 shape = new GeodesicPolyline3();
        shape.insert2DPoint(0, edgeSegment.getPoint(0).getX(), edgeSegment.getPoint(0).getY());
        for (int i = 1; i < edgeSegment.getPointCount(); i++) {
          ILcdPoint p = edgeSegment.getPoint(i);
          // Comparing with the last kept point, not the previous input point, drops whole runs of
          // near points; a two-point input whose points are near each other ends with one point,
          // which geodesicLineBuffer then buffers as a point.
          if (!isNear(shape.getPoint(shape.getPointCount() - 1), p, width, aEllipsoid)) {
            shape.insert2DPoint(shape.getPointCount(), p.getX(), p.getY());
          }
        }
        edgeSegment = shape;
      }
      result.add(edgeSegment);
    } else if (aShape instanceof ILcdPointList) {
      ILcdPointList j = (ILcdPointList) aShape;
      int count = j.getPointCount();
      for (int i = 0; i < count; i++) {
        ILcdPoint point = j.getPoint(i);
        // Each point is doubled so the line buffer receives a two-point line.
        VertexList vertexList = new VertexList(new ILcd2DEditablePoint[]{point.cloneAs2DEditablePoint(), point.cloneAs2DEditablePoint()}, false);
        result.add(new GeodesicPolyline3(vertexList, aEllipsoid));
      }
    } else if (aShape instanceof ILcdPoint) {
      ILcdPoint point = (ILcdPoint) aShape;
      VertexList vertexList = new VertexList(new ILcd2DEditablePoint[]{point.cloneAs2DEditablePoint(), point.cloneAs2DEditablePoint()}, false);
      result.add(new GeodesicPolyline3(vertexList, aEllipsoid));
    }
    return result.toArray(new Ellipse2D2[0]);
  }

  /**
   * Planar counterpart of splitGeodesic: Ellipse2D2 parts are passed through as they are, with no
   * near-point cleaning, and closed outlines become Polyline2D2.
   */
  private static com.luciad.shape.Ellipse2D2[] splitPlanar(com.luciad.shape.ILcdShape aShape, double aAccuracy) {
    Resampler resampler = new CartesianResampler(aAccuracy);
    List<com.luciad.shape.Ellipse2D2> result = new ArrayList<>();
    if (aShape instanceof com.luciad.shape.ILcdShapeList) {
      com.luciad.shape.ILcdShapeList multi = (com.luciad.shape.ILcdShapeList) aShape;
      int count = multi.getShapeCount();
      for (int i = 0; i < count; i++) {
        result.addAll(Arrays.asList(splitPlanar(multi.getShape(i), aAccuracy)));
      }
    } else if (aShape instanceof com.luciad.shape.ILcdComplexPolygon) {
      com.luciad.shape.ILcdComplexPolygon cs = (com.luciad.shape.ILcdComplexPolygon) aShape;
      cs = resampler.resampleShape(cs);
      int count = cs.getPolygonCount();
      for (int i = 0; i < count; i++) {
        com.luciad.shape.shape2D.MutablePointSequence2D closedPath = toClosedLine(cs.getPolygon(i));
        result.add(new com.luciad.shape.shape2D.Polyline2D2(closedPath));
      }
    } else if (aShape instanceof com.luciad.shape.ILcdPolygon) {
      com.luciad.shape.ILcdPolygon arc = (com.luciad.shape.ILcdPolygon) aShape;
      if (!isDegenerate(arc)) {
        // As in the geodesic split, the resampled arc replaces the original
        // points.
        arc = resampler.resampleArc(arc);
      }
      com.luciad.shape.shape2D.MutablePointSequence2D closedPath = toClosedLine(arc);
      result.add(new com.luciad.shape.shape2D.Polyline2D2(closedPath));
    } else if (aShape instanceof com.luciad.shape.Ellipse2D2) {
      result.add((com.luciad.shape.Ellipse2D2) aShape);
    } else if (aShape instanceof com.luciad.shape.ILcdPointList) {
      com.luciad.shape.ILcdPointList j = (com.luciad.shape.ILcdPointList) aShape;
      int count = j.getPointCount();
      for (int i = 0; i < count; i++) {
        com.luciad.shape.ILcdPoint point = j.getPoint(i);
        com.luciad.shape.shape2D.VertexList vertexList = new com.luciad.shape.shape2D.VertexList(new com.luciad.shape.shape2D.ILcd2DEditablePoint[]{point.cloneAs2DEditablePoint(), point.cloneAs2DEditablePoint()}, false);
        result.add(new com.luciad.shape.shape2D.Polyline2D2(vertexList));
      }
    } else if (aShape instanceof com.luciad.shape.ILcdPoint) {
      com.luciad.shape.ILcdPoint point = (com.luciad.shape.ILcdPoint) aShape;
      com.luciad.shape.shape2D.VertexList vertexList = new com.luciad.shape.shape2D.VertexList(new com.luciad.shape.shape2D.ILcd2DEditablePoint[]{point.cloneAs2DEditablePoint(), point.cloneAs2DEditablePoint()}, false);
      result.add(new com.luciad.shape.shape2D.Polyline2D2(vertexList));
    }
    return result.toArray(new com.luciad.shape.Ellipse2D2[0]);
  }

  /**
   * Polygons of zero, one or two points enclose no area; they are neither resampled nor closed,
   * and they are not united into the buffer result.
   */
  private static boolean isDegenerate(com.luciad.shape.ILcdPolygon aShape) {
    return aShape.getPointCount() <= 2;
  }

  /**
   * Copies the outline and repeats its first point at the end, so A, B, C becomes A, B, C, A.
   * Degenerate outlines are copied without closing, so A, B stays A, B.
   */
  private static com.luciad.shape.shape2D.MutablePointSequence2D toClosedLine(com.luciad.shape.ILcdPolygon aShape) {
    int nbpoints = aShape.getPointCount();
    ILcd2DEditablePoint[] path = new ILcd2DEditablePoint[isDegenerate(aShape) ? nbpoints : nbpoints + 1];
    for (int i = 0; i < nbpoints; i++) {
      path[i] = aShape.getPoint(i).cloneAs2DEditablePoint();
    }
    if (!isDegenerate(aShape)) {
      path[nbpoints] = aShape.getPoint(0).cloneAs2DEditablePoint();
    }
    return new com.luciad.shape.shape2D.VertexList(path, false);
  }

  /**
   * Copies ring coordinates one by one into a planar polygon; JTS ring coordinates already end
   * with their start point, so the closing vertex is kept as it is.
   */
  private static com.luciad.shape.shape2D.Polygon2D2 toPolyline(LineString aLineString) {
    Coordinate[] coordinates = aLineString.getCoordinates();
    com.luciad.shape.shape2D.VertexList vertexList = new com.luciad.shape.shape2D.VertexList();
    for (int i = 0; i < coordinates.length; i++) {
      Coordinate point = coordinates[i];
      vertexList.insert2DPoint(i, point.x, point.y);
    }
    return new com.luciad.shape.shape2D.Polygon2D2(vertexList);
  }

  /**
   * Copies the first coordinate and, for each later one, keeps the latitude but replaces the
   * longitude through GeodesicLine.adjustLongitude. That call uses the azimuth between the
   * original neighbours and the adjusted previous longitude. Because each step builds on the
   * previous adjusted value, adjustments carry along the whole line. The point count is unchanged,
   * and at least one coordinate is expected.
   */
  private static Coordinate[] densifyCoordinates(Coordinate[] coords, Ellipsoid aEllip) {
    Coordinate newCoords[] = new Coordinate[coords.length];
    newCoords[0] = new Coordinate(coords[0]);
    for (int i = 1; i < coords.length; i++) {
      Coordinate p0 = coords[i - 1];
      Coordinate p1 = newCoords[i - 1];
      Coordinate p11 = coords[i];
      double azimuth = 57.29577951308232 * aEllip.forwardAzimuth(p0.x, p0.y, p11.x, p11.y);
      double lon11 = GeodesicLine.adjustLongitude(p11.x, p1.x, azimuth);
      newCoords[i] = new Coordinate(lon11, p11.y);
    }
    return newCoords;
  }

  /**
   * Rebuilds a ring with EditableLineString so that each inserted vertex is created as a geodesic
   * point, then wraps it as a geodesic polyline on the given ellipsoid.
   */
  private static com.luciad.shape.shape2D.GeodesicPolyline2 toRingPart(LineString aLineString, Ellipsoid aEllipsoid) {
    Coordinate[] coordinates = aLineString.getCoordinates();
    VertexList vertexList = new EditableLineString();
    for (int i = 0; i < coordinates.length; i++) {
      Coordinate point = coordinates[i];
      vertexList.insert2DPoint(i, point.x, point.y);
    }
    return new com.luciad.shape.shape2D.GeodesicPolyline2(vertexList, aEllipsoid);
  }
}
