/*
 * Type-level counterpart holding the same conveyor segment enum as TLinIfcConveyorSegment; the
 * field is null until set, and accept dispatches this object to visitIfcConveyorSegmentType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcConveyorSegmentType extends ALinIfcFlowSegmentType {

  private ELinIfcConveyorSegmentTypeEnum predefinedType;

  public ELinIfcConveyorSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcConveyorSegmentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcConveyorSegmentType(this);
  }
}
