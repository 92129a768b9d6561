/*
 * Specialises an energy conversion device type with a predefined transformer type enum, null until
 * set, and calls the visitor's transformer-type method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTransformerType
    extends ALinIfcEnergyConversionDeviceType {

  private ELinIfcTransformerTypeEnum predefinedType;

  public ELinIfcTransformerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcTransformerTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTransformerType(this);
  }
}
