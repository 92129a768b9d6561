/*
 * Segment type for cable carriers with a single predefined-type enum, null by default; accept
 * delivers this object to the visitor's cable-carrier-segment-type method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCableCarrierSegmentType extends ALinIfcFlowSegmentType {

  private ELinIfcCableCarrierSegmentTypeEnum fPredefinedType;

  public ELinIfcCableCarrierSegmentTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcCableCarrierSegmentTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCableCarrierSegmentType(this);
  }

}
