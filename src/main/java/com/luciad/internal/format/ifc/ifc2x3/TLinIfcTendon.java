/*
 * Describes a tendon reinforcing element by a predefined type and seven physical measures, from
 * diameter and cross-section area to friction and minimum curvature radius. The class only stores
 * values, and no field is computed from another. For example, the cross-section area is not
 * derived from the nominal diameter, so both have to be set. Visitors receive it through
 * visitIfcTendon.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTendon extends ALinIfcReinforcingElement {

  private ELinIfcTendonTypeEnum predefinedType;
  private TLinIfcPositiveLengthMeasure nominalDiameter;
  private TLinIfcAreaMeasure crossSectionArea;
  /**
   * tensionForce and preStress are stored independently; setting one never updates the other.
   */
  private TLinIfcForceMeasure tensionForce;
  private TLinIfcPressureMeasure preStress;
  /**
   * A normalised-ratio value whose range the setter does not check.
   */
  private TLinIfcNormalisedRatioMeasure frictionCoefficient;
  private TLinIfcPositiveLengthMeasure anchorageSlip;
  private TLinIfcPositiveLengthMeasure minCurvatureRadius;

  public TLinIfcTendon() {
  }

  public ELinIfcTendonTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcTendonTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public TLinIfcPositiveLengthMeasure getNominalDiameter() {
    return nominalDiameter;
  }

  public void setNominalDiameter(TLinIfcPositiveLengthMeasure aNominalDiameter) {
    nominalDiameter = aNominalDiameter;
  }

  public TLinIfcAreaMeasure getCrossSectionArea() {
    return crossSectionArea;
  }

  public void setCrossSectionArea(TLinIfcAreaMeasure aCrossSectionArea) {
    crossSectionArea = aCrossSectionArea;
  }

  public TLinIfcForceMeasure getTensionForce() {
    return tensionForce;
  }

  public void setTensionForce(TLinIfcForceMeasure aTensionForce) {
    tensionForce = aTensionForce;
  }

  public TLinIfcPressureMeasure getPreStress() {
    return preStress;
  }

  public void setPreStress(TLinIfcPressureMeasure aPreStress) {
    preStress = aPreStress;
  }

  public TLinIfcNormalisedRatioMeasure getFrictionCoefficient() {
    return frictionCoefficient;
  }

  public void setFrictionCoefficient(TLinIfcNormalisedRatioMeasure aFrictionCoefficient) {
    frictionCoefficient = aFrictionCoefficient;
  }

  public TLinIfcPositiveLengthMeasure getAnchorageSlip() {
    return anchorageSlip;
  }

  public void setAnchorageSlip(TLinIfcPositiveLengthMeasure aAnchorageSlip) {
    anchorageSlip = aAnchorageSlip;
  }

  public TLinIfcPositiveLengthMeasure getMinCurvatureRadius() {
    return minCurvatureRadius;
  }

  public void setMinCurvatureRadius(TLinIfcPositiveLengthMeasure aMinCurvatureRadius) {
    minCurvatureRadius = aMinCurvatureRadius;
  }

  /**
   * The visitor receives this object itself, so it reads every measure through the getters.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTendon(this);
  }
}
