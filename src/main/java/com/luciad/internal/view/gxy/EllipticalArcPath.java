/*
 * Traces an elliptical arc around a centre point on the earth. The constructor accepts only
 * geodetic, rhumb line or great circle line types. It then converts the start azimuth and the
 * azimuth at the arc's end into ellipse parameter angles. retrievePointAtSFCT interpolates the
 * parameter linearly in aS, finds the point on the rotated ellipse, and turns it into a distance
 * and azimuth from the centre. It then steps out from the centre along a line of the chosen type.
 * All angles are in degrees.
 */
package com.luciad.internal.view.gxy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLineType;
import com.luciad.view.gxy.ILcdParameterizedPath;

public class EllipticalArcPath implements ILcdParameterizedPath {

  private TLcdLonLatPoint center = new TLcdLonLatPoint();
  private double semiMajor;
  private double semiMajorSquared;
  private double semiMinor;
  private double semiMinorSquared;
  private double rotationAngle;
  private double cosRotation;
  private double sinRotation;
  private ILcdEllipsoid fEllipsoid;
  private double startParameter;
  private double parameterSpan;
  private TLcdLineType lineType;


  public EllipticalArcPath(ILcdPoint aCenter,
                           double aA,
                           double aB,
                           double aRotAngle,
                           double aStartAzimuth,
                           double aArcAngle,
                           ILcdEllipsoid aEllipsoid,
                           TLcdLineType aLineType) {
    lineType = aLineType;
    // Rejecting other types here guarantees that exactly one branch in moveToGeodesicPoint
    // applies.
    if (lineType != TLcdLineType.GEODETIC && lineType != TLcdLineType.RHUMBLINE && lineType != TLcdLineType.GREATCIRCLE) {
      throw new IllegalArgumentException("Unsupported arc line type: " + lineType);
    }
    initializeArc(aCenter, aA, aB, aRotAngle, aStartAzimuth, aArcAngle, aEllipsoid);
  }


  private void initializeArc(ILcdPoint aCenter,
                             double aA,
                             double aB,
                             double aRotAngle,
                             double aStartAzimuth,
                             double aArcAngle,
                             ILcdEllipsoid aEllipsoid) {
    center.move2D(aCenter);
    semiMajor = aA;
    semiMinor = aB;
    semiMajorSquared = semiMajor * semiMajor;
    semiMinorSquared = semiMinor * semiMinor;
    rotationAngle = aRotAngle;
    double rotAngle_rad = aRotAngle * TLcdConstant.DEG2RAD;
    cosRotation = Math.cos(rotAngle_rad);
    sinRotation = Math.sin(rotAngle_rad);
    fEllipsoid = aEllipsoid;
    // Azimuths run clockwise from north while the ellipse maths measures counterclockwise from the
    // x axis; 90 minus the azimuth converts, e.g. azimuth 0 becomes 90. Adding aArcAngle there
    // means a positive arc angle sweeps toward decreasing azimuth.
    startParameter = azimuthToParameter(90 - aStartAzimuth);
    double endParameter = azimuthToParameter(90 - aStartAzimuth + aArcAngle);
    // The sign of the span sets the sweep direction. For a circle with start azimuth 0 and arc
    // angle 90, the start parameter is 90, the end parameter is 180 and the span is 90.
    parameterSpan = endParameter - startParameter;
  }

  @Override
  public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT) {
    // aS 0 lands on the start parameter and aS 1 on the end parameter; values in between are
    // linear in parameter, not in arc length.
    double parameter_rad = (startParameter + aS * parameterSpan) * TLcdConstant.DEG2RAD;
    double cosAngle = Math.cos(parameter_rad);
    double sinAngle = Math.sin(parameter_rad);

    // Distance from the centre to the unrotated ellipse point (a cos t, b sin t); t = 0 gives the
    // semi-major axis and t = 90 gives the semi-minor axis.
    double distance = Math.sqrt(semiMajorSquared * cosAngle * cosAngle + semiMinorSquared * sinAngle * sinAngle);
    // Rotates that point by the rotation angle and takes its direction from the x axis, so only
    // the direction changes, not the distance.
    double newAngle = Math.atan2(semiMinor * sinAngle * cosRotation + semiMajor * cosAngle * sinRotation,
                                 semiMajor * cosAngle * cosRotation - semiMinor * sinAngle * sinRotation);

    // Converts the counterclockwise angle back to an azimuth clockwise from north.
    double newAzimuth = 90 - newAngle * TLcdConstant.RAD2DEG;

    moveToGeodesicPoint(distance, newAzimuth, aPointSFCT);
  }

  /**
   * Computes a point on a geodesic based on a distance and an azimuth.
   *
   * @param aDistance             the distance in meters along a geodesic.
   * @param aAzimuth              the azimuth in degrees of the geodesic
   * @param aGeodesicPointSFCT    the resulting point.
   */
  private void moveToGeodesicPoint(double aDistance, double aAzimuth, ILcd2DEditablePoint aGeodesicPointSFCT) {
    if (lineType == TLcdLineType.GEODETIC) {
      fEllipsoid.geodesicPointSFCT(center, aDistance, aAzimuth, aGeodesicPointSFCT);
    }
    if (lineType == TLcdLineType.RHUMBLINE) {
      fEllipsoid.rhumblinePointSFCT(center, aDistance, aAzimuth, aGeodesicPointSFCT);
    }
    if (lineType == TLcdLineType.GREATCIRCLE) {
      // The great circle routine works in arc degrees, so the meter distance is first converted
      // using the ellipsoid's auxiliary radius.
      double arcDegrees = TLcdSphereUtil.metersToArcDegrees(aDistance, fEllipsoid.getAuxRadius());
      TLcdSphereUtil.greatCirclePointSFCT(center, arcDegrees, aAzimuth, aGeodesicPointSFCT);
    }
  }

  /**
   * Converts an angle in degrees, measured counterclockwise from the x axis,
   * into the corresponding parameter angle in degrees of the rotated ellipse.
   * The result is kept within 180 degrees of the angle relative to the ellipse axis.
   *
   * @param aAngle the angle to convert.
   * @return the ellipse parameter angle.
   */
  private double azimuthToParameter(double aAngle) {
    // When either axis is zero the division below is impossible, so the angle is returned
    // unchanged as the parameter.
    if (semiMajor != 0 && semiMinor != 0) {
      double r = TLcdCartesian.ellipticalDistance2D(semiMajor, semiMinor, aAngle - rotationAngle);
      double tmpAngle_rad = (aAngle - rotationAngle) * TLcdConstant.DEG2RAD;
      // A positive common factor r does not change the atan2 result, so the parameter equals
      // atan2(sin/b, cos/a). For example, a = 2 and b = 1 at a relative angle of 45 give atan2(1,
      // 0.5), about 63.4.
      double cosParameter = r * Math.cos(tmpAngle_rad) / semiMajor;
      double sinParameter = r * Math.sin(tmpAngle_rad) / semiMinor;
      double parameter = Math.atan2(sinParameter, cosParameter) * TLcdConstant.RAD2DEG;
      // atan2 returns a value in -180..180, which can fall a whole turn away from the input. For a
      // circle at relative angle 350, atan2 gives -10 and the difference is 360, so one loop pass
      // lifts the parameter to 350. This keeps spans over 180 degrees sweeping the intended way.
      double difference = aAngle - rotationAngle - parameter;
      while (difference > 180) {
        parameter += 360;
        difference -= 360;
      }
      while (difference < -180) {
        parameter -= 360;
        difference += 360;
      }
      return parameter;
    } else {
      return aAngle;
    }
  }
}
