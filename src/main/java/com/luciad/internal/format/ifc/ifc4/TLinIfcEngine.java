/*
 * Energy-conversion device with an engine enum that starts null. Its accept override routes
 * visitors to visitIfcEngine, not the base call.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcEngine extends TLinIfcEnergyConversionDevice {

  private ELinIfcEngineTypeEnum predefinedType;

  public ELinIfcEngineTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcEngineTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEngine(this);
  }
}
