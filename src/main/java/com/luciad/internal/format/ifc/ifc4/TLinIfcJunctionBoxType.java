package com.luciad.internal.format.ifc.ifc4;

/**
 * Type-level counterpart of TLinIfcJunctionBox.
 */
public class TLinIfcJunctionBoxType extends ALinIfcFlowFittingType {
  private ELinIfcJunctionBoxTypeEnum predefinedType;

  public TLinIfcJunctionBoxType() {
  }

  public ELinIfcJunctionBoxTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcJunctionBoxTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcJunctionBoxType(this);
  }
}
