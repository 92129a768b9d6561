/*
 * Shares the tank predefined type enum with TLinIfcTank, while its accept sends visitors to the
 * tank-type visit method so they can tell it from a TLinIfcTank.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Entity Type
 */
public class TLinIfcTankType extends ALinIfcFlowStorageDeviceType {

  private ELinIfcTankTypeEnum predefinedType;

  public ELinIfcTankTypeEnum getPredefinedType() {
    return this.predefinedType;
  }

  public void setPredefinedType(ELinIfcTankTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTankType(this);
  }
}
