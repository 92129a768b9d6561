package com.luciad.internal.format.ifc.ifc4;

/**
 * Type-level counterpart of TLinIfcLamp.
 */
public class TLinIfcLampType extends ALinIfcFlowTerminalType {
  private ELinIfcLampTypeEnum predefinedType;

  public TLinIfcLampType() {
  }

  public ELinIfcLampTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLampTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcLampType(this);
  }
}
