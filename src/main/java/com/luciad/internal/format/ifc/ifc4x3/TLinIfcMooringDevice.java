/*
 * A built element that adds a mooring device predefined type, null until set, and dispatches to
 * the mooring device visitor callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMooringDevice extends TLinIfcBuiltElement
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
    visitor.visitIfcMooringDevice( this );
  }
}
