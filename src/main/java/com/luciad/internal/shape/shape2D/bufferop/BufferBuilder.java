/*
 * Turns a geometry and a distance into its buffer polygon. First it builds closed offset curves.
 * It keeps a copy of their raw coordinates, nodes the curves, and adds each distinct noded edge to
 * a JTS polygonizer. Every face the polygonizer returns is judged at one interior point by a
 * signed winding count over the raw curves, and the faces with positive depth are unioned. The
 * noder and the side tests are supplied by the caller, so the same steps serve every coordinate
 * space the algorithms support.
 */
package com.luciad.internal.shape.shape2D.bufferop;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateArrays;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.noding.Noder;
import com.vividsolutions.jts.noding.SegmentString;
import com.vividsolutions.jts.operation.polygonize.Polygonizer;
import com.vividsolutions.jts.operation.union.CascadedPolygonUnion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Builds the buffer area of a geometry from its raw offset curves.
 * <p>
 * The offset curves (made by an {@link OffsetCurveSetBuilder}) are closed and run with the buffer
 * area on their right side. They are noded with the given noder, the noded linework is split into
 * faces, and a face belongs to the buffer when its depth (how many curves wind around it, counted
 * clockwise) is positive. The kept faces are merged into the result. Side tests go through the
 * {@link BufferOpAlgorithms}, so the same builder serves cartesian and ellipsoidal coordinates.
 */
/* package-private */ class BufferBuilder {

  private final Noder noder;
  private final BufferOpAlgorithms bufferOpAlgorithms;

  public BufferBuilder(Noder aNoder, BufferOpAlgorithms aBufferOpAlgorithms) {
    noder = aNoder;
    bufferOpAlgorithms = aBufferOpAlgorithms;
  }

  public Geometry buffer(Geometry aGeometry, double aDistance, OffsetCurveBuilder aCurveBuilder) {
    GeometryFactory factory = aGeometry.getFactory();
    OffsetCurveSetBuilder curveSetBuilder = new OffsetCurveSetBuilder(aGeometry, aDistance, aCurveBuilder);
    List curves = curveSetBuilder.getCurves();
    if (curves.isEmpty()) {
      // Creates an empty polygon for a geometry that gives no offset curves, for example when the
      // distance leaves nothing to buffer.
      return factory.createPolygon((LinearRing) null, null);
    }

    // The raw curves are kept for the depth test: noding only splits them.
    List<Coordinate[]> rawCurves = new ArrayList<Coordinate[]>();
    for (Object curve : curves) {
      rawCurves.add(((SegmentString) curve).getCoordinates());
    }

    // computeNodes must run before getNodedSubstrings, which returns the curves split at every
    // crossing.
    noder.computeNodes(curves);
    Collection nodedSubstrings = noder.getNodedSubstrings();

    Polygonizer polygonizer = new Polygonizer();
    Set<String> seenEdges = new HashSet<String>();
    for (Object substring : nodedSubstrings) {
      // Removing repeated points drops zero-length steps; a piece left with fewer than two points
      // is not a line.
      Coordinate[] coordinates = CoordinateArrays.removeRepeatedPoints(((SegmentString) substring).getCoordinates());
      if (coordinates.length < 2) {
        continue;
      }
      // Coincident pieces of different curves are added once, whatever their direction.
      Coordinate[] normalized = CoordinateArrays.copyDeep(coordinates);
      if (CoordinateArrays.increasingDirection(normalized) < 0) {
        CoordinateArrays.reverse(normalized);
      }
      if (seenEdges.add(edgeKey(normalized))) {
        polygonizer.add(factory.createLineString(coordinates));
      }
    }

    List<Geometry> bufferFaces = new ArrayList<Geometry>();
    for (Iterator it = polygonizer.getPolygons().iterator(); it.hasNext(); ) {
      Polygon face = (Polygon) it.next();
      if (face.isEmpty()) {
        continue;
      }
      // A single interior point stands for the whole face. Faces come from fully noded linework,
      // so no curve crosses the face's inside, and every point in it has the same depth.
      Coordinate inside = face.getInteriorPoint().getCoordinate();
      if (inside != null && depth(inside, rawCurves) > 0) {
        bufferFaces.add(face);
      }
    }

    if (bufferFaces.isEmpty()) {
      return factory.createPolygon((LinearRing) null, null);
    }
    // Adjacent kept faces share edges, and the union merges them into one geometry.
    return CascadedPolygonUnion.union(bufferFaces);
  }

  /**
   * Only coordinates with exactly equal values give equal keys, so nearly equal pieces are all
   * kept.
   */
  private static String edgeKey(Coordinate[] aCoordinates) {
    StringBuilder key = new StringBuilder();
    for (Coordinate coordinate : aCoordinates) {
      key.append(coordinate.x).append(',').append(coordinate.y).append(';');
    }
    return key.toString();
  }

  /**
   * The number of curves that wind clockwise around the point, less those that wind
   * counterclockwise: the buffer area lies on the right of each curve.
   */
  private int depth(Coordinate aPoint, List<Coordinate[]> aCurves) {
    int depth = 0;
    for (Coordinate[] curve : aCurves) {
      // The sign is flipped because a curve with the buffer on its right winds clockwise around
      // it. A point inside one clockwise ring gets winding -1 and depth 1, so it is kept. Inside a
      // clockwise outer ring and a counterclockwise hole ring, it gets -1 + 1 = 0 and is dropped.
      depth -= windingNumber(aPoint, curve);
    }
    return depth;
  }

  /**
   * Counterclockwise winding number of a closed curve around a point.
   */
  private int windingNumber(Coordinate aPoint, Coordinate[] aCurve) {
    int winding = 0;
    int count = aCurve.length;
    for (int i = 0; i < count; i++) {
      Coordinate p0 = aCurve[i];
      // The modulo closes the curve from the last point back to the first. If the first point is
      // repeated at the end, that closing step has zero height and never counts.
      Coordinate p1 = aCurve[(i + 1) % count];
      // The half-open test p0.y <= y < p1.y counts a crossing at a shared vertex only once. Upward
      // edges with the point on their left add one, and downward edges with the point on their
      // right subtract one.
      if (p0.y <= aPoint.y) {
        if (p1.y > aPoint.y && bufferOpAlgorithms.orientationIndex(p0, p1, aPoint) == BufferOpAlgorithms.COUNTERCLOCKWISE) {
          winding++;
        }
      } else if (p1.y <= aPoint.y && bufferOpAlgorithms.orientationIndex(p0, p1, aPoint) == BufferOpAlgorithms.CLOCKWISE) {
        winding--;
      }
    }
    return winding;
  }
}
