/*
 * Holds the properties of a single tendon reinforcing element as typed measure values, with no
 * derivation or cross-checking between them. A cross-section area is not computed from the nominal
 * diameter, and any field may stay null. Setters replace the stored reference, and accept routes
 * the object to the visitor's tendon callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcTendon extends ALinIfcReinforcingElement {

  private ELinIfcTendonTypeEnum predefinedType;
  /**
   * Nominal diameter, anchorage slip and minimum curvature radius share the positive-length
   * measure type; the tendon type class carries its own diameter and area, and this class never
   * reads them.
   */
  private TLinIfcPositiveLengthMeasure nominalDiameter;
  private TLinIfcAreaMeasure crossSectionArea;
  private TLinIfcForceMeasure tensionForce;
  /**
   * Prestress is typed as a pressure, while tension force is typed as a force.
   */
  private TLinIfcPressureMeasure preStress;
  /**
   * Held as a normalised ratio measure rather than as a plain number.
   */
  private TLinIfcNormalisedRatioMeasure frictionCoefficient;
  private TLinIfcPositiveLengthMeasure anchorageSlip;
  private TLinIfcPositiveLengthMeasure minCurvatureRadius;

  public ELinIfcTendonTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcTendonTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  public TLinIfcPositiveLengthMeasure getNominalDiameter() {
    return nominalDiameter;
  }

  public void setNominalDiameter( TLinIfcPositiveLengthMeasure nominalDiameter ) {
    this.nominalDiameter = nominalDiameter;
  }

  public TLinIfcAreaMeasure getCrossSectionArea() {
    return crossSectionArea;
  }

  public void setCrossSectionArea( TLinIfcAreaMeasure crossSectionArea ) {
    this.crossSectionArea = crossSectionArea;
  }

  public TLinIfcForceMeasure getTensionForce() {
    return tensionForce;
  }

  public void setTensionForce( TLinIfcForceMeasure tensionForce ) {
    this.tensionForce = tensionForce;
  }

  public TLinIfcPressureMeasure getPreStress() {
    return preStress;
  }

  public void setPreStress( TLinIfcPressureMeasure preStress ) {
    this.preStress = preStress;
  }

  public TLinIfcNormalisedRatioMeasure getFrictionCoefficient() {
    return frictionCoefficient;
  }

  public void setFrictionCoefficient( TLinIfcNormalisedRatioMeasure frictionCoefficient ) {
    this.frictionCoefficient = frictionCoefficient;
  }

  public TLinIfcPositiveLengthMeasure getAnchorageSlip() {
    return anchorageSlip;
  }

  public void setAnchorageSlip( TLinIfcPositiveLengthMeasure anchorageSlip ) {
    this.anchorageSlip = anchorageSlip;
  }

  public TLinIfcPositiveLengthMeasure getMinCurvatureRadius() {
    return minCurvatureRadius;
  }

  public void setMinCurvatureRadius( TLinIfcPositiveLengthMeasure minCurvatureRadius ) {
    this.minCurvatureRadius = minCurvatureRadius;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTendon( this );
  }
}
