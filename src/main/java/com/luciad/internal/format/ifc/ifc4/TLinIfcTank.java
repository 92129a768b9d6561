/*
 * Holds a tank's predefined type as a plain field and overrides the inherited accept so visitors
 * handle tanks through a dedicated visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Entity Type
 */
public class TLinIfcTank extends TLinIfcFlowStorageDevice {

  private ELinIfcTankTypeEnum predefinedType;

  public ELinIfcTankTypeEnum getPredefinedType() {
    return this.predefinedType;
  }

  public void setPredefinedType(ELinIfcTankTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTank(this);
  }
}
