/*
 * A built element type that uses the same mooring device enum as the occurrence class, stores it
 * without checks, and is visited through the type callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMooringDeviceType extends TLinIfcBuiltElementType
{
  private ELinIfcMooringDeviceTypeEnum predefinedType;

  public ELinIfcMooringDeviceTypeEnum getPredefinedType()
  {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcMooringDeviceTypeEnum predefinedType )
  {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMooringDeviceType( this );
  }
}
