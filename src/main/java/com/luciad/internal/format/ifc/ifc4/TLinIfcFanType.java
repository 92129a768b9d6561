package com.luciad.internal.format.ifc.ifc4;

/**
 * The type of component IfcFan type covers types of fans that can be inserted into a project as the product type.
 */
public class TLinIfcFanType extends ALinIfcFlowMovingDeviceType {

  /**
   * Held apart from any fan instance's own predefined type; nothing syncs them.
   */
  private ELinIfcFanTypeEnum fPredefinedType;

  public ELinIfcFanTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcFanTypeEnum aPredefinedType) {
    fPredefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFanType(this);
  }
}
