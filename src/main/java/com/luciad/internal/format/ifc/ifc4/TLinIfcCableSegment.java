/*
 * Cable segment with a single predefined-type enum, read and written as is; accept calls the
 * visitor's cable-segment method with this object.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCableSegment extends TLinIfcFlowSegment {

  private ELinIfcCableSegmentTypeEnum fPredefinedType;

  public ELinIfcCableSegmentTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcCableSegmentTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCableSegment(this);
  }

}
