/*
 * Builds buffer outlines at a given width around points, open point lists, rings and sets of
 * rings. Each polyline is walked edge by edge, and one-sided offset outlines with round joins are
 * collected. Each outline is closed with the reversed source points, and ring buffers get an extra
 * closing-edge piece. buffer() keeps the pieces side by side in a CompositeShape; bufferArea()
 * merges them with the solver's union and returns rings. Subclasses supply every geometric
 * primitive (side tests, angles, bearings, offsets, intersections, arc sampling, shape
 * construction, solver), and the base class only chains them.
 */
package com.luciad.internal.util.geodesic;

import com.luciad.contour.isoline.AngleUtil;
import com.luciad.internal.geometry.ShapeOperations;
import com.luciad.internal.geometry.algorithm.topology.GeoPredicates;
import com.luciad.internal.geometry.algorithm.topology.RingClassifier;
import com.luciad.internal.geometry.operation.solver.GeometrySolver;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.MultiPoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.SectorShape;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.VertexList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The base methods call the primitives in fixed argument orders: closestPoint and angleBetween
 * receive three consecutive vertices and describe the corner at the middle one, and toShape turns
 * every collected point sequence into the polygon that is cleaned and emitted.
 */
public abstract class Resampler {

  static final int ARC_SEGMENTS = 64;
  static final int ARC_STEP = 4;
  static final double ANGLE_EPSILON_DEGREES = 0.01;
  /**
   * Side codes compared against closestPoint results: SIDE_LEFT or SIDE_RIGHT is matched to the
   * requested buffer side, while SIDE_NONE and SIDE_BOTH make offsetIntersection give up and
   * arcBetween take its empty or special path.
   */
  static final int SIDE_LEFT = -1;
  static final int SIDE_RIGHT = 1;
  static final int SIDE_NONE = 0;
  static final int SIDE_BOTH = 2;

  /**
   * Used both as the distance under which isSamePoint treats two points as equal and as the nudge
   * added to the arc span in arcBetween's SIDE_BOTH case.
   */
  static final double EPSILON = 1e-10;

  /**
   * Flattens a shape into one ring set: complex polygons are returned as is, a single polygon is
   * wrapped, and shape lists are walked recursively with their rings appended in order. Any other
   * shape yields an empty set, so its area vanishes from bufferArea's result.
   */
  private static ILcdComplexPolygon asRingSet(ILcdShape aShape) {
    if (aShape instanceof ILcdComplexPolygon) {
      return (ILcdComplexPolygon) aShape;
    } else if (aShape instanceof ILcdPolygon) {
      return new TLcdComplexPolygon(new ILcdPolygon[]{(ILcdPolygon) aShape});
    } else if (aShape instanceof ILcdShapeList) {
      TLcdComplexPolygon _result = new TLcdComplexPolygon();
      ILcdShapeList _shape = (ILcdShapeList) aShape;
      for (int i = 0; i < _shape.getShapeCount(); i++) {
        ILcdComplexPolygon _partAsRingSet = asRingSet(_shape.getShape(i));
        for (int j = 0; j < _partAsRingSet.getPolygonCount(); j++) {
          _result.addPolygon(_partAsRingSet.getPolygon(j));
        }
      }
      return _result;
    } else {
      return new TLcdComplexPolygon();
    }
  }

  /**
   * Computes one flag for each ring of the given shape, using a {@link RingClassifier}.
   *
   * @param aShape    The {@link CircleShape}
   * @param aSolver   The {@link GeometrySolver}
   * @return a list of booleans, one for each ring of aShape.
   */
  private static List<Boolean> computeRingFlags(ILcdComplexPolygon aShape, GeometrySolver aSolver) {
    RingClassifier _ringIntersector = new RingClassifier(aShape, aSolver);
    // The list handed to the classifier already holds one entry per ring, so callers can read flag
    // i alongside getPolygon(i); rings the classifier leaves untouched keep false.
    List<Boolean> _result = new ArrayList<Boolean>(Collections.nCopies(aShape.getPolygonCount(), false));
    _ringIntersector.classify(_result);
    return _result;
  }

  /**
   * Buffers a {@link CompoundShape}.
   *
   * @param aShape the shape to buffer.
   *
   * @return a composite shape containing the buffered parts.
   */
  public ILcdShape buffer(CompoundShape aShape) {
    // The pieces added here are never merged, so they may overlap; bufferArea is the variant that
    // unions them.
    CompositeShape _result = new CompositeShape();

    ILcdShape _baseShape = aShape.getBaseShape();
    double _width = aShape.getWidth();
    if (_baseShape instanceof ILcdPoint) {
      // buffer a point => circle
      ILcdPoint _point = (ILcdPoint) _baseShape;
      // A point's buffer is the sampled circle of radius width around it.
      ILcdCircle _circle = createCircle(_point.cloneAs2DEditablePoint(), _width);
      MutablePointSequence2D _sampledCircle = sampleShape(_circle);
      ILcdPolygon shape2 = toShape(_sampledCircle);
      _result.addShape(shape2);
    } else if (_baseShape instanceof Ellipse2D2) {
      // buffer an open point sequence on both sides, using its simplified coordinates
      Ellipse2D2 _sector = (Ellipse2D2) _baseShape;
      // Without curve interpolation this path assumes "geodesic", whereas bufferShape falls back
      // to "UNKNOWN_INTERPOLATION" for the same case.
      String _alphaInterpolation = _baseShape instanceof ILcdCurve ? ((ILcdCurve) _baseShape).getInterpolation() : "geodesic";
      // Open simplification always keeps the first and last points, so the end caps below still
      // line up with the sampled outline ends.
      MutablePointSequence2D _sectorOutline = simplify(_sector, false, _alphaInterpolation);
      ILcdShape _left = bufferPolyline(_sectorOutline, _width, true, false);
      ILcdShape _right = bufferPolyline(_sectorOutline, _width, false, false);
      // Only parts of a shape list are copied into the result; a side buffer of any other type
      // contributes nothing.
      if (_left instanceof ILcdShapeList) {
        ILcdShapeList _ml = (ILcdShapeList) _left;
        for (int i = 0; i < _ml.getShapeCount(); i++) {
          _result.addShape(_ml.getShape(i));
        }
      }
      if (_right instanceof ILcdShapeList) {
        ILcdShapeList _mr = (ILcdShapeList) _right;
        for (int i = 0; i < _mr.getShapeCount(); i++) {
          _result.addShape(_mr.getShape(i));
        }
      }
      // End caps are added only when angular steps is 1 and at least two points exist. They are
      // built from the unsimplified points: the first cap faces away from point 1 and the last
      // away from point n-2.
      if (_sector.getPointCount() > 1 && aShape.getAngularSteps() == 1) {
        int _n = _sector.getPointCount();
        ILcdPolygon _firstCap = roundEnd(_sector.getPoint(1), _sector.getPoint(0), _width);
        ILcdPolygon _lastCap = roundEnd(_sector.getPoint(_n - 2), _sector.getPoint(_n - 1), _width);
        _result.addShape(_firstCap);
        _result.addShape(_lastCap);
      }
    } else if (_baseShape instanceof ILcdPolygon) {
      // buffer a ring => the cleaned ring plus its outline
      ILcdPolygon _polyline = (ILcdPolygon) _baseShape;
      _polyline = cleanArc(_polyline);

      // aLeft is true exactly when getOrientation() returns 0, and aClosed is true, so the closing
      // edge and its two corners are buffered as well.
      ILcdShape _outline = bufferPolyline(_polyline, _width, _polyline.getOrientation() == 0, true);

      // The cleaned ring itself is added next to its outline so that its interior is part of the
      // composite.
      _result.addShape(_polyline);
      if (_outline instanceof ILcdShapeList) {
        ILcdShapeList _m = (ILcdShapeList) _outline;
        for (int i = 0; i < _m.getShapeCount(); i++) {
          _result.addShape(_m.getShape(i));
        }
      }
    } else if (_baseShape instanceof ILcdComplexPolygon) {
      // buffer a set of rings => the rings plus the outline of each ring
      ILcdComplexPolygon _circles = (ILcdComplexPolygon) _baseShape;
      _result.addShape(_circles);

      List<Boolean> _intersectionFlags = computeRingFlags(_circles, createNearestFinder());
      for (int i = 0; i < _circles.getPolygonCount(); i++) {
        ILcdPolygon _ring = cleanArc(_circles.getPolygon(i));
        // The side is the classifier flag XOR-ed with the orientation test: flag false with
        // orientation 0 gives the left side, while flag true with orientation 0 gives the right
        // side.
        ILcdShape _ringBuffer = bufferPolyline(_ring, _width, _intersectionFlags.get(i) != (_ring.getOrientation() == 0), true);
        if (_ringBuffer instanceof ILcdShapeList) {
          ILcdShapeList _mb = (ILcdShapeList) _ringBuffer;
          for (int j = 0; j < _mb.getShapeCount(); j++) {
            _result.addShape(_mb.getShape(j));
          }
        }
      }
    }
    return _result;
  }

  /**
   * Buffers a polyline to the given width.
   *
   * @param aPolyLine the polyline to buffer.
   * @param aWidth the width of the buffer.
   * @param aClosed whether the input polyline is actually a polygon.
   * @param aLeft whether the buffer side is left or right of the polyline.
   *
   * @return a composite shape containing the outline parts.
   */
  private ILcdShape bufferPolyline(ILcdPointList aPolyLine, double aWidth, boolean aLeft, boolean aClosed) {
    // Splits the polyline into runs. Each pass collects one run's offset outline from _i to _maxN,
    // appends the source points from _maxN back to _i to close it, and continues from _maxN, so
    // consecutive pieces share a vertex. collectSegmentOutline returns at least _i + 1 while _i <
    // _lastIdx, so the loop always advances.
    CompositeShape _result = new CompositeShape();
    int _lastIdx = aPolyLine.getPointCount() - 1;
    int _i = 0;
    while (_i < _lastIdx) {
      VertexList _outline = new VertexList();
      int _maxN = collectSegmentOutline(aPolyLine, _i, aWidth, aLeft, _outline);
      // _maxN is the index of the last point in the outline designated by the start point with index _i.

      // add inverse of the subpolyline so that the entire outline is properly traced
      for (int i = _maxN; i >= _i; i--) {
        _outline.insert2DPoint(_outline.getPointCount(), aPolyLine.getPoint(i).cloneAs2DEditablePoint());
      }

      // cleanArc empties rings that simplify leaves with fewer than three points, and the check
      // below drops such degenerate pieces.
      ILcdPolygon _shape = cleanArc(toShape(_outline));

      if (_shape.getPointCount() > 1) {
        _result.addShape(_shape);
      }
      _i = _maxN;
    }

    // Builds the piece for the closing edge last to first, which the loop above never visits. It
    // reads the points at _lastIdx - 1 and 1, so it relies on the ring having more than one point.
    if (aClosed && aPolyLine.getPointCount() > 0) {
      ILcdPoint _first = aPolyLine.getPoint(0);
      ILcdPoint _last = aPolyLine.getPoint(_lastIdx);
      int _side = aLeft ? SIDE_LEFT : SIDE_RIGHT;

      MutablePointSequence2D _join1 = null;
      // When the corner at the last vertex turns towards the buffer side, that side is the inner
      // side and gets no arc; otherwise a round arc fills the gap between the two edge offsets.
      if (closestPoint(aPolyLine.getPoint(_lastIdx - 1), _last, _first) == _side) {
        _join1 = new VertexList();
      } else {
        _join1 = arcBetween(aPolyLine.getPoint(_lastIdx - 1), _last, _first, aLeft, aWidth);
      }
      MutablePointSequence2D _join2 = null;
      if (closestPoint(_last, _first, aPolyLine.getPoint(1)) == _side) {
        _join2 = new VertexList();
      } else {
        _join2 = arcBetween(_last, _first, aPolyLine.getPoint(1), aLeft, aWidth);
      }
      // Here the closing edge gets a plain parallel offset, whereas bufferPolylineMerged trims it
      // with arcAround.
      MutablePointSequence2D _join3 = aLeft ? leftOffsetSegment(_last, _first, aWidth) : rightOffsetSegment(_last, _first, aWidth);

      // concatenate join1, join3 and join2
      VertexList _joinedJoin = new VertexList();
      for (int i = 0; i < _join1.getPointCount(); i++) {
        _joinedJoin.insert2DPoint(_joinedJoin.getPointCount(), _join1.getPoint(i).cloneAs2DEditablePoint());
      }
      for (int i = 0; i < _join3.getPointCount(); i++) {
        _joinedJoin.insert2DPoint(_joinedJoin.getPointCount(), _join3.getPoint(i).cloneAs2DEditablePoint());
      }
      for (int i = 0; i < _join2.getPointCount(); i++) {
        _joinedJoin.insert2DPoint(_joinedJoin.getPointCount(), _join2.getPoint(i).cloneAs2DEditablePoint());
      }

      // add first-last edge
      _joinedJoin.insert2DPoint(_joinedJoin.getPointCount(), _first.cloneAs2DEditablePoint());
      _joinedJoin.insert2DPoint(_joinedJoin.getPointCount(), _last.cloneAs2DEditablePoint());
      ILcdPolygon _shape = cleanArc(toShape(_joinedJoin));
      _result.addShape(_shape);
    }
    return _result;
  }

  /**
   * Removes duplicate and redundant points from the given ring.
   *
   * @param aShape the ring to clean.
   *
   * @return the cleaned ring.
   */
  public ILcdPolygon cleanArc(ILcdPolygon aShape) {
    // The interpolation is passed to the collinearity tests in simplify. A closed clean may leave
    // fewer than three points, and simplify then returns an empty sequence.
    String _interpolation = aShape instanceof ILcdCurve ? ((ILcdCurve) aShape).getInterpolation() : "UNKNOWN_INTERPOLATION";
    return toShape(simplify(cleanPoints(aShape, true), true, _interpolation));
  }

  /**
   * Cleans every ring of the given shape with {@link #cleanArc(ArcShape)}.
   *
   * @param aShape the rings to clean.
   *
   * @return a new set with the cleaned rings.
   */
  public ILcdComplexPolygon cleanRings(ILcdComplexPolygon aShape) {
    // Each ring is cleaned independently, and rings that collapse are still added as empty
    // polygons.
    TLcdComplexPolygon _result = new TLcdComplexPolygon();
    for (int i = 0; i < aShape.getPolygonCount(); i++) {
      _result.addPolygon(cleanArc(aShape.getPolygon(i)));
    }
    return _result;
  }

  // removes duplicate consecutive points from every ring
  private ILcdComplexPolygon cleanRingPoints(ILcdComplexPolygon aShape) {
    // Unlike cleanRings, this only drops consecutive duplicates and never removes collinear
    // vertices, so the union results from bufferShape keep their shape.
    TLcdComplexPolygon _result = new TLcdComplexPolygon();
    for (int i = 0; i < aShape.getPolygonCount(); i++) {
      _result.addPolygon(toShape(cleanPoints(aShape.getPolygon(i), true)));
    }
    return _result;
  }

  /**
   * Buffers a {@link CompoundShape} and returns the merged result as a set of rings.
   *
   * @param aShape the shape to buffer.
   *
   * @return the rings of the buffered shape.
   */
  public ILcdComplexPolygon bufferArea(CompoundShape aShape) {
    // Pipeline: bufferShape unions every piece, asRingSet flattens the result into rings, and
    // cleanRingPoints removes duplicate vertices.
    return cleanRingPoints(asRingSet(bufferShape(aShape.getBaseShape(), aShape.getWidth(), aShape.getAngularSteps())));
  }

  /**
   * The type checks run in order, so a shape matching several branches takes the first. Each
   * branch replaces _result, and shapes matching no branch return the empty CompositeShape.
   */
  private ILcdShape bufferShape(ILcdShape aShape, double aWidth, int aAngularSteps) {
    ShapeOperations _solver = getSolver();
    ILcdShape _result = new CompositeShape();
    if (aShape instanceof ILcdPoint) {
      ILcdPoint _point = (ILcdPoint) aShape;
      _result = toShape(sampleShape(createCircle(_point.cloneAs2DEditablePoint(), aWidth)));
    } else if (aShape instanceof Ellipse2D2) {
      String _interpolation = aShape instanceof ILcdCurve ? ((ILcdCurve) aShape).getInterpolation() : "UNKNOWN_INTERPOLATION";
      // Unlike buffer(), duplicates are removed before simplification here. A one-point list still
      // simplifies to two copies of that point, and the circle case below catches that.
      ILcdPointList _points = simplify(cleanPoints((Ellipse2D2) aShape, false), false, _interpolation);
      ILcdShape _left = bufferPolylineMerged(_points, aWidth, true, false);
      ILcdShape _right = bufferPolylineMerged(_points, aWidth, false, false);
      // The left and right one-sided buffers are merged into one area before caps are considered.
      _result = _solver.union(_left, _right);
      int _pointCount = _points.getPointCount();
      if (_pointCount > 1 && aAngularSteps == 1) {
        // With two coinciding points, the cap direction would come from a bearing between
        // identical points, so the whole result is replaced by a circle instead of being extended.
        if (_pointCount == 2 && isSamePoint(_points.getPoint(0), _points.getPoint(1))) {
          // both points coincide: the buffer is a full circle
          _result = toShape(circlePoints(createCircle(_points.getPoint(0), aWidth)));
        } else {
          ILcdPolygon _firstCap = roundEnd(_points.getPoint(1), _points.getPoint(0), aWidth);
          ILcdPolygon _lastCap = roundEnd(_points.getPoint(_pointCount - 2), _points.getPoint(_pointCount - 1), aWidth);
          // Caps are unioned with the side buffers only when angular steps is 1; otherwise the
          // ends stay flat.
          _result = _solver.unionAll(_result, _firstCap, _lastCap);
        }
      }
    } else if (aShape instanceof ILcdPolygon) {
      ILcdPolygon _ring = cleanArc((ILcdPolygon) aShape);
      // An empty cleaned ring takes the left side without asking for its orientation.
      ILcdShape _outline = bufferPolylineMerged(_ring, aWidth, _ring.getPointCount() <= 0 || _ring.getOrientation() == 0, true);
      _result = _solver.union(_ring, _outline);
    } else if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon _rings = cleanRings((ILcdComplexPolygon) aShape);
      // The cleaned rings are the starting area, and each ring's one-sided buffer is unioned in
      // turn, with the side chosen as in buffer().
      _result = _rings;
      List<Boolean> _flags = computeRingFlags(_rings, createNearestFinder());
      for (int i = 0; i < _rings.getPolygonCount(); i++) {
        ILcdPolygon _ring = _rings.getPolygon(i);
        ILcdShape _ringBuffer = bufferPolylineMerged(_ring, aWidth, _flags.get(i) != (_ring.getOrientation() == 0), true);
        _result = _solver.union(_result, _ringBuffer);
      }
    } else if (aShape instanceof MultiPoint) {
      MultiPoint _multiPoint = (MultiPoint) aShape;
      // Starts from the empty composite and unions the circle of every point.
      for (int i = 0; i < _multiPoint.getPointCount(); i++) {
        ILcdShape _pointBuffer = bufferShape(_multiPoint.getPoint(i), aWidth, aAngularSteps);
        _result = _solver.union(_result, _pointBuffer);
      }
    } else if (aShape instanceof ILcdShapeList) {
      ILcdShapeList _multiShape = (ILcdShapeList) aShape;
      // The original list is the starting area, and each part's buffer is unioned onto it.
      _result = _multiShape;
      for (int i = 0; i < _multiShape.getShapeCount(); i++) {
        ILcdShape _partBuffer = bufferShape(_multiShape.getShape(i), aWidth, aAngularSteps);
        _result = _solver.union(_result, _partBuffer);
      }
    } else if (aShape instanceof ILcdCircle || aShape instanceof SectorShape) {
      // A circle or sector is sampled into a polygon and then buffered again through the polygon
      // branch.
      _result = bufferShape(toShape(sampleShape(aShape)), aWidth, aAngularSteps);
    }
    return _result;
  }

  // same as bufferPolyline, but merges all parts with the solver
  private ILcdShape bufferPolylineMerged(ILcdPointList aPolyLine, double aWidth, boolean aLeft, boolean aClosed) {
    // Same run splitting as bufferPolyline, but every piece is unioned into a single shape. The
    // closing edge uses arcAround, which trims its ends at the neighbouring edges' offset
    // intersections.
    ShapeOperations _solver = getSolver();
    ILcdShape _result = new CompositeShape();
    int _lastIdx = aPolyLine.getPointCount() - 1;
    int _i = 0;
    while (_i < _lastIdx) {
      VertexList _outline = new VertexList();
      int _maxN = collectSegmentOutline(aPolyLine, _i, aWidth, aLeft, _outline);

      // add inverse of the subpolyline so that the entire outline is properly traced
      for (int i = _maxN; i >= _i; i--) {
        _outline.insert2DPoint(_outline.getPointCount(), aPolyLine.getPoint(i).cloneAs2DEditablePoint());
      }

      ILcdPolygon _shape = cleanArc(toShape(_outline));
      if (_shape.getPointCount() > 1) {
        _result = _solver.union(_result, _shape);
      }
      _i = _maxN;
    }

    if (aClosed && aPolyLine.getPointCount() > 0) {
      ILcdPoint _first = aPolyLine.getPoint(0);
      ILcdPoint _last = aPolyLine.getPoint(_lastIdx);
      int _side = aLeft ? SIDE_LEFT : SIDE_RIGHT;

      MutablePointSequence2D _join1 = closestPoint(aPolyLine.getPoint(_lastIdx - 1), _last, _first) == _side
          ? new VertexList()
          : arcBetween(aPolyLine.getPoint(_lastIdx - 1), _last, _first, aLeft, aWidth);
      MutablePointSequence2D _join2 = closestPoint(_last, _first, aPolyLine.getPoint(1)) == _side
          ? new VertexList()
          : arcBetween(_last, _first, aPolyLine.getPoint(1), aLeft, aWidth);
      MutablePointSequence2D _join3 = arcAround(aPolyLine.getPoint(_lastIdx - 1), _last, _first, aPolyLine.getPoint(1), aWidth, aLeft);

      // concatenate join1, join3 and join2
      VertexList _joinedJoin = new VertexList();
      for (int i = 0; i < _join1.getPointCount(); i++) {
        _joinedJoin.insert2DPoint(_joinedJoin.getPointCount(), _join1.getPoint(i).cloneAs2DEditablePoint());
      }
      for (int i = 0; i < _join3.getPointCount(); i++) {
        _joinedJoin.insert2DPoint(_joinedJoin.getPointCount(), _join3.getPoint(i).cloneAs2DEditablePoint());
      }
      for (int i = 0; i < _join2.getPointCount(); i++) {
        _joinedJoin.insert2DPoint(_joinedJoin.getPointCount(), _join2.getPoint(i).cloneAs2DEditablePoint());
      }

      // add first-last edge
      _joinedJoin.insert2DPoint(_joinedJoin.getPointCount(), _first.cloneAs2DEditablePoint());
      _joinedJoin.insert2DPoint(_joinedJoin.getPointCount(), _last.cloneAs2DEditablePoint());
      ILcdPolygon _shape = cleanArc(toShape(_joinedJoin));
      _result = _solver.union(_result, _shape);
    }
    return _result;
  }

  // returns the index of the last point to include in the outline designated by the start point with index aStartIndex.
  private int collectSegmentOutline(ILcdPointList aPolyLine, int aStartIndex, double aWidth, boolean aLeft, VertexList aOutline) {
    // Appends to aOutline the offset edges and round joins of the run starting at aStartIndex, and
    // returns the index where the run ends. For example, with five points and a start of 0, a
    // corner at point 2 that turns to the abort side stops the walk at _i = 2. The outline then
    // covers edges 0-1 and 1-2, and the next call starts at 2.
    int _size = aPolyLine.getPointCount();
    // last point doesn't lead to a filled segment
    if (aStartIndex >= _size - 1) {
      return aStartIndex;
    }
    // A corner turning towards the buffer side is where offsets fold over, so such a corner ends
    // the run.
    int _abort = aLeft ? SIDE_LEFT : SIDE_RIGHT;
    double _angle = 0;
    // The bounds grow by s2 before shouldStop is asked, so a subclass sees the extent including
    // the edge about to be added.
    ILcd2DEditableBounds _bounds = createBounds(aPolyLine.getPoint(aStartIndex));
    // create round joins with _i
    int _i = aStartIndex;
    for (; _i <= _size - 2; _i++) {
      // s0 is null on the first edge of a run, which skips every stop test there and guarantees at
      // least one edge per run.
      ILcdPoint _s0 = (_i == aStartIndex) ? null : aPolyLine.getPoint(_i-1);
      ILcdPoint _s1 = aPolyLine.getPoint(_i);
      ILcdPoint _s2 = aPolyLine.getPoint(_i+1);
      // s3 is null on the polyline's last edge, so no join is added after it.
      ILcdPoint _s3 = (_i >= _size - 2) ? null : aPolyLine.getPoint(_i+2);

      _bounds.setToIncludePoint2D(_s2);
      if (_s0 != null) {
        if (shouldStop(_bounds)) {
          break;
        }
        // The signed turns are summed and the absolute total is compared with getMaxSweep: values
        // 100 and 90 add to 190 and stop the run, while 100 and -90 add to 10 and let it continue.
        _angle += angleBetween(_s0, _s1, _s2);
        if (Math.abs(_angle) >= getMaxSweep()) {
          break;
        }

        if (closestPoint(_s0, _s1, _s2) == _abort) {
          break;
        }
      }

      MutablePointSequence2D _join1 = arcAround(_s0, _s1, _s2, _s3, aWidth, aLeft);
      for (int i = 0; i < _join1.getPointCount(); i++) {
        aOutline.insert2DPoint(aOutline.getPointCount(), _join1.getPoint(i).cloneAs2DEditablePoint());
      }

      // the next corner does not turn to the abort side: add a round join around _s2
      if (_s3 != null && closestPoint(_s1, _s2, _s3) != _abort) {
        ILcdPointList _segment = arcBetween(_s1, _s2, _s3, aLeft, aWidth);
        for (int i = 0; i < _segment.getPointCount(); i++) {
          aOutline.insert2DPoint(aOutline.getPointCount(), _segment.getPoint(i).cloneAs2DEditablePoint());
        }
      }
    }
    // If no stop fires, the loop ends with _i = size - 1, the index of the last point.
    return _i;
  }

  /**
   * Returns the largest sweep angle that a collected outline is allowed to have.
   *
   * @return the largest sweep angle that a collected outline is allowed to have.
   */
  protected double getMaxSweep() {
    // Default limit on the accumulated turn of one run; subclasses can override it.
    return 180;
  }

  /**
   * Hook to end a run by its extent; the default never stops.
   */
  protected boolean shouldStop(ILcdBounds aBounds) {
    return false;
  }

  // abstract primitives
  protected abstract ShapeOperations getSolver();
  protected abstract GeoPredicates createLocator();
  protected abstract GeometrySolver createNearestFinder();

  // creates new bounds containing the given point
  protected abstract ILcd2DEditableBounds createBounds(ILcdPoint aPoint);

  protected abstract ILcdPolygon toShape(MutablePointSequence2D aPoints);

  protected abstract ILcdCircle createCircle(ILcdPoint aCenter, double aRadius);

  /**
   * The angles are in degrees, since sectorPoints converts getStartAngle and getEndAngle with
   * PI/180.
   */
  protected abstract SectorShape createSector(ILcdPoint aCenter, double aRadius, double aStartAngle, double aEndAngle);

  protected MutablePointSequence2D leftOffsetSegment(ILcdPoint aStart, ILcdPoint aEnd, double aWidth) {
    return offsetSegment(aStart, aEnd, aWidth, Math.PI / 2);
  }

  protected MutablePointSequence2D rightOffsetSegment(ILcdPoint aStart, ILcdPoint aEnd, double aWidth) {
    return offsetSegment(aStart, aEnd, aWidth, -Math.PI / 2);
  }

  protected MutablePointSequence2D offsetSegment(ILcdPoint aStart, ILcdPoint aEnd, double aWidth, double aAngleOffset) {
    // The bearing is converted by normalizeAngle and then rotated by plus or minus PI/2, and both
    // endpoints are shifted along that same angle. For example, a bearing of 0 becomes PI/2 and
    // then PI for the left offset or 0 for the right offset.
    double _angle = normalizeAngle(bearing(aStart, aEnd)) + aAngleOffset;

    ILcdPoint _p0 = offsetPoint(aStart, aWidth, _angle);
    ILcdPoint _p1 = offsetPoint(aEnd, aWidth, _angle);

    MutablePointSequence2D _offset = new VertexList(new ILcd2DEditablePoint[]{_p0.cloneAs2DEditablePoint(), _p1.cloneAs2DEditablePoint()}, false);
    return _offset;
  }

  protected MutablePointSequence2D leftJoin(ILcdPoint aA, ILcdPoint aB, ILcdPoint aC, ILcdPoint aD, double aWidth) {
    return joinSegment(aA, aB, aC, aD, aWidth, Math.PI / 2);
  }

  protected MutablePointSequence2D rightJoin(ILcdPoint aA, ILcdPoint aB, ILcdPoint aC, ILcdPoint aD, double aWidth) {
    return joinSegment(aA, aB, aC, aD, aWidth, -Math.PI / 2);
  }

  protected MutablePointSequence2D joinSegment(ILcdPoint aA, ILcdPoint aB, ILcdPoint aC, ILcdPoint aD, double aWidth, double aAngleOffset) {
    // The default join is just the straight segment from aC to aD; the other arguments are unused
    // here and left to overriding subclasses.
    return new VertexList(new ILcd2DEditablePoint[]{aC.cloneAs2DEditablePoint(), aD.cloneAs2DEditablePoint()}, false);
  }

  /**
   * For the corner A-B-C, offsets A to B and C to B on opposite nominal sides, which because of
   * the reversed direction lie on the same side of the path, and intersects them. It returns null
   * for straight or ambiguous corners and when no crossing segment is found.
   */
  protected ILcdPoint offsetIntersection(ILcdPoint aA, ILcdPoint aB, ILcdPoint aC, double aWidth) {
    int _side = closestPoint(aA, aB, aC);

    if (_side == SIDE_NONE || _side == SIDE_BOTH) {
      return null;
    }
    // on which side of the line?
    boolean _left = _side == SIDE_LEFT;

    MutablePointSequence2D _line0 = _left ? leftOffsetSegment(aA, aB, aWidth) : rightOffsetSegment(aA, aB, aWidth);
    MutablePointSequence2D _line1 = _left ? rightOffsetSegment(aC, aB, aWidth) : leftOffsetSegment(aC, aB, aWidth);

    // With two-point offsets, the only accepted case is _k = 1: the start point lies farther than
    // aWidth from edge B-C and the end point within it. Then the intersection of the two offset
    // segments is returned. A start already within the width (_k = 0) or no point within it (_k =
    // 2) yields null below.
    int _k = 0;
    for (; _k < _line0.getPointCount(); _k++) {
      double _dist = closestPointDistance(aB, aC, _line0.getPoint(_k));
      if (_dist <= aWidth) {
        break;
      }
    }
    int _l = 0;
    for (; _l < _line1.getPointCount(); _l++) {
      double _dist = closestPointDistance(aB, aA, _line1.getPoint(_l));
      if (_dist <= aWidth) {
        break;
      }
    }

    // _k and _l now denote the index of the segment endpoints
    if (_k == 0 || _l == 0 || _k >= _line0.getPointCount() || _l >= _line1.getPointCount()) {
      return null;
    }

    ILcdPoint _p1 = intersect(_line0.getPoint(_k - 1), _line0.getPoint(_k), _line1.getPoint(_l - 1), _line1.getPoint(_l));
    return _p1;
  }

  /**
   * Offsets edge B-C on the buffer side, then moves each end to the crossing with the neighbouring
   * edge's offset when that corner turns to the buffer side. A null aA or aD, or a failed
   * intersection, keeps the raw offset endpoint.
   */
  protected MutablePointSequence2D arcAround(ILcdPoint aA, ILcdPoint aB, ILcdPoint aC, ILcdPoint aD, double aWidth, boolean aLeft) {
    int _side = aLeft ? SIDE_LEFT : SIDE_RIGHT;

    boolean _leftArc = aA != null && closestPoint(aA, aB, aC) == _side;
    boolean _rightArc = aD != null && closestPoint(aB, aC, aD) == _side;

    MutablePointSequence2D _offset = aLeft ? leftOffsetSegment(aB, aC, aWidth) : rightOffsetSegment(aB, aC, aWidth);
    ILcdPoint _p0 = null;
    if (_leftArc) {
      _p0 = offsetIntersection(aA, aB, aC, aWidth);
    }
    if (_p0 == null) {
      _p0 = _offset.getPoint(0);
    }
    ILcdPoint _p1 = null;
    if (_rightArc) {
      _p1 = offsetIntersection(aB, aC, aD, aWidth);
    }
    if (_p1 == null) {
      _p1 = _offset.getPoint(_offset.getPointCount() - 1);
    }
    return aLeft ? leftJoin(aB, aC, _p0, _p1, aWidth) : rightJoin(aB, aC, _p0, _p1, aWidth);
  }

  protected ILcdPolygon roundEnd(ILcdPoint aPreviousPoint, ILcdPoint aEnd, double aWidth) {
    // Converted to degrees, the normalized bearing from the end back to the previous point plus
    // 180 points away from that point: a normalized 90 degrees gives 270. The sector starts 90
    // degrees before that direction.
    double _dir = 180 / Math.PI * normalizeAngle(bearing(aEnd, aPreviousPoint)) + 180;

    MutablePointSequence2D _sampledCircle = sampleShape(createSector(aEnd.cloneAs2DEditablePoint(), aWidth, _dir - 90, 180));
    // Prefixing the end point closes the cap polygon through its centre.
    _sampledCircle.insert2DPoint(0, aEnd.getX(), aEnd.getY());
    ILcdPolygon _arc = cleanArc(toShape(_sampledCircle));
    return _arc;
  }

  // computes a round join around aCurrent, from the segment towards aLeft to the segment towards aMax.
  protected MutablePointSequence2D arcBetween(ILcdPoint aLeft, ILcdPoint aCurrent, ILcdPoint aMax, boolean aIsLeft, double aWidth) {
    // For SIDE_BOTH, a left buffer is treated as a right turn and a right buffer gets no arc, and
    // in the turning case EPSILON is added to the span. Otherwise the arc starts at the direction
    // to aLeft rotated a quarter turn and ends at the direction to aMax rotated the opposite way,
    // all in degrees.
    int _closestPoint = closestPoint(aLeft, aCurrent, aMax);
    boolean _special = false;
    if (_closestPoint == SIDE_BOTH) {
      _closestPoint = aIsLeft ? SIDE_RIGHT : SIDE_NONE;
      _special = true;
    }
    if (_closestPoint == SIDE_NONE) {
      return new VertexList();
    }
    boolean _right = _closestPoint == SIDE_RIGHT;
    double _angle = 180 / Math.PI * (normalizeAngle(bearing(aCurrent, aLeft)) + (_right ? -Math.PI / 2 : Math.PI / 2));
    double _max = 180 / Math.PI * (normalizeAngle(bearing(aCurrent, aMax)) + (_right ? Math.PI / 2 : -Math.PI / 2));
    double _toLen = AngleUtil.normalizeDegrees(_max - _angle + (_special ? EPSILON : 0));

    return sampleShape(createSector(aCurrent.cloneAs2DEditablePoint(), aWidth, _angle, _toLen));
  }

  // geometric primitives
  protected abstract int closestPoint(ILcdPoint aA, ILcdPoint aB, ILcdPoint aC);

  protected abstract double angleBetween(ILcdPoint aA, ILcdPoint aB, ILcdPoint aC);

  protected abstract ILcdPoint offsetPoint(ILcdPoint aPoint, double aWidth, double aAngle);

  protected abstract double bearing(ILcdPoint p0, ILcdPoint p1);

  protected abstract double distance(ILcdPoint aA, ILcdPoint aB);

  protected abstract double closestPointDistance(ILcdPoint aA, ILcdPoint aB, ILcdPoint aPoint);

  protected abstract ILcdPoint intersect(ILcdPoint aA, ILcdPoint aB, ILcdPoint aC, ILcdPoint aD);

  public MutablePointSequence2D sampleShape(ILcdShape aShape) {
    // Sectors are tested first, so a shape implementing both types is sampled as a sector. Any
    // other shape gives null.
    if (aShape instanceof SectorShape) {
      SectorShape _sector = (SectorShape) aShape;
      return sectorPoints(_sector);
    } else if (aShape instanceof ILcdCircle) {
      ILcdCircle _polyline = (ILcdCircle) aShape;
      return circlePoints(_polyline);
    }
    return null;
  }

  protected MutablePointSequence2D sectorPoints(SectorShape aShape) {
    double _fromLen = aShape.getStartAngle() * (Math.PI / 180);
    double _toLen = aShape.getEndAngle() * (Math.PI / 180);
    return toSector(aShape.getCenter(), aShape.getRadius(), _fromLen, _toLen);
  }

  protected MutablePointSequence2D circlePoints(ILcdCircle aShape) {
    // toSector must return at least one point, because the last one is removed unconditionally.
    MutablePointSequence2D _convert = toSector(aShape.getCenter(), aShape.getRadius(), 0, 2 * Math.PI);
    // drop the duplicated closing point
    _convert.removePointAt(_convert.getPointCount() - 1);
    return _convert;
  }

  protected abstract MutablePointSequence2D toSector(ILcdPoint center, double aRadius, double aFrom, double aTo);

  protected abstract double getAngleTolerance();

  /**
   * Keeps a vertex when its angle exceeds the tolerance or it is not collinear with the last kept
   * point and its successor. Comparing against the last kept point, rather than the original
   * predecessor, lets removals chain along straight stretches.
   */
  private MutablePointSequence2D simplify(ILcdPointList aShape, boolean aClosed, String anAlphaInterpolation) {
    GeoPredicates _locator = createLocator();
    VertexList _simplified = new VertexList();
    if (aShape.getPointCount() == 0) {
      return _simplified;
    }
    _simplified.insert2DPoint(0, aShape.getPoint(0).cloneAs2DEditablePoint());

    int _pointCount = aShape.getPointCount();
    // Open lists test only interior points, since the first and last are always kept. Closed lists
    // test every point after the first, with the successor wrapping to point 0.
    for (int i = 1; i < (aClosed ? _pointCount : _pointCount - 1); i++) {
      ILcdPoint _prev = _simplified.getPoint(_simplified.getPointCount() - 1);
      ILcdPoint _b = aShape.getPoint(i);
      ILcdPoint _rb = aShape.getPoint((i + 1) % _pointCount);

      double _angle = Math.abs(angleBetween(_prev, _b, _rb));
      if (_angle > getAngleTolerance() || !_locator.areCollinear(_prev, _rb, _b, anAlphaInterpolation)) {
        _simplified.insert2DPoint(_simplified.getPointCount(), _b.cloneAs2DEditablePoint());
      }
    }

    // After the main pass, vertices next to the seam between the last and first point are dropped
    // while they are collinear and nearly straight. This runs at the end of the list first, then
    // at the start.
    if (aClosed) {
      // drop redundant points around the closing vertex
      while (_simplified.getPointCount() > 2) {
        int _size = _simplified.getPointCount();

        ILcdPoint _p0 = _simplified.getPoint(_simplified.getPointCount() - 2);
        ILcdPoint _p1 = _simplified.getPoint(_simplified.getPointCount() - 1);
        ILcdPoint _p2 = _simplified.getPoint(0);
        double _angle = Math.abs(angleBetween(_p0, _p1, _p2));
        if (Math.abs(_angle - 180) <= getAngleTolerance() && _locator.areCollinear(_p0, _p1, _p2, anAlphaInterpolation)) {
          _simplified.removePointAt(_size - 1);
        } else {
          break;
        }
      }
      while (_simplified.getPointCount() > 2) {
        ILcdPoint _p0 = _simplified.getPoint(_simplified.getPointCount() - 1);
        ILcdPoint _p1 = _simplified.getPoint(0);
        ILcdPoint _p2 = _simplified.getPoint(1);
        double _angle = Math.abs(angleBetween(_p0, _p1, _p2));
        if (Math.abs(_angle - 180) <= getAngleTolerance() && _locator.areCollinear(_p0, _p1, _p2, anAlphaInterpolation)) {
          _simplified.removePointAt(0);
        } else {
          break;
        }
      }
      if (_simplified.getPointCount() < 3) {
        // flatness means that we can't process the polygon reliably.
        _simplified = new VertexList();
      }
      return _simplified;
    } else {
      // Appended even when it equals the first point, so a one-point list becomes two identical
      // points.
      _simplified.insert2DPoint(_simplified.getPointCount(), aShape.getPoint(aShape.getPointCount() - 1).cloneAs2DEditablePoint());
    }
    return _simplified;
  }

  /**
   * Drops each point within EPSILON of the last kept one. A closed list also loses a final point
   * equal to the first: A, A, B, A becomes A, B, and a single closed point becomes empty.
   */
  private MutablePointSequence2D cleanPoints(ILcdPointList aPoints, boolean aClosed) {
    VertexList _clean = new VertexList();
    if (aPoints.getPointCount() == 0) {
      return _clean;
    }
    _clean.insert2DPoint(0, aPoints.getPoint(0).cloneAs2DEditablePoint());
    for (int i = 1; i < aPoints.getPointCount(); i++) {
      ILcdPoint _point = aPoints.getPoint(i);
      if (!isSamePoint(_clean.getPoint(_clean.getPointCount()-1), _point)) {
        _clean.insert2DPoint(_clean.getPointCount(), _point.cloneAs2DEditablePoint());
      }
    }
    if (aClosed) {
      if (isSamePoint(_clean.getPoint(0), _clean.getPoint(_clean.getPointCount()-1))) {
        _clean.removePointAt(_clean.getPointCount()-1);
      }
    }
    return _clean;
  }

  private boolean isSamePoint(ILcdPoint aA, ILcdPoint aB) {
    // Equality is measured in whatever units the subclass's distance returns.
    return distance(aA, aB) <= EPSILON;
  }

  ///////////////////////////////////////////////////////////////////////////////
  // GEOMETRY methods to be shared between all implementations of Resampler
  ///////////////////////////////////////////////////////////////////////////////

  /**
   * Converts the given angle to PI/2 - aAngle, adding 2*PI when the result is negative.
   *
   * @param aAngle the angle to convert, in radians.
   *
   * @return the converted angle, in radians.
   */
  protected static double normalizeAngle(double aAngle) {
    // For example, 0 maps to PI/2, and PI maps to -PI/2 + 2*PI = 3*PI/2.
    double _result = Math.PI / 2 - aAngle;
    if (_result < 0) {
      _result += Math.PI * 2;
    }
    return _result;
  }
}
