/*
 * Traces an arc of a rotated ellipse, with all angles in degrees, by mapping s from 0 to 1
 * linearly onto the ellipse's parametric angle. initialize, called directly or by the full
 * constructor, stores the center, axes and rotation, then turns the start and end polar angles
 * into parametric angles. Both retrieve methods evaluate the ellipse from those cached values.
 */
package com.luciad.internal.view.gxy;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.gxy.ILcdParameterizedPath;

/**
 * Path representing an elliptical arc.
 */
public class EllipticalArcPath implements ILcdParameterizedPath {

  private double centerX;
  private double centerY;
  private double semiMajorAxis;
  private double semiMinorAxis;
  private double rotationAngle;
  private double cosRotation;
  private double sinRotation;
  private double startParameter;
  private double parameterSpan;

  /**
   * Fields stay zero until initialize is called.
   */
  public EllipticalArcPath() {
  }

  public EllipticalArcPath(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle) {
    initialize(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle);
  }

  /**
   * Initializes this path.
   */
  public void initialize(ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle) {
    centerX = aCenter.getX();
    centerY = aCenter.getY();

    semiMajorAxis = aA;
    semiMinorAxis = aB;

    rotationAngle = aRotAngle;

    // The cosine and sine of the rotation are cached so each point needs only the parameter's own
    // trigonometry.
    double rotAngle_rad = aRotAngle * 0.017453292519943295;
    cosRotation = Math.cos(rotAngle_rad);
    sinRotation = Math.sin(rotAngle_rad);

    startParameter = toParameter(aStartAngle);
    double endParameter = toParameter(aStartAngle + aArcAngle);
    // The span keeps its sign, so a negative arc angle runs the other way.
    parameterSpan = endParameter - startParameter;
  }

  public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT) {
    // convert s-value to parameter
    double parameter = startParameter + aS * parameterSpan;
    // compute point
    double parameter_rad = parameter * 0.017453292519943295;
    double cosAngle = Math.cos(parameter_rad);
    double sinAngle = Math.sin(parameter_rad);
    // Rotates (a cos t, b sin t) and adds the center; with center (0,0), a 2, b 1, rotation 0,
    // start 0 and arc 90 the span is 90, so s 0.5 gives t 45 and the point (1.414, 0.707).
    aPointSFCT.move2D(centerX + semiMajorAxis * cosAngle * cosRotation - semiMinorAxis * sinAngle * sinRotation,
                      centerY + semiMinorAxis * sinAngle * cosRotation + semiMajorAxis * cosAngle * sinRotation);
  }

  /**
   * Retrieves the point and angle at s.
   *
   * @param aS the position along the arc, from 0 to 1
   * @param aPointSFCT the point that is moved to the computed location
   * @return the angle in degrees, between -180 and 180
   */
  public double retrievePointAndAngleAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT) {
    // convert s-value to parameter
    double parameter = startParameter + aS * parameterSpan;
    // compute point
    double parameter_rad = parameter * 0.017453292519943295;
    double cosAngle = Math.cos(parameter_rad);
    double sinAngle = Math.sin(parameter_rad);
    aPointSFCT.move2D(centerX + semiMajorAxis * cosAngle * cosRotation - semiMinorAxis * sinAngle * sinRotation,
                      centerY + semiMinorAxis * sinAngle * cosRotation + semiMajorAxis * cosAngle * sinRotation);
    // Returns the direction of the point as seen from the center, in degrees.
    return Math.atan2(semiMinorAxis * sinAngle * cosRotation + semiMajorAxis * cosAngle * sinRotation,
                      semiMajorAxis * cosAngle * cosRotation - semiMinorAxis * sinAngle * sinRotation) * 57.29577951308232;
  }

  private double toParameter(double aAngle) {
    double r = TLcdCartesian.ellipticalDistance2D(semiMajorAxis, semiMinorAxis, aAngle - rotationAngle);
    double tmpAngle_rad = (aAngle - rotationAngle) * 0.017453292519943295;
    // As long as r is positive it scales both terms alike and atan2 uses only their direction;
    // dividing by the axes turns the polar direction into the parametric one.
    double cosParameter = r * Math.cos(tmpAngle_rad) / semiMajorAxis;
    double sinParameter = r * Math.sin(tmpAngle_rad) / semiMinorAxis;
    double parameter = Math.atan2(sinParameter, cosParameter) * 57.29577951308232;
    // Shifts the parameter by whole turns to within 180 of the polar angle, so start 0 with arc
    // 360 gives end parameter 360 rather than 0, and a full ellipse.
    double difference = aAngle - rotationAngle - parameter;
    while (difference > 180.0) {
      parameter += 360.0;
      difference -= 360.0;
    }
    while (difference < -180.0) {
      parameter -= 360.0;
      difference += 360.0;
    }
    return parameter;
  }
}
