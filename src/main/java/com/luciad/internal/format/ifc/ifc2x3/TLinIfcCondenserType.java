/*
 * Holds one predefined-type enum value and hands itself to a visitor through
 * visitIfcCondenserType; the value stays null until setPredefinedType is called.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCondenserType
  extends ALinIfcEnergyConversionDeviceType
{

  private ELinIfcCondenserTypeEnum predefinedType;

  public ELinIfcCondenserTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCondenserTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCondenserType(this);
  }

}
