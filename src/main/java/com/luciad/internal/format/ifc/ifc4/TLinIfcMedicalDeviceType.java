/*
 * Flow terminal type object that stores one medical-device predefined type and routes visitors to
 * its own visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Type object sharing the enum with TLinIfcMedicalDevice; values are not synced between them.
 */
public class TLinIfcMedicalDeviceType extends ALinIfcFlowTerminalType
{
  /**
   * Null until set; changing it updates no TLinIfcMedicalDevice.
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
    visitor.visitIfcMedicalDeviceType( this );
  }
}
