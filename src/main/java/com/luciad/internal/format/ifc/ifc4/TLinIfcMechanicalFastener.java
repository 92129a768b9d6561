/*
 * Holds the optional nominal sizes and predefined type of one fastener occurrence as plain fields,
 * and sends visitors to the fastener visit method. These values are separate from any
 * TLinIfcMechanicalFastenerType, so an occurrence and its type can hold different values.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Fastener element with optional nominal sizes and a predefined type.
 */
public class TLinIfcMechanicalFastener extends ALinIfcElementComponent
{
  /**
   * Positive-length type in name only; this class does not check the sign.
   */
  private TLinIfcPositiveLengthMeasure nominalDiameter;
  /**
   * Same unchecked positive-length type as the diameter; null when no length was given.
   */
  private TLinIfcPositiveLengthMeasure nominalLength;
  /**
   * Null means no predefined type was set.
   */
  private ELinIfcMechanicalFastenerTypeEnum predefinedType;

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

  public ELinIfcMechanicalFastenerTypeEnum getPredefinedType()
  {
    return predefinedType;
  }

  /**
   * Accepts null, which clears a predefined type that was set earlier.
   */
  public void setPredefinedType( ELinIfcMechanicalFastenerTypeEnum predefinedType )
  {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMechanicalFastener( this );
  }
}
