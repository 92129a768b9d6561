package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesicPathIntersection;
import com.luciad.geodesy.SampledPathIntersection;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * @exclude
 */
class ShapeProximity {


  // utility solvers
  private SegmentDistanceFunction segmentSolver = new SegmentDistanceFunction();
  private ArcDistanceFunction arcSolver = new ArcDistanceFunction();

  // cache
  private GeodesicPoint entryPoints = new GeodesicPoint();
  private GeodesicPoint exitPoints = new GeodesicPoint();

  /**
   * Decides whether the path from aPoint0 to aPoint1 crosses the boundary of the buffered shape.
   * The result is true when exactly one endpoint is inside, or when a minimum search finds the
   * path leaving or entering the buffer.
   */
  final boolean crossesShape(ILcdPoint aPoint0, ILcdPoint aPoint1, ILcdShape aShape, Ellipsoid aEllipsoid, double scale, double threshold) {

    // Buffers allow us to check containment relatively easy.
    // See if one of the points is in the buffer corridor, or the start or end circle

    boolean _containsPoint0 = ShapeGeodesyUtil.containsPoint(aPoint0, aShape, aEllipsoid, scale, threshold, entryPoints);
    // Both containment tests write into the same entryPoints cache, so only the boolean results
    // are used afterwards.
    boolean _containsPoint1 = ShapeGeodesyUtil.containsPoint(aPoint1, aShape, aEllipsoid, scale, threshold, entryPoints);

    // if one of the points is within and the other one is not,
    // then there is an intersection.
    if ((_containsPoint0 && !_containsPoint1) ||
        (!_containsPoint0 && _containsPoint1)) {
      return true;
    }

    // hard case: opposite point is also within buffer
    if (_containsPoint0 && _containsPoint1) {
      // With both endpoints inside, searchArc reports a crossing only when the smallest distance
      // along the path minus the width is non-negative, meaning some point of the path reaches the
      // buffer edge.
      return searchArc(aPoint0, aPoint1, aShape, aEllipsoid, scale, threshold);
    }

    // hard case: no points are within, but there may still be intersections
    return searchPath(aPoint0, aPoint1, aShape, aEllipsoid, scale, threshold);
  }


  /**
   * Adds all intersections between the geodesic path from {@code aPoint0} to {@code aPoint1}
   * and the segments of the buffer rings of {@code aShape} to the given {@code aResult} buffer.
   *
   * @param aPoint0       The first point of the geodesic path.
   * @param aPoint1       The second point of the geodesic path.
   * @param aGeodesicPath Whether to use geodesic path intersection for the ring segments.
   * @param aShape        The shape to compute the intersections with.
   * @param aEllipsoid    The ellipsoid to use for computations.
   * @param aScale        Scale factor to attain in buffer generation.
   * @param aMinimum      Minimum width to attain in buffer generation.
   * @param aResult       Buffer in which all found intersections with the ring segments are added.
   * @param aAnyIntersect Ignore {@code aResult}, return as soon as a single ring segment intersects the path.
   * @return {@code true} when there was at least one unique intersection.
   */
  final boolean collectCrossings(ILcdPoint aPoint0, ILcdPoint aPoint1, boolean aGeodesicPath, ILcdShape aShape,
                                 Ellipsoid aEllipsoid,  double aScale, double aMinimum, PointBuffer aResult,
                                 boolean aAnyIntersect) {
    int _cws, _i, _j;
    // Every ring of the buffer polygon is tested, holes included, so crossings with inner rings
    // are reported too.
    ILcdComplexPolygon _ws = ShapeGeodesyUtil.toBufferPolygon(aShape, aEllipsoid);
    for (int _pi = 0; _pi < _ws.getPolygonCount(); _pi++) {
      ILcdPolygon _ring = _ws.getPolygon(_pi);
      // The modulo on _cws wraps the last point back to the first, so the closing segment of each
      // ring is tested as well.
      _cws = _ring.getPointCount();

      for (_i = 0; _i < _ring.getPointCount(); ++_i) {
        // test the ring segment starting at this point against the path
        for (_j = 0; _j < _ring.getPointCount() - 1; ++_j) {
          // In any-intersect mode the method returns on the first hit and leaves aResult
          // untouched, which means aResult may be null in this mode.
          if (aAnyIntersect) {
            // find first crossing between line and polyline
            boolean _intersects = (
                aGeodesicPath ?
                GeodesicPathIntersection.intersects(aEllipsoid, _ring.getPoint(_i), _ring.getPoint((_i + 1) % _cws), aPoint0, aPoint1) :
                SampledPathIntersection.intersects(aEllipsoid, _ring.getPoint(_i), _ring.getPoint((_i + 1) % _cws), aPoint0, aPoint1));
            if (_intersects) {
              return true;
            }

          } else {
            // compute intersections one by one, and find unique set
            int _hits =
                aGeodesicPath ?
                GeodesicPathIntersection.intersections(_ring.getPoint(_i), _ring.getPoint((_i + 1) % _cws), aPoint0, aPoint1,
                                                       aEllipsoid, new ILcd2DEditablePoint[]{entryPoints, exitPoints}) :
                SampledPathIntersection.intersections(_ring.getPoint(_i), _ring.getPoint((_i + 1) % _cws), aPoint0, aPoint1, aEllipsoid,
                                                      aMinimum, entryPoints, exitPoints);

            // A hit count of -1 means two crossings, entry and exit. Any other non-zero count
            // means only the entry point is valid.
            if (_hits != 0) {
              // The points are added as unique points, so a crossing at a vertex shared by two
              // ring segments is stored once.
              ShapeGeodesyUtil.addUniquePoint(entryPoints, aResult);
            }

            if (_hits == -1) {
              ShapeGeodesyUtil.addUniquePoint(exitPoints, aResult);
            }
          }
        }
      }
    }

    // all done
    return aResult != null && aResult.getPointCount() > 0;
  }

  /**
   * Searches each segment of the buffer base shape for the path point nearest to it. The result is
   * true as soon as some segment's minimum distance minus the buffer width is zero or less.
   */
  private boolean searchPath(ILcdPoint aPoint0, ILcdPoint aPoint1, ILcdShape aShape, Ellipsoid aEllipsoid, double scale, double threshold) {
    // initialize all the shared parameters.

    segmentSolver.setEndpoints(aPoint0, aPoint1);
    segmentSolver.setEllipsoid(aEllipsoid);
    segmentSolver.scale = scale;
    segmentSolver.minDistance = threshold;
    // The solver must have its endpoints and ellipsoid set before prepare(), because prepare()
    // measures the length and bearing of the path.
    segmentSolver.prepare();

    // for each segment of the buffer base shape, search the minimum distance
    // to the path

    double _w = ShapeGeodesyUtil.getBufferWidth(aShape);
    Ellipse2D2 bufferExterior = ShapeGeodesyUtil.getBufferBaseShape(aShape, aEllipsoid);

    boolean _intersects = false;
    for (int i = 0; !_intersects && i < bufferExterior.getPointCount() - 1; i++) {

      boolean _isFirstSegment = (i == 0);
      boolean _isLastSegment = (i == bufferExterior.getPointCount() - 2);
      // The first and last segments are marked as limited so that points beyond the open ends of
      // the base polyline are not counted as inside the corridor.
      segmentSolver.setSegment(bufferExterior.getPoint(i), bufferExterior.getPoint(i + 1), _w, _isFirstSegment, _isLastSegment);
      // updateStep must follow setSegment, because it recomputes the segment bearings and the
      // inner search step from the new segment.
      segmentSolver.updateStep();

      // initialize minimum search
      double _step = Math.max(segmentSolver.length * scale, threshold);
      // The step is relative, expressed as a fraction of the path length. For example, a length of
      // 1000 m with scale 0.01 and threshold 5 gives a step of max(10, 5)/1000 = 0.01. A path of
      // zero length would divide by zero here.
      _intersects = ShapeGeodesyUtil.findExtremumGolden(segmentSolver, 0, 1, _step / segmentSolver.length, false) <= 0;
    }

    return _intersects;
  }

  private boolean searchArc(ILcdPoint aPoint0, ILcdPoint aPoint1, ILcdShape aShape, Ellipsoid aEllipsoid, double aScale, double threshold) {
    arcSolver.setEllipsoid(aEllipsoid);
    arcSolver.setEndpoints(aPoint0, aPoint1);
    arcSolver.setShape(aShape);
    arcSolver.scale = aScale;
    arcSolver.minDistance = threshold;
    arcSolver.init();

    double _step = Math.max(arcSolver.length * aScale, threshold);
    // The last argument, true, requests a search for the maximum, so this finds the point of the
    // path deepest relative to the buffer edge.
    double _min = ShapeGeodesyUtil.findExtremumGolden(arcSolver, 0, 1, _step / arcSolver.length, true);
    return _min >= 0;
  }

}
