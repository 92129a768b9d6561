package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.math.angle.AngleUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.GeodesicPoint2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class GeodesicPathIntersector {

  static boolean intersectsShape(ILcdPoint aPoint0, ILcdPoint aPoint1, ILcdCurve aShape, Ellipsoid aEllipsoid, double aScale, double aMinimum,
                                 ILcd2DEditablePoint aCv, ILcd2DEditablePoint anIntersectionResult, PointBuffer anIntersectSink, boolean aFirstIntersectionOnly) {

    GeodesicPoint2D _center = new GeodesicPoint2D();
    // _center is filled by this call. The returned value is used as the radius of the circle that
    // carries the arc.
    double _centerAngle = ShapeGeodesyUtil.getArcDistanceTo(aShape, aEllipsoid, _center);
    double _arcWidth = ShapeGeodesyUtil.getArcLength(aShape, aEllipsoid);
    double _angle = ShapeGeodesyUtil.getArcSweepAngle(aShape, aEllipsoid);

    return intersectsGeodesicPath(aPoint0, aPoint1, _center, _centerAngle, _arcWidth, _angle, aEllipsoid, aScale, aMinimum, aCv, anIntersectionResult, anIntersectSink,
                                  aFirstIntersectionOnly);
  }

  /**
   * Tests whether the path crosses the arc part of the circle around aCenter. A crossing counts
   * only when its bearing from the center falls inside the arc sweep given by aArcWidth and
   * aAngle.
   */
  static boolean intersectsGeodesicPath(ILcdPoint aPoint0, ILcdPoint aPoint1, ILcdPoint aCenter, double aRadius, double aArcWidth, double aAngle, Ellipsoid aEllipsoid, double aScale,
                                        double aMinimum,
                                        ILcd2DEditablePoint aCv, ILcd2DEditablePoint anIntersectionResult, PointBuffer anIntersectSink, boolean aFirstIntersectionOnly) {

    boolean _inside0 = ShapeGeodesyUtil.isWithinDistance(aCenter, aRadius, aPoint0, aEllipsoid);
    boolean _inside1 = ShapeGeodesyUtil.isWithinDistance(aCenter, aRadius, aPoint1, aEllipsoid);

    // if this is detected "for free", exit quickly ...
    if (_inside0 && _inside1) {
      // With both endpoints inside the circle, the path cannot cross it, because the crossing test
      // treats the circle as the boundary.
      return false;
    }

    // ensure availability of internal parameters

    if (aCv == null) {
      // The replacement is local, so the caller never sees the closest point when it passes null.
      aCv = new GeodesicPoint();
    }

    // both points outside: find the point of the path closest to the center.  Else search the crossing directly.
    if (!_inside0 && !_inside1) {
      // Both ellipse axes are set to aRadius with no rotation, so this is the closest point of the
      // path to the circle. The result is written into aCv.
      ShapeGeodesyUtil.findMinimumEllipsoidalDistance(aPoint0, aPoint1, aCenter, aRadius, aRadius, 0, aEllipsoid, aScale, aMinimum,
                                                      aCv);

      // if the closest point is outside, the path does not reach the circle
      if (!ShapeGeodesyUtil.isWithinDistance(aCenter, aRadius, aCv, aEllipsoid)) {
        return false;
      }

    } else {
      // one of the two points is inside the circle, but not the other.
      boolean _intersects = isWithinRadius(aPoint0, aPoint1, aCenter, aRadius, aArcWidth, aAngle, aEllipsoid, aScale, aMinimum,
                                           anIntersectionResult);

      if (_intersects) {
        if (aFirstIntersectionOnly) {
          return true;
        } else {
          ShapeGeodesyUtil.addUniquePoint(anIntersectionResult, anIntersectSink);
          return true;
        }
      } else {
        return false;
      }
    }

    // the closest point is inside the circle: check the crossing on both
    // halves of the path, between each endpoint and the closest point
    boolean _onArc = false;
    // Each half from an endpoint to the closest point has exactly one endpoint inside, which is
    // the bracket the root search needs. A secant can therefore yield up to two crossings.
    boolean _i0 = isWithinRadius(aPoint0, aCv, aCenter, aRadius, aArcWidth, aAngle, aEllipsoid, aScale, aMinimum, anIntersectionResult);
    if (_i0) {
      if (aFirstIntersectionOnly) {
        return true;
      } else {
        ShapeGeodesyUtil.addUniquePoint(anIntersectionResult, anIntersectSink);
      }
    }
    // The result is true if either half crosses inside the arc sweep. In sink mode both halves are
    // always examined.
    _onArc |= _i0;
    boolean _i1 = isWithinRadius(aPoint1, aCv, aCenter, aRadius, aArcWidth, aAngle, aEllipsoid, aScale, aMinimum, anIntersectionResult);
    if (_i1) {
      if (aFirstIntersectionOnly) {
        return true;
      } else {
        ShapeGeodesyUtil.addUniquePoint(anIntersectionResult, anIntersectSink);
      }
    }
    _onArc |= _i1;

    return _onArc;
  }

  /**
   * Finds where the distance to the center equals aRadius between the two points, then tests the
   * bearing of that point against the arc. The two points must bracket the circle, and the
   * crossing is left in aCv.
   */
  private static boolean isWithinRadius(ILcdPoint aPoint0, ILcdPoint aPoint1, ILcdPoint aCenter, double aRadius, double aArcWidth,
                                        double aAngle, Ellipsoid aEllipsoid, double aScale, double aMinimum, ILcd2DEditablePoint aCv) {
    double _length = aEllipsoid.geodesicDistance(aPoint0, aPoint1);

    double _min = Math.max(aMinimum, aScale * _length);

    // insurance, if both scale & min are 0, use a loose threshold
    if (_min == 0) {
      // This fallback gives one unit for an ellipsoid of Earth's mean radius, scaled in proportion
      // for other ellipsoids.
      _min = aEllipsoid.getA() / 6.3711E06;
    }

    if (_length <= _min) {
      // start point and end point are very close to each other.  For robustness, we just take the start point, and try the
      // inside computation.
      aCv.move2D(aPoint0);
      return AngleUtil.isAngleInArc(aArcWidth, aAngle, 90 - aEllipsoid.forwardAzimuth(aCenter, aPoint0) * 57.29577951308232);
    }

    // relative tolerance along the segment
    double _t = _min / _length;
    double _azimuth = aEllipsoid.forwardAzimuth(aPoint0, aPoint1) * 57.29577951308232;
    double _revAzimuth = aEllipsoid.forwardAzimuth(aCenter, aPoint1) * 57.29577951308232;

    // use the Brent-Dekker root finding algorithm on the distance to the circle

    double _dLo = aEllipsoid.geodesicDistance(aCenter, aPoint0);
    double _dHi = aEllipsoid.geodesicDistance(aCenter, aPoint1);
    double _dMin = _dLo - aRadius;
    double _dMax = _dHi - aRadius;
    // aCv starts at aPoint1, so if the loop breaks immediately it holds the bracket end.
    aCv.move2D(aPoint1);

    // initialize a & b
    double _a = 0;
    double _fA = _dMin;
    double _b = 1;
    double _fB = _dMax;
    double _c = _a;
    double _fC = _fA;

    // compute number of iterations
    int _iMax = (int) Math.ceil(Math.abs(Math.log(_t) / Math.log(2))) + 1;

    for (int i = 0; i < _iMax; i++) {
      double _w = _b - _a;

      // Keeps b as the best estimate, the one with the smaller absolute residual, and c as the
      // opposite end of the bracket.
      if (Math.abs(_fC) < Math.abs(_fB)) {
        _a = _b;
        _b = _c;
        _c = _a;

        _fA = _fB;
        _fB = _fC;
        _fC = _fA;
      }

      double _tol = 2e-16 * Math.abs(_b) + _t / 2;
      // step, bisection by default
      double _m = (_c - _b) / 2;
      if (Math.abs(_m) <= _tol || _fB == 0) {
        break;
      }

      // 1. see if we can iterate, or if we should use a bisection iteration.
      // 2. use inverse quadratic fit
      if (Math.abs(_w) >= _tol && Math.abs(_fA) > Math.abs(_fB)) {
        double _p, _q;
        double _deltaBA = _c - _b;
        if (_a == _c) {
          double _r = _fB / _fA;
          _p = _deltaBA * _r;
          _q = 1 - _r;
        } else {
          // quadratic inverse interpolation
          double _q0 = _fA / _fC;
          double _q1 = _fB / _fC;
          double _q2 = _fB / _fA;
          _p = _q2 * (_deltaBA * _q0 * (_q0 - _q1) - (_b - _a) * (_q1 - 1));
          _q = (_q0 - 1) * (_q1 - 1) * (_q2 - 1);
        }

        // adjust sign
        if (_p > 0) _q = -_q;
        else _p = -_p;

        // The interpolated step is accepted only if it stays inside the bracket and shrinks faster
        // than half the previous step. Otherwise bisection is kept.
        if (_p < 0.75 * _deltaBA * _q - Math.abs(_tol * _q) / 2 && _p < Math.abs(_w * _q / 2)) {
          // interpolate if within bounds and converging rapidly
          _m = _p / _q;
        }
      }

      // The step is never smaller than the tolerance, which guarantees progress when the
      // interpolation stalls.
      if (Math.abs(_m) < _tol) {
        if (_m > 0) _m = _tol;
        else _m = -_tol;
      }

      // iterate
      _a = _b;
      _fA = _fB;
      _b = _b + _m;

      // determine new function value
      aEllipsoid.geodesicPoint(aPoint0, _b * _length, _azimuth, aCv);
      _dHi = aEllipsoid.geodesicDistance(aCenter, aCv);
      _fB = _dHi - aRadius;

      // If the residual at b has the same sign as at c, then a becomes the new bracket end, which
      // keeps the sign change between b and c.
      if ((_fB > 0 && _fC > 0) || (_fB < 0 && _fC < 0)) {
        _c = _a;
        _fC = _fA;
      }

    }

    // check if curve is within arc
    _revAzimuth = aEllipsoid.forwardAzimuth(aCenter, aCv) * 57.29577951308232;
    return AngleUtil.isAngleInArc(aArcWidth, aAngle, 90 - _revAzimuth);
  }

}
