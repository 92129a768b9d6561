/*
 * A flow terminal type that holds the same mobile telecommunications appliance enum as the
 * occurrence class. The value is null until set, and accept sends visitors to the type callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMobileTelecommunicationsApplianceType extends ALinIfcFlowTerminalType
{
  private ELinIfcMobileTelecommunicationsApplianceTypeEnum predefinedType;

  public ELinIfcMobileTelecommunicationsApplianceTypeEnum getPredefinedType()
  {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcMobileTelecommunicationsApplianceTypeEnum predefinedType )
  {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMobileTelecommunicationsApplianceType( this );
  }
}
