/*
 * Stores, for a reinforcing element type, a tendon-type enum, a nominal diameter, a cross-section
 * area and a sheath diameter. Each sits in its own field behind a getter and setter, and accept
 * routes visitors to visitIfcTendonType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTendonType extends ALinIfcReinforcingElementType {

  /**
   * The enum, diameter and area fields use the same types as the matching fields of TLinIfcTendon.
   * Nothing in either class copies values between them, so a value set here does not change an
   * element's field.
   */
  private ELinIfcTendonTypeEnum predefinedType;
  private TLinIfcPositiveLengthMeasure nominalDiameter;
  private TLinIfcAreaMeasure crossSectionArea;
  private TLinIfcPositiveLengthMeasure sheathDiameter;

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

  public TLinIfcPositiveLengthMeasure getSheathDiameter() {
    return sheathDiameter;
  }

  public void setSheathDiameter(TLinIfcPositiveLengthMeasure sheathDiameter) {
    this.sheathDiameter = sheathDiameter;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTendonType(this);
  }
}
