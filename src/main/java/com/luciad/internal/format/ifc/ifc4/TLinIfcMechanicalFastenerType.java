/*
 * Type-level holder for a fastener's predefined type and nominal sizes, stored as plain fields
 * with no validation. accept dispatches to the type visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Type-level counterpart of the fastener; fields mirror TLinIfcMechanicalFastener but are stored
 * independently.
 */
public class TLinIfcMechanicalFastenerType extends ALinIfcElementComponentType
{
  /**
   * Null when no predefined type is given; any enum constant is accepted.
   */
  private ELinIfcMechanicalFastenerTypeEnum predefinedType;
  /**
   * Named as a positive length but never checked here, so zero or negative values are stored as
   * given.
   */
  private TLinIfcPositiveLengthMeasure nominalDiameter;
  /**
   * Null when no nominal length is given.
   */
  private TLinIfcPositiveLengthMeasure nominalLength;

  public ELinIfcMechanicalFastenerTypeEnum getPredefinedType()
  {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcMechanicalFastenerTypeEnum predefinedType )
  {
    this.predefinedType = predefinedType;
  }

  public TLinIfcPositiveLengthMeasure getNominalDiameter()
  {
    return nominalDiameter;
  }

  public void setNominalDiameter( TLinIfcPositiveLengthMeasure nominalDiameter )
  {
    this.nominalDiameter = nominalDiameter;
  }

  public TLinIfcPositiveLengthMeasure getNominalLength()
  {
    return nominalLength;
  }

  public void setNominalLength( TLinIfcPositiveLengthMeasure nominalLength )
  {
    this.nominalLength = nominalLength;
  }

  /**
   * Dispatches to the type visit method, separate from the occurrence's.
   */
  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMechanicalFastenerType( this );
  }
}
