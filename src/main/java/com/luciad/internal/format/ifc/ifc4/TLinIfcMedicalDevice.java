/*
 * Flow terminal occurrence that adds only a medical-device predefined type and overrides accept so
 * visitors reach the medical-device visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Flow terminal carrying a medical-device predefined type.
 */
public class TLinIfcMedicalDevice extends TLinIfcFlowTerminal
{
  /**
   * Null until set; no default enum value is chosen.
   */
  private ELinIfcMedicalDeviceTypeEnum predefinedType;

  public ELinIfcMedicalDeviceTypeEnum getPredefinedType()
  {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcMedicalDeviceTypeEnum predefinedType )
  {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMedicalDevice( this );
  }
}
