/*
 * Shared definition of a tendon that holds its kind, nominal diameter, cross-section area and
 * sheath diameter as independent values. Nothing ties these to the fields of an individual tendon
 * occurrence, which repeats diameter and area itself, and no check keeps the sheath wider than the
 * nominal diameter.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcTendonType extends ALinIfcReinforcingElementType {

  /**
   * Identifier of the type of tendon.
   */
  private ELinIfcTendonTypeEnum predefinedType;
  /**
   * Nominal diameter of the tendon
   */
  private TLinIfcPositiveLengthMeasure nominalDiameter;
  /**
   * Cross sectional area of the tendon.
   */
  private TLinIfcAreaMeasure crossSectionArea;
  /**
   * Outside diameter of the permanent sheathing of the tendon.
   */
  private TLinIfcPositiveLengthMeasure sheathDiameter;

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

  public TLinIfcPositiveLengthMeasure getSheathDiameter() {
    return sheathDiameter;
  }

  /**
   * Stores the value as given; passing null clears it, since the argument is not checked.
   */
  public void setSheathDiameter( TLinIfcPositiveLengthMeasure sheathDiameter ) {
    this.sheathDiameter = sheathDiameter;
  }

  /**
   * Dispatches to the type callback, not to the occurrence callback.
   */
  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTendonType( this );
  }
}
