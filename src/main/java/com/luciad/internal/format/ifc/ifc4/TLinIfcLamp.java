package com.luciad.internal.format.ifc.ifc4;

/**
 * Occurrence of a lamp, a kind of flow terminal.
 */
public class TLinIfcLamp extends TLinIfcFlowTerminal {
  private ELinIfcLampTypeEnum predefinedType;

  public TLinIfcLamp() {
  }

  public ELinIfcLampTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLampTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcLamp(this);
  }
}
