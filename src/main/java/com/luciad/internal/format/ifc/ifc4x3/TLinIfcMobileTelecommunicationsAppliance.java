/*
 * A flow terminal that adds one predefined type enum for mobile telecommunications appliances,
 * stored without checks. It overrides accept so visitors get the mobile telecommunications
 * appliance callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMobileTelecommunicationsAppliance extends TLinIfcFlowTerminal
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
    visitor.visitIfcMobileTelecommunicationsAppliance( this );
  }
}
