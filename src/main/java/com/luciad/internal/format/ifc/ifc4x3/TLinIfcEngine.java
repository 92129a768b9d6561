/*
 * Adds a predefined engine type enum to an energy conversion device and overrides accept, so
 * visitors get visitIfcEngine.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcEngine extends TLinIfcEnergyConversionDevice {

  private ELinIfcEngineTypeEnum predefinedType;

  public ELinIfcEngineTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEngineTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEngine(this);
  }
}
