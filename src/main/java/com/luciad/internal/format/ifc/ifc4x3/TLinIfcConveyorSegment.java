/*
 * Holds a conveyor segment's predefined type, null until set; accept calls the visitor's
 * conveyor-segment method, passing this object so the visitor gets the concrete class.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcConveyorSegment extends TLinIfcFlowSegment {

  private ELinIfcConveyorSegmentTypeEnum predefinedType;

  public ELinIfcConveyorSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcConveyorSegmentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcConveyorSegment(this);
  }
}
