/*
 * Adds a direction and cone parameters to the positional light source it extends, from which it
 * inherits position, radius and attenuation. Each value is stored as given, with no range check.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcLightSourceSpot
    extends TLinIfcLightSourcePositional
{
  private TLinIfcDirection orientation;
  private TLinIfcReal concentrationExponent;
  /**
   * Both angle fields share one measure type; nothing here relates the spread angle to the beam
   * width angle.
   */
  private TLinIfcPositivePlaneAngleMeasure spreadAngle;
  private TLinIfcPositivePlaneAngleMeasure beamWidthAngle;

  public TLinIfcDirection getOrientation() {
    return orientation;
  }

  public void setOrientation(TLinIfcDirection orientation) {
    this.orientation = orientation;
  }

  public TLinIfcReal getConcentrationExponent() {
    return concentrationExponent;
  }

  public void setConcentrationExponent(TLinIfcReal concentrationExponent) {
    this.concentrationExponent = concentrationExponent;
  }

  public TLinIfcPositivePlaneAngleMeasure getSpreadAngle() {
    return spreadAngle;
  }

  public void setSpreadAngle(TLinIfcPositivePlaneAngleMeasure spreadAngle) {
    this.spreadAngle = spreadAngle;
  }

  public TLinIfcPositivePlaneAngleMeasure getBeamWidthAngle() {
    return beamWidthAngle;
  }

  public void setBeamWidthAngle(TLinIfcPositivePlaneAngleMeasure beamWidthAngle) {
    this.beamWidthAngle = beamWidthAngle;
  }

  /**
   * Replaces the parent's dispatch so visitors receive the spot type.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcLightSourceSpot(this);
  }
}
