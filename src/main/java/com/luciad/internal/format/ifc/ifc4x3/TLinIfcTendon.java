/*
 * Describes a reinforcing element with a tendon-type enum and seven measured quantities: a
 * diameter, an area, a force, a stress, a ratio and two further lengths. Every value sits in its
 * own field with a getter and setter that assign and return the reference unchanged, and accept
 * sends the object to visitIfcTendon.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTendon extends ALinIfcReinforcingElement {

  private ELinIfcTendonTypeEnum predefinedType;
  /**
   * The measure types name a range, such as positive length or normalised ratio. These setters
   * still store whatever is passed, null included, so this class enforces no range.
   */
  private TLinIfcPositiveLengthMeasure nominalDiameter;
  private TLinIfcAreaMeasure crossSectionArea;
  private TLinIfcForceMeasure tensionForce;
  private TLinIfcPressureMeasure preStress;
  private TLinIfcNormalisedRatioMeasure frictionCoefficient;
  private TLinIfcPositiveLengthMeasure anchorageSlip;
  private TLinIfcPositiveLengthMeasure minCurvatureRadius;

  public ELinIfcTendonTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcTendonTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  public TLinIfcPositiveLengthMeasure getNominalDiameter() {
    return nominalDiameter;
  }

  public void setNominalDiameter(TLinIfcPositiveLengthMeasure nominalDiameter) {
    this.nominalDiameter = nominalDiameter;
  }

  public TLinIfcAreaMeasure getCrossSectionArea() {
    return crossSectionArea;
  }

  public void setCrossSectionArea(TLinIfcAreaMeasure crossSectionArea) {
    this.crossSectionArea = crossSectionArea;
  }

  public TLinIfcForceMeasure getTensionForce() {
    return tensionForce;
  }

  public void setTensionForce(TLinIfcForceMeasure tensionForce) {
    this.tensionForce = tensionForce;
  }

  public TLinIfcPressureMeasure getPreStress() {
    return preStress;
  }

  public void setPreStress(TLinIfcPressureMeasure preStress) {
    this.preStress = preStress;
  }

  public TLinIfcNormalisedRatioMeasure getFrictionCoefficient() {
    return frictionCoefficient;
  }

  public void setFrictionCoefficient(TLinIfcNormalisedRatioMeasure frictionCoefficient) {
    this.frictionCoefficient = frictionCoefficient;
  }

  public TLinIfcPositiveLengthMeasure getAnchorageSlip() {
    return anchorageSlip;
  }

  public void setAnchorageSlip(TLinIfcPositiveLengthMeasure anchorageSlip) {
    this.anchorageSlip = anchorageSlip;
  }

  public TLinIfcPositiveLengthMeasure getMinCurvatureRadius() {
    return minCurvatureRadius;
  }

  public void setMinCurvatureRadius(TLinIfcPositiveLengthMeasure minCurvatureRadius) {
    this.minCurvatureRadius = minCurvatureRadius;
  }

  /**
   * Dispatches to visitIfcTendon. The anchor and conduit classes share the same parent but call
   * their own visitor methods, so a visitor tells them apart by which method is called.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTendon(this);
  }
}
