package com.luciad.internal.format.ifc.ifc4;

/**
 * Occurrence of a junction box, a kind of flow fitting.
 */
public class TLinIfcJunctionBox extends TLinIfcFlowFitting {
  private ELinIfcJunctionBoxTypeEnum predefinedType;

  public TLinIfcJunctionBox() {
  }

  public ELinIfcJunctionBoxTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcJunctionBoxTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcJunctionBox(this);
  }
}
