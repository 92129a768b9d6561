package com.luciad.internal.view.gxy;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.gxy.ILcdParameterizedPath;

/**
 * Arc of a rotated ellipse, parameterized from 0 to 1 over the arc; all angles are in degrees.
 */
public class EllipticArcPath implements ILcdParameterizedPath {

  private double centerX;
  private double centerY;
  private double semiMajorAxis;
  private double semiMinorAxis;
  private double rotationAngle;
  private double cosRotation;
  private double sinRotation;
  private double startParameter;
  private double parameterSpan;

  public EllipticArcPath() {
  }

  public EllipticArcPath(ILcdPoint aCenter,
                         double aA, double aB,
                         double aRotAngle,
                         double aStartAngle, double aArcAngle) {
    defineEllipse(aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle);
  }

  /**
   * Define the ellipse to be used for this gxy path.
   *
   * @param aCenter     the center of the ellipse
   * @param aA          the semi-major axis
   * @param aB          the semi-minor axis
   * @param aRotAngle   the rotation of the ellipse axes with respect to the x,y axes in degrees
   * @param aStartAngle the start angle of the arc, with respect to the x axis, in degrees
   * @param aArcAngle   the angle of the arc, in degrees
   */
  public void defineEllipse(ILcdPoint aCenter,
                            double aA, double aB,
                            double aRotAngle,
                            double aStartAngle, double aArcAngle) {
    //store the parameters so we can reuse them quickly during point retrieval
    centerX = aCenter.getX();
    centerY = aCenter.getY();
    semiMajorAxis = aA;
    semiMinorAxis = aB;
    rotationAngle = aRotAngle;
    // Cosine and sine of the rotation are cached because each point retrieval needs them.
    double rotAngle_rad = aRotAngle * (Math.PI / 180.0);
    cosRotation = Math.cos( rotAngle_rad );
    sinRotation = Math.sin( rotAngle_rad );
    //compute the ellipse parameter that corresponds to the specified
    //start and end angles.
    startParameter = toEllipseParameter(aStartAngle);
    double endParameter = toEllipseParameter(aStartAngle + aArcAngle);
    // The span follows the sign of aArcAngle, so a negative arc is traversed clockwise.
    parameterSpan = endParameter - startParameter;
  }

  @Override
  public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT) {
    //the normalized position on the path is based on the parameter span
    double parameter = startParameter + aS * parameterSpan;
    //compute the actual location
    double parameter_rad = parameter * (Math.PI / 180.0);
    double cosAngle = Math.cos( parameter_rad );
    double sinAngle = Math.sin( parameter_rad );
    // Point on the ellipse in its own axes, rotated by the ellipse rotation and moved to the
    // center.
    aPointSFCT.move2D( centerX +
                           semiMajorAxis * cosAngle * cosRotation -
                           semiMinorAxis * sinAngle * sinRotation,
                       centerY +
                           semiMinorAxis * sinAngle * cosRotation +
                           semiMajorAxis * cosAngle * sinRotation );
  }

  /**
   * Retrieves the point and angle at s.
   *
   * @param aS the position along the arc, from 0 to 1
   * @param aPointSFCT the point that is moved to the computed location
   * @return the angle in degrees, between -180 and 180
   */
  public double retrievePointAndAngleAtSFCT(double aS, ILcd2DEditablePoint aPointSFCT) {
    retrievePointAtSFCT(aS, aPointSFCT);
    // This is the polar direction of the point seen from the center, not the tangent direction, in
    // degrees within [-180, 180].
    return Math.atan2(aPointSFCT.getY() - centerY, aPointSFCT.getX() - centerX) * (180.0 / Math.PI);
  }

  /**
   * Converts an angle in degrees, with respect to the x axis, to the
   * corresponding parameter (in degrees) of this rotated ellipse.
   */
  private double toEllipseParameter(double aAngle) {
    //use the equation for the ellipse to obtain the distance
    //from the ellipse center to the ellipse for the computed angle.
    double r = TLcdCartesian.ellipticalDistance2D(semiMajorAxis,semiMinorAxis,aAngle - rotationAngle);
    //given the distance, and taking into account the ellipse
    //rotation, we restore the corresponding x and y
    double tmpAngle_rad = (aAngle - rotationAngle) * (Math.PI / 180.0);
    // The cosine and sine are scaled by the semi axes, which undoes the elliptical distortion
    // before atan2 recovers the parameter.
    double cosParameter = r * Math.cos(tmpAngle_rad)/semiMajorAxis;
    double sinParameter = r * Math.sin(tmpAngle_rad)/semiMinorAxis;
    //and obtain the parameter
    double parameter = Math.atan2(sinParameter,cosParameter) * (180.0 / Math.PI);
    //check the difference with the angle
    double difference = aAngle - rotationAngle - parameter;
    //and correct if we are off by 360 degrees.
    while( difference > 180.0 ) {
      parameter += 360.0; difference -= 360.0;
    }
    while (difference < -180.0 ) {
      parameter -= 360.0; difference += 360.0;
    }
    return parameter;
  }
}
