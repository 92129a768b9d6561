/*
 * Stores a cable carrier segment's predefined type and dispatches visitors to the matching
 * callback, handing over this instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCableCarrierSegment extends TLinIfcFlowSegment {

  /**
   * Stays null until the setter runs, and the setter accepts any value without checks.
   */
  private ELinIfcCableCarrierSegmentTypeEnum predefinedType;

  public ELinIfcCableCarrierSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCableCarrierSegmentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCableCarrierSegment(this);
  }
}
