package com.luciad.internal.arc;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Intersects two geodesic elliptical arcs, each given by center, semi-axes, rotation, start and
 * sweep in degrees. Both shapes must be PointCloudShape instances.
 */
public class EllipseEllipseUtil extends AbstractIntersector {

  /**
   * This scratch point is handed to every collectIntersections call, so one instance serves one
   * call at a time.
   */
  private final ILcd2DEditablePoint scratch = new GeodesicPoint();

  public EllipseEllipseUtil(Ellipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public EllipseEllipseUtil(Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    setEllipsoid(aEllipsoid);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  @Override
  public boolean relate(ILcdShape aShape1, ILcdShape aShape2, int aRelationship) {
    // Shapes whose bounds do not interact are rejected before the casts and the costly arc search.
    if (!GeometryRelator.boundsInteract(aShape1, aShape2)) {
      return false;
    }

    // Any shape that is not a PointCloudShape makes this cast throw ClassCastException.
    ILcdArc ellipseA = (ILcdArc) aShape1;
    ILcdArc ellipseB = (ILcdArc) aShape2;

    switch (aRelationship) {
    // Codes 1 and 65 run the same detect-only search and return on the first crossing found.
    case 1:
      return relateAndCollect(ellipseA, ellipseB, null, true);
    case 65:
      return relateAndCollect(ellipseA, ellipseB, null, true);
    // Codes 17 and 33 always give false here, as does any other code.
    case 17:
      return false;
    case 33:
      return false;
    }

    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape aShape1, ILcdShape aShape2, PointBuffer aPointCollection, boolean aDetectOnly) {
    if (!GeometryRelator.boundsInteract(aShape1, aShape2)) {
      return false;
    }

    ILcdArc ellipseA = (ILcdArc) aShape1;
    ILcdArc ellipseB = (ILcdArc) aShape2;

    // With aDetectOnly set the buffer is never written, so it may be null.
    return collectIntersections(ellipseA.getCenter(), ellipseA.getA(), ellipseA.getB(), ellipseA.getRotAngle(), ellipseA.getStartAngle(), ellipseA.getArcAngle(),
                                ellipseB.getCenter(), ellipseB.getA(), ellipseB.getB(), ellipseB.getRotAngle(), ellipseB.getStartAngle(), ellipseB.getArcAngle(),
                                getEllipsoid(), getTolerance(), getMaxStep(), scratch, aPointCollection, aDetectOnly);
  }

  /**
   * Returns how many chords keep the gap between arc and chord within the step. It is never below
   * 2, except 1 for a near-zero radius or sweep.
   */
  private static final int computeSegmentCount(double aAngularExtent, double aRadius, double aTolerance, double aMaxStep) {
    if (aRadius < 0.0001 || Math.abs(aAngularExtent) < 1e-8) {
      return 1;
    }

    // The allowed gap is the larger of aMaxStep and the radius times aTolerance.
    double _step = Math.max(aMaxStep, aRadius * aTolerance);
    // If both are zero, the asin below would be zero and the division infinite, so a tiny gap
    // relative to the radius is used.
    if (_step < 1e-20) {
      _step = 1e-14 * aRadius;
    }

    // A chord over angle t leaves a gap of 2r sin²(t/4), so t = 4 asin(sqrt(step/2r)). For
    // example, r=1000 and step=2 give t≈0.1265 rad. A 90° sweep then needs ceil(1.5708/0.1265)=13
    // chords.
    return Math.max((int) Math.ceil(aAngularExtent * 0.017453292519943295 / (4.0 * Math.asin(Math.sqrt(_step / (2.0 * aRadius))))), 2);
  }


  /**
   * Intersects the arc of A from aStartA over aSizeA with the arc of B from aStartB over aSizeB, in degrees.
   * The arc that needs the fewest segments is split into segments, which are each checked against the other arc.
   * @return true when the arcs of A and B overlap
   */
  static boolean intersectSegments(ILcdPoint aCenterA, double aA, double aB, double aRotA, double aStartA, double aSizeA,
                                   ILcdPoint aCenterB, double aA2, double aB2, double aRotB, double aStartB, double aSizeB,
                                   Ellipsoid aEllipsoid, double aTolerance, double aMaxStep, ILcd2DEditablePoint[] aTmpShapes) {
    // The larger semi-axis bounds the radius, so the count is sufficient over the whole arc.
    int _segmentsA = computeSegmentCount(aSizeA, Math.max(aA, aB), aTolerance, aMaxStep);
    int _segmentsB = computeSegmentCount(aSizeB, Math.max(aA2, aB2), aTolerance, aMaxStep);

    ILcdPoint _centerA;
    double _aA;
    double _aB;
    double _aRotA;
    double _startA;
    double _sizeA;
    ILcdPoint _centerB;
    double _aA2;
    double _aB2;
    double _aRotB;
    double _startB;
    double _sizeB;
    int _segments;
    // The arc needing fewer chords is split, so fewer segment tests are run. The result does not
    // depend on the order.
    if (_segmentsA <= _segmentsB) {
      _centerA = aCenterA;
      _aA = aA;
      _aB = aB;
      _aRotA = aRotA;
      _startA = aStartA;
      _sizeA = aSizeA;
      _centerB = aCenterB;
      _aA2 = aA2;
      _aB2 = aB2;
      _aRotB = aRotB;
      _startB = aStartB;
      _sizeB = aSizeB;
      _segments = _segmentsA;
    } else {
      _centerA = aCenterB;
      _aA = aA2;
      _aB = aB2;
      _aRotA = aRotB;
      _startA = aStartB;
      _sizeA = aSizeB;
      _centerB = aCenterA;
      _aA2 = aA;
      _aB2 = aB;
      _aRotB = aRotA;
      _startB = aStartA;
      _sizeB = aSizeA;
      _segments = _segmentsB;
    }

    double _step = _sizeA / _segments;

    // aTmpShapes needs at least 4 points: [0] and [1] are passed to the segment test, and [2] and
    // [3] hold the chord ends.
    ILcd2DEditablePoint _middleA1 = aTmpShapes[2];
    ILcd2DEditablePoint _middleA2 = aTmpShapes[3];

    double _a = _startA;
    aEllipsoid.pointAtDistance(_centerA, TLcdCartesian.ellipticalDistance2D(_aA, _aB, _a - _aRotA), 90.0 - _a, _middleA2);
    // Swapping the two buffers makes the previous end the new start, so each arc point is computed
    // once.
    for (int i = 1; i < _segments; ++i) {
      ILcd2DEditablePoint _tmp = _middleA1;
      _middleA1 = _middleA2;
      _middleA2 = _tmp;

      _a = _startA + i * _step;
      aEllipsoid.pointAtDistance(_centerA, TLcdCartesian.ellipticalDistance2D(_aA, _aB, _a - _aRotA), 90.0 - _a, _middleA2);
      if (GeodesicEllipseOverlap.geodesicEllipseIntersects(_middleA1, _middleA2, _centerB, _aA2, _aB2, _aRotB, _startB, _sizeB, aEllipsoid,
                                                           aTolerance, aMaxStep, aTmpShapes[0], aTmpShapes[1], null, true)) {
        return true;
      }
    }

    // The last segment ends exactly at the end of the arc.
    ILcd2DEditablePoint _tmp1 = _middleA1;
    ILcd2DEditablePoint _tmp2 = _middleA2;
    // The older buffer is overwritten with the arc end. With one chord the loop never runs, and
    // this buffer gets the end while the other holds the start.
    ILcd2DEditablePoint _tmp3 = _tmp1;

    _a = _startA + _sizeA;
    aEllipsoid.pointAtDistance(_centerA, TLcdCartesian.ellipticalDistance2D(_aA, _aB, _a - _aRotA), 90.0 - _a, _tmp3);

    return GeodesicEllipseOverlap.geodesicEllipseIntersects(_tmp2, _tmp3, _centerB, _aA2, _aB2, _aRotB, _startB, _sizeB, aEllipsoid, aTolerance,
                                            aMaxStep, aTmpShapes[0], aTmpShapes[1], null, true);
  }

  static boolean collectIntersections(ILcdPoint aCenterA, double aA, double aB, double aRotA, double aStartA, double aSizeA,
                                      ILcdPoint aCenterB, double aA2, double aB2, double aRotB, double aStartB, double aSizeB,
                                      Ellipsoid aEllipsoid, double aTolerance, double aMaxStep,
                                      ILcd2DEditablePoint aTmpShape, PointBuffer aPointCollection, boolean aDetectOnly) {
    // Normalize angles
    if (aRotA < 0.0) {
      // A single shift only normalises rotations within [-360, 0).
      aRotA += 360.0;
    }
    if (aRotB < 0.0) {
      aRotB += 360.0;
    }

    // Starts are shifted once only when at or below -360, so a start can stay negative.
    if (aStartA <= -360.0) {
      aStartA += 360.0;
    }
    if (aStartB <= -360.0) {
      aStartB += 360.0;
    }

    // Both arcs are split in quadrants of 90 degrees, counted from their rotation.
    double _startA = Math.min(aStartA, aStartA + aSizeA);
    // A negative sweep is turned into the same arc run the other way, e.g. start 100, sweep -50
    // becomes start 50, sweep 50.
    double _sizeA = Math.abs(aSizeA);
    double _endA = _startA + _sizeA;
    // determine starting quadrant 'qA'
    int _qA = (int) ((_startA - aRotA) / 90.0);
    // The cast truncates toward zero, so starts before the rotation step one quadrant back.
    if (_startA < aRotA) {
      --_qA;
    }

    double _startB = Math.min(aStartB, aStartB + aSizeB);
    double _sizeB = Math.abs(aSizeB);
    double _endB = _startB + _sizeB;

    double _a = Math.max(_startA, _qA * 90.0 + aRotA);
    GeodesicPoint _result1 = new GeodesicPoint();
    GeodesicPoint _result2 = new GeodesicPoint();

    int _intersections;
    double _b;
    // Each pass cuts off one quadrant piece [_a, _r]. For example, rotation 30, start 100 and
    // sweep 200 give the pieces [100,120], [120,210] and [210,300].
    while (_a < _endA) {
      ++_qA;
      double _r = Math.min(_startA + _sizeA, _qA * 90.0 + aRotA);

      // see A, here for B  too
      int _qB = (int) ((_startB - aRotB) / 90.0);
      if (_startB < aRotB) {
        --_qB;
      }
      _b = Math.max(_startB, _qB * 90.0 + aRotB);

      while (_b < _endB) {
        ++_qB;
        double _s = Math.min(_startB + _sizeB, _qB * 90.0 + aRotB);

        // The shorter piece is searched against the full ellipse of the longer one. The found
        // point is then checked against the longer piece.
        if (_r - _a >= _s - _b) {
          _intersections = countIntersections(aCenterA, aA, aB, aRotA, _a, _r - _a, aCenterB, aA2, aB2, aRotB, _b, _s - _b, aEllipsoid, aTolerance,
                                              aMaxStep, aTmpShape, _result1, _result2);
        } else {
          _intersections = countIntersections(aCenterB, aA2, aB2, aRotB, _b, _s - _b, aCenterA, aA, aB, aRotA, _a, _r - _a, aEllipsoid, aTolerance,
                                              aMaxStep, aTmpShape, _result1, _result2);
        }

        // Detect-only mode returns at the first pair with a crossing.
        if (_intersections >= 1) {
          if (aDetectOnly) {
            return true;
          }
          // Both points go through addUniquePoint, because a crossing on a piece border can be
          // found from both neighbouring pieces.
          ShapeGeodesyUtil.addUniquePoint(_result1, aPointCollection);
          if (_intersections == 2) {
            ShapeGeodesyUtil.addUniquePoint(_result2, aPointCollection);
          }
        }

        _b = _s;
      }

      _a = _r;
    }

    // Reports true whenever the buffer holds any point, including points it held before this call.
    return aPointCollection != null && aPointCollection.getPointCount() > 0;
  }

  private static final int countIntersections(ILcdPoint aCenterA, double aA, double aB, double aRotA, double aStartA, double aSizeA,
                                              ILcdPoint aCenterB, double aA2, double aB2, double aRotB, double aStartB, double aSizeB,
                                              Ellipsoid aEllipsoid, double aTolerance, double aMaxStep,
                                              ILcd2DEditablePoint aTmpShape, ILcd2DEditablePoint aResult1, ILcd2DEditablePoint aResult2) {
    // The two flags record whether the start and end of arc B lie within ellipse A.
    aEllipsoid.pointAtDistance(aCenterB, TLcdCartesian.ellipticalDistance2D(aA2, aB2, aStartB - aRotB), 90.0 - aStartB, aTmpShape);
    boolean startAInsideEllipseB = ShapeGeodesyUtil.isWithinDistanceAndAngle(aCenterA, aA, aB, aRotA, aTmpShape, aEllipsoid);
    double _endB = aStartB + aSizeB;
    aEllipsoid.pointAtDistance(aCenterB, TLcdCartesian.ellipticalDistance2D(aA2, aB2, _endB - aRotB), 90.0 - aStartB - aSizeB, aTmpShape);
    boolean endAInsideEllipseB = ShapeGeodesyUtil.isWithinDistanceAndAngle(aCenterA, aA, aB, aRotA, aTmpShape, aEllipsoid);

    // With one end inside and one outside, the arc crosses the outline and the root search has a
    // sign change to work with.
    if (startAInsideEllipseB && !endAInsideEllipseB || !startAInsideEllipseB && endAInsideEllipseB) {
      if (intersectsArc(aCenterA, aA, aB, aRotA, aStartA, aSizeA, aCenterB, aA2, aB2, aRotB, aStartB, aSizeB, aEllipsoid, aTolerance, aMaxStep,
                        aTmpShape)) {
        aResult1.move2D(aTmpShape);

        return 1;
      }
    } else if (startAInsideEllipseB && endAInsideEllipseB) {
      // With both ends inside, the arc can leave A only if its farthest point lies outside. If
      // that point is still inside, no crossing is reported.
      goldenSectionSearch(aCenterA, aA, aB, aRotA, aStartA, aSizeA, aCenterB, aA2, aB2, aRotB, aStartB, aSizeB, aEllipsoid, aTolerance, aMaxStep,
                          true, aTmpShape);
      if (!ShapeGeodesyUtil.isWithinDistanceAndAngle(aCenterA, aA, aB, aRotA, aTmpShape, aEllipsoid)) {
        // The farthest point splits B into two halves, each starting inside A and ending outside,
        // so each can hold one crossing.
        double _splitB = 90.0 - aEllipsoid.forwardAzimuth(aCenterB, aTmpShape) * 57.29577951308232;
        // The split angle is kept at or after aStartB so the first half has a non-negative sweep.
        if (_splitB - aStartB < 0.0) {
          _splitB += 360.0;
        }

        int _intersections = 0;
        if (intersectsArc(aCenterA, aA, aB, aRotA, aStartA, aSizeA, aCenterB, aA2, aB2, aRotB, aStartB, _splitB - aStartB, aEllipsoid, aTolerance,
                          aMaxStep, aTmpShape)) {
          aResult1.move2D(aTmpShape);
          ++_intersections;
        }

        // The second half's sweep, _endB - _splitB, is brought into [0, 360].
        if (_endB - _splitB < 0.0) {
          _splitB -= 360.0;
        }
        if (_endB - _splitB > 360.0) {
          _splitB += 360.0;
        }
        if (intersectsArc(aCenterA, aA, aB, aRotA, aStartA, aSizeA, aCenterB, aA2, aB2, aRotB, _splitB, _endB - _splitB, aEllipsoid, aTolerance,
                          aMaxStep, aTmpShape)) {
          if (++_intersections == 1) {
            aResult1.move2D(aTmpShape);
          } else {
            aResult2.move2D(aTmpShape);
          }
        }

        return _intersections;
      }
    } else if (!startAInsideEllipseB && !endAInsideEllipseB) {
      // With both ends outside, the arc can enter A only if its nearest point lies inside. It is
      // then split there in the same way.
      goldenSectionSearch(aCenterA, aA, aB, aRotA, aStartA, aSizeA, aCenterB, aA2, aB2, aRotB, aStartB, aSizeB, aEllipsoid, aTolerance, aMaxStep,
                          false, aTmpShape);
      if (ShapeGeodesyUtil.isWithinDistanceAndAngle(aCenterA, aA, aB, aRotA, aTmpShape, aEllipsoid)) {
        double _splitB = 90.0 - aEllipsoid.forwardAzimuth(aCenterB, aTmpShape) * 57.29577951308232;

        if (_splitB - aStartB < 0.0) {
          _splitB += 360.0;
        }

        int _intersections = 0;
        if (intersectsArc(aCenterA, aA, aB, aRotA, aStartA, aSizeA, aCenterB, aA2, aB2, aRotB, aStartB, _splitB - aStartB, aEllipsoid, aTolerance,
                          aMaxStep, aTmpShape)) {
          aResult1.move2D(aTmpShape);
          ++_intersections;
        }

        if (_endB - _splitB < 0) {
          _splitB = _splitB - 360.0;
        }
        if (_endB - _splitB > 360.0) {
          _splitB = _splitB + 360.0;
        }
        if (intersectsArc(aCenterA, aA, aB, aRotA, aStartA, aSizeA, aCenterB, aA2, aB2, aRotB, _splitB, _endB - _splitB, aEllipsoid, aTolerance,
                          aMaxStep, aTmpShape)) {
          if (++_intersections == 1) {
            aResult1.move2D(aTmpShape);
          } else {
            aResult2.move2D(aTmpShape);
          }
        }

        return _intersections;
      }
    }

    return 0;
  }


  /**
   * Searches the arc of B from aStartB over aSizeB for the point where the difference between its distance to the center of A
   * and the radius of A in that direction is minimal (maximal when aNegate is set).
   * Golden section steps are combined with parabolic interpolation; the number of samples follows from the tolerance.
   * The point found is left in aTempShape.
   */
  private static final double goldenSectionSearch(ILcdPoint aCenterA, double aA, double aB, double aRotA, double aStartA, double aSizeA,
                                                  ILcdPoint aCenterB, double aA2, double aB2, double aRotB, double aStartB, double aSizeB,
                                                  Ellipsoid aEllipsoid, double aTolerance, double aMaxStep,
                                                  boolean aNegate, ILcd2DEditablePoint aTempShape) {
    double _negative = 1.0;
    if (aNegate) {
      _negative = -1.0;
    }

    // The distance between the first points in the search is corrected in regard to the tolerance, the radius and the sweep.
    double _positiveTolerance = Math.max(aA2, aB2) * aSizeB * 57.29577951308232;
    double _negativeTolerance = Math.max(aMaxStep, aTolerance * _positiveTolerance);
    if (_negativeTolerance == 0.0) {
      // Scale with the size of the ellipsoid; ellipsoids close to the size of the earth use 1.0.
      _negativeTolerance = aEllipsoid.getA() / 6.3711E06;
      if (_negativeTolerance <= 1.1 && _negativeTolerance >= 0.9) {
        _negativeTolerance = 1.0;
      }
    }

    // This is the tolerance as a fraction of the search parameter, which runs over [0,1] along arc
    // B.
    double _sampleTolerance = _negativeTolerance / _positiveTolerance;
    double _a = 0.0;
    double _b = 1.0;
    double _goldenRatio = (3.0 - Math.sqrt(5.0)) / 2.0;
    // For example, a fraction of 0.001 gives ceil(6.908/0.962)=8, so 17 samples.
    int _samples = 2 * (int) Math.ceil(Math.abs(Math.log(_sampleTolerance) / Math.log(_goldenRatio))) + 1;

    // x is the best point so far, w the second best and v the previous value of w.
    double _v = _goldenRatio;
    double _tmp = aStartB + _v * aSizeB;
    aEllipsoid.pointAtDistance(aCenterB, TLcdCartesian.ellipticalDistance2D(aA2, aB2, _tmp - aRotB), 90.0 - _tmp, aTempShape);
    _tmp = aEllipsoid.forwardAzimuth(aCenterA, aTempShape) * 57.29577951308232;
    double _fv = _negative * (aEllipsoid.geodesicDistance(aCenterA, aTempShape) - TLcdCartesian.ellipticalDistance2D(aA, aB, 90.0 - _tmp - aRotA));

    // The sampled function is the distance to center A minus A's radius in that direction. It is
    // negative inside A and positive outside, negated when aNegate is set.
    double _x = _v;
    double _w = _v;
    double _fx = _fv;
    double _fw = _fv;

    double _u;
    double _f1;

    for (int i = 0; i < _samples; ++i) {
      double _range = _b - _a;
      double _distDiv = (_a + _b) / 2.0;
      double _tolerance = 1e-12 * Math.abs(_x) + _sampleTolerance / 3.0;

      // Stops once the bracket around x has shrunk below twice the tolerance.
      if (Math.abs(_x - _distDiv) + _range / 2.0 <= 2.0 * _tolerance) {
        return _fx;
      }

      // x lies in [0,1], so this golden step goes into the larger of [a,x] and [x,b].
      double _d = _goldenRatio * (Math.abs(_x) < _distDiv ? _b - _x : _a - _x);
      if (Math.abs(_x - _w) >= _tolerance) {
        // Fit a parabola through x, w and v.
        double _termW = (_x - _w) * (_fx - _fv);
        double _termV = (_x - _v) * (_fx - _fw);
        double _p = (_x - _v) * _termV - (_x - _w) * _termW;
        double _q = 2.0 * (_termV - _termW);
        // The signs are arranged so that q is never negative.
        if (_q > 0.0) {
          _p = -_p;
        } else {
          _q = -_q;
        }

        // The parabolic step is kept only if it is shorter than the golden step and lands more
        // than twice the tolerance inside [a,b].
        if (Math.abs(_p) < Math.abs(_d * _q) && _p > _q * (_a - _x + 2.0 * _tolerance) && _p < _q * (_b - _x - 2.0 * _tolerance)) {
          // Use the parabolic step
          _d = _p / _q;
        }
      }

      if (Math.abs(_d) < _tolerance) {
        // use +- tolerance as a minimum step size anyway.
        if (_d > 0.0) {
          _d = _tolerance;
        } else {
          _d = -_tolerance;
        }
      }

      _u = _x + _d;
      _tmp = aStartB + _u * aSizeB;
      aEllipsoid.pointAtDistance(aCenterB, TLcdCartesian.ellipticalDistance2D(aA2, aB2, _tmp - aRotB), 90.0 - _tmp, aTempShape);
      _tmp = aEllipsoid.forwardAzimuth(aCenterA, aTempShape) * 57.29577951308232;
      _f1 = _negative * (aEllipsoid.geodesicDistance(aCenterA, aTempShape) - TLcdCartesian.ellipticalDistance2D(aA, aB, 90.0 - _tmp - aRotA));

      // The bracket shrinks to the side that still contains the best point.
      if (_f1 <= _fx) {
        // U becomes the new best point.
        if (_u < _x) {
          _b = _x;
        } else {
          _a = _x;
        }

        _v = _w;
        _w = _x;
        _x = _u;

        _fv = _fw;
        _fw = _fx;
        _fx = _f1;
      } else {
        if (_u < _x) {
          _a = _u;
        } else {
          _b = _u;
        }

        if (_f1 <= _fw || _w == _x) {
          // U becomes the second best point.
          _v = _w;
          _w = _u;
          _fv = _fw;
          _fw = _f1;
        } else {
          if (_f1 <= _fw || _v == _x || _v == _w) {
            _v = _u;
            _fv = _f1;
          }
        }
      }
    }

    return _negative * _fx;
  }

  /**
   * Searches the arc of B from aStartB over aSizeB for the point where it crosses the outline of ellipse A, using Brent's method.
   * The point found is left in aTmpShape.
   *
   * @param aCenterA mid point of the first shape
   * @param aRotA angle rotation of the first shape
   * @param aRotB angle rotation of the second shape
   * @return true when the point found lies within the arc of A from aStartA over aSizeA
   */
  /**
   * Same as the variant with one scratch point; the containment and intersector callers hand in
   * their array of work points, of which the first one is used.
   */
  static final boolean intersectsArc(ILcdPoint aCenterA, double aA, double aB, double aRotA, double aStartA, double aSizeA,
                                     ILcdPoint aCenterB, double aA2, double aB2, double aRotB, double aStartB, double aSizeB,
                                     Ellipsoid aEllipsoid, double aTolerance, double aMaxStep,
                                     ILcd2DEditablePoint[] aTmpPoints) {
    return intersectsArc(aCenterA, aA, aB, aRotA, aStartA, aSizeA, aCenterB, aA2, aB2, aRotB, aStartB, aSizeB,
                         aEllipsoid, aTolerance, aMaxStep, aTmpPoints[0]);
  }

  static final boolean intersectsArc(ILcdPoint aCenterA, double aA, double aB, double aRotA, double aStartA, double aSizeA,
                                     ILcdPoint aCenterB, double aA2, double aB2, double aRotB, double aStartB, double aSizeB,
                                     Ellipsoid aEllipsoid, double aTolerance, double aMaxStep,
                                     ILcd2DEditablePoint aTmpShape) {

    // When both aMaxStep and aTolerance are zero, the step falls back to the ellipsoid size ratio.
    double _length = Math.max(aA2, aB2) * aSizeB * 57.29577951308232;
    double _minStep = Math.max(aMaxStep, aTolerance * _length);
    if (_minStep == 0.0) {
      _minStep = aEllipsoid.getA() / 6.3711E06;
    }

    // A segment no longer than the step is only checked at its start.
    if (_length <= _minStep) {
      aEllipsoid.pointAtDistance(aCenterB, TLcdCartesian.ellipticalDistance2D(aA2, aB2, aStartB - aRotB), 90.0 - aStartB, aTmpShape);
      double _theta = aEllipsoid.forwardAzimuth(aCenterA, aTmpShape) * 57.29577951308232;
      return TLcdCartesian.containsAngle(aStartA, aSizeA, 90.0 - _theta);
    }

    // This is the step as a fraction of the parameter [0,1] along arc B.
    double _relativeTolerance = _minStep / _length;

    // Search the fraction of the arc of B where the signed difference between the distance to center A and the radius of A is zero.
    aEllipsoid.pointAtDistance(aCenterB, TLcdCartesian.ellipticalDistance2D(aA2, aB2, aStartB - aRotB), 90.0 - aStartB, aTmpShape);
    double _theta = aEllipsoid.forwardAzimuth(aCenterA, aTmpShape) * 57.29577951308232;
    double _fa = aEllipsoid.geodesicDistance(aCenterA, aTmpShape) - TLcdCartesian.ellipticalDistance2D(aA, aB, 90.0 - _theta - aRotA);
    // Coordinates are kept alongside each parameter, so the final point is restored without
    // recomputing it.
    double _xA = aTmpShape.getX();
    double _yA = aTmpShape.getY();

    aEllipsoid.pointAtDistance(aCenterB, TLcdCartesian.ellipticalDistance2D(aA2, aB2, aStartB + aSizeB - aRotB), 90.0 - aStartB - aSizeB, aTmpShape);
    _theta = aEllipsoid.forwardAzimuth(aCenterA, aTmpShape) * 57.29577951308232;
    double _fb = aEllipsoid.geodesicDistance(aCenterA, aTmpShape) - TLcdCartesian.ellipticalDistance2D(aA, aB, 90.0 - _theta - aRotA);
    double _xB = aTmpShape.getX();
    double _yB = aTmpShape.getY();

    double _a = 0.0;
    double _b = 1.0;
    double _c = _a;
    double _fc = _fa;
    double _xC = _xA;
    double _yC = _yA;

    // This caps the iterations at the bisection count, e.g. a fraction of 0.001 gives
    // ceil(9.97)+1=11.
    int _samples = (int) Math.ceil(Math.abs(Math.log(_relativeTolerance) / Math.log(2.0))) + 1;

    for (int i = 0; i < _samples; ++i) {
      double _distance = _b - _a;
      if (Math.abs(_fc) < Math.abs(_fb)) {
        // Refit B if necessary. We want b to be our current smallest signed difference.
        _a = _b;
        _b = _c;
        _c = _a;
        _fa = _fb;
        _fb = _fc;
        _fc = _fa;

        double _swap = _xB;
        _xB = _xC;
        _xC = _swap;
        _swap = _yB;
        _yB = _yC;
        _yC = _swap;
      }

      double _tolerance = 2e-16 * Math.abs(_b) + _relativeTolerance / 2.0;
      double _step = (_c - _b) / 2.0;

      // 2e-16 is close to double precision, so the tolerance also holds far from zero.
      if (Math.abs(_step) <= _tolerance || _fb == 0.0) {
        aTmpShape.move2D(_xB, _yB);
        break;
      }

      // Decide if an interpolation or bisection is a better approach for the next step.
      if (Math.abs(_distance) >= _tolerance && Math.abs(_fa) > Math.abs(_fb)) {
        double _halfC = _c - _b;
        double _s;
        double _d;
        // a equal to c means only two distinct samples are known, so a secant step is used.
        if (_a == _c) {
          // Linear Interpolation.
          double _d2 = _fb / _fa;
          _s = _halfC * _d2;
          _d = 1.0 - _d2;
        } else {
          // Inverse quadratic interpolation, using fa, fb and fc.
          double _d2 = _fa / _fc;
          double _d3 = _fb / _fc;
          double _e = _fb / _fa;
          _s = _e * (_halfC * _d2 * (_d2 - _d3) - (_b - _a) * (_d3 - 1.0));
          _d = (_d2 - 1.0) * (_d3 - 1.0) * (_e - 1.0);
        }

        // The signs are arranged so that s is never negative and the step is s/d.
        if (_s > 0.0) {
          _d = -_d;
        } else {
          _s = -_s;
        }

        // Accept the interpolation if the following holds:
        // - the interpolated point lies well inside our boundaries
        // - the step is smaller than half of the last movement
        if (_s < 0.75 * _halfC * _d - Math.abs(_tolerance * _d) / 2.0 && _s < Math.abs(_distance * _d / 2.0)) {
          _step = _s / _d;
        }
      }

      // Steps below the tolerance are padded, so each sample differs from the last.
      if (Math.abs(_step) < _tolerance) {
        if (_step > 0.0) {
          _step = _tolerance;
        } else {
          _step = -_tolerance;
        }
      }

      // Apply the new step. eg b += step
      _a = _b;
      _fa = _fb;
      double _xPrevious = _xB;
      double _yPrevious = _yB;
      _b += _step;
      double _angle = aStartB + _b * aSizeB;
      aEllipsoid.pointAtDistance(aCenterB, TLcdCartesian.ellipticalDistance2D(aA2, aB2, _angle - aRotB), 90.0 - _angle, aTmpShape);
      _theta = aEllipsoid.forwardAzimuth(aCenterA, aTmpShape) * 57.29577951308232;
      _fb = aEllipsoid.geodesicDistance(aCenterA, aTmpShape) - TLcdCartesian.ellipticalDistance2D(aA, aB, 90.0 - _theta - aRotA);
      _xB = aTmpShape.getX();
      _yB = aTmpShape.getY();

      // Keep the root between b and c.
      if ((_fb > 0.0 && _fc > 0.0) || (_fb < 0.0 && _fc < 0.0)) {
        _c = _a;
        _fc = _fa;
        _xC = _xPrevious;
        _yC = _yPrevious;
      }
    }

    // The crossing counts only if its direction from center A falls within the arc of A.
    return TLcdCartesian.containsAngle(aStartA, aSizeA, 90.0 - _theta);
  }

}
