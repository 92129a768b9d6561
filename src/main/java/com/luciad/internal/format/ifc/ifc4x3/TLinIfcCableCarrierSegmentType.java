/*
 * Keeps a cable carrier segment type's predefined type enum and sends visitors to the segment-type
 * callback with this instance.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCableCarrierSegmentType extends ALinIfcFlowSegmentType {

  /**
   * Null until set; the setter stores whatever it is given, null included.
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
    aVisitor.visitIfcCableCarrierSegmentType(this);
  }
}
