/*
 * Energy conversion device occurrence that adds a motor-connection predefined type and sends
 * visitors to its own visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Energy conversion device tagged with a motor connection predefined type.
 */
public class TLinIfcMotorConnection extends TLinIfcEnergyConversionDevice
{
  /**
   * Null until set; any enum constant is accepted.
   */
  private ELinIfcMotorConnectionTypeEnum predefinedType;

  public ELinIfcMotorConnectionTypeEnum getPredefinedType()
  {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcMotorConnectionTypeEnum predefinedType )
  {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMotorConnection( this );
  }
}
