/*
 * Flow terminal type that adds a single predefined-type enum, null until set, and routes accept to
 * the visitor's electric-heater callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcElectricHeaterType extends ALinIfcFlowTerminalType {

  private ELinIfcElectricHeaterTypeEnum predefinedType;
  public ELinIfcElectricHeaterTypeEnum getPredefinedType() {
    return predefinedType;
  }
  public void setPredefinedType(ELinIfcElectricHeaterTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricHeaterType(this);
  }
}
