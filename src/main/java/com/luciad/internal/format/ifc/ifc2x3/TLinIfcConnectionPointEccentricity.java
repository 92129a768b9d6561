/*
 * Extends the point connection geometry with three length measures, one each for X, Y and Z, set
 * separately. The inherited relating and related points stay reachable through the parent's
 * accessors. accept sends visitors to visitIfcConnectionPointEccentricity, not to the parent's
 * visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcConnectionPointEccentricity
  extends TLinIfcConnectionPointGeometry
{

  private TLinIfcLengthMeasure eccentricityInX;
  private TLinIfcLengthMeasure eccentricityInY;
  private TLinIfcLengthMeasure eccentricityInZ;

  public TLinIfcLengthMeasure getEccentricityInX() {
    return eccentricityInX;
  }

  public void setEccentricityInX(TLinIfcLengthMeasure aEccentricityInX) {
    eccentricityInX = aEccentricityInX;
  }

  public TLinIfcLengthMeasure getEccentricityInY() {
    return eccentricityInY;
  }

  public void setEccentricityInY(TLinIfcLengthMeasure aEccentricityInY) {
    eccentricityInY = aEccentricityInY;
  }

  public TLinIfcLengthMeasure getEccentricityInZ() {
    return eccentricityInZ;
  }

  public void setEccentricityInZ(TLinIfcLengthMeasure aEccentricityInZ) {
    eccentricityInZ = aEccentricityInZ;
  }

  /**
   * Replaces the parent's dispatch so that a visitor sees this subtype rather than a plain point
   * geometry.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcConnectionPointEccentricity(this);
  }

}
