/*
 * Adds a direction, a concentration exponent and two positive angles to the positional light, and
 * inherits its point, radius and attenuation fields. Because accept is overridden, a visitor sees
 * only visitIfcLightSourceSpot, not the positional callback, unless that visitor method delegates
 * to it itself.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLightSourceSpot extends TLinIfcLightSourcePositional {

  private TLinIfcDirection orientation;
  private TLinIfcReal concentrationExponent;
  /**
   * Spread and beam width are independent fields, and nothing here requires the beam width to stay
   * within the spread angle.
   */
  private TLinIfcPositivePlaneAngleMeasure spreadAngle;
  private TLinIfcPositivePlaneAngleMeasure beamWidthAngle;

  public TLinIfcDirection getOrientation() {
    return orientation;
  }

  public void setOrientation(TLinIfcDirection aOrientation) {
    orientation = aOrientation;
  }

  public TLinIfcReal getConcentrationExponent() {
    return concentrationExponent;
  }

  public void setConcentrationExponent(TLinIfcReal aConcentrationExponent) {
    concentrationExponent = aConcentrationExponent;
  }

  public TLinIfcPositivePlaneAngleMeasure getSpreadAngle() {
    return spreadAngle;
  }

  public void setSpreadAngle(TLinIfcPositivePlaneAngleMeasure aSpreadAngle) {
    spreadAngle = aSpreadAngle;
  }

  public TLinIfcPositivePlaneAngleMeasure getBeamWidthAngle() {
    return beamWidthAngle;
  }

  public void setBeamWidthAngle(TLinIfcPositivePlaneAngleMeasure aBeamWidthAngle) {
    beamWidthAngle = aBeamWidthAngle;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLightSourceSpot(this);
  }
}
