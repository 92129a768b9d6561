/*
 * An energy conversion device type that shares the motor connection enum with the occurrence
 * class, stores it as is, and is visited through the motor connection type callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMotorConnectionType extends ALinIfcEnergyConversionDeviceType
{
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
    visitor.visitIfcMotorConnectionType( this );
  }
}
