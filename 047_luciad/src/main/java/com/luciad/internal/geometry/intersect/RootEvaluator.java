/*
 * Evaluates the function whose roots RectangleArcTester searches for. It moves workPoint t ×
 * scaleFactor along bearing from fPoint, then returns that point's distance from center minus the
 * ellipse's extent in that direction. The value is negative inside the ellipse and positive
 * outside. Callers set every field first and read workPoint after each eval.
 */
package com.luciad.internal.geometry.intersect;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;

class RootEvaluator implements UnivariateFunction {
  ILcdPoint fPoint;
  double scaleFactor;
  double bearing;
  ILcdPoint center;
  double semiAxisA;
  double semiAxisB;
  double rotationAngle;
  double radius;
  GeodesicPoint workPoint = new GeodesicPoint();

  @Override
  public double eval(double aT) {
    // Point at parameter aT along the segment.
    RectangleArcTester.moveAlongBearing(fPoint, aT * scaleFactor, bearing, workPoint, radius);

    double angle = GeodesyUtil.forwardAzimuth(center, workPoint) * 57.29577951308232;

    // Distance from the center minus the ellipse radius in that direction.
    double distance = GeodesyUtil.angularDistance(center, workPoint) * 0.017453292519943295 * radius;

    return distance - TLcdCartesian.ellipticalDistance2D(semiAxisA, semiAxisB, 90 - angle - rotationAngle);
  }
}
