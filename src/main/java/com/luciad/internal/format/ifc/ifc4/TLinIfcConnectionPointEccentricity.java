/*
 * Adds three length measures for the X, Y and Z axes, each null until set, to the two points
 * inherited from the point connection geometry.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcConnectionPointEccentricity extends TLinIfcConnectionPointGeometry {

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
   * Overrides the parent's dispatch, so a visitor receives this object through its eccentricity
   * method, not the plain point-geometry one.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcConnectionPointEccentricity(this);
  }
}
