/*
 * Holds the predefined type for a cable segment type and dispatches visitors to the segment-type
 * callback, handing over this instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCableSegmentType extends ALinIfcFlowSegmentType {

  private ELinIfcCableSegmentTypeEnum predefinedType;

  public ELinIfcCableSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Replaces any earlier value without checks.
   */
  public void setPredefinedType(ELinIfcCableSegmentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCableSegmentType(this);
  }
}
