/*
 * Cable-carrier segment holding a predefined-type enum that getter and setter pass straight
 * through; accept calls the visitor's cable-carrier-segment method with this.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCableCarrierSegment extends TLinIfcFlowSegment {

  private ELinIfcCableCarrierSegmentTypeEnum fPredefinedType;

  public ELinIfcCableCarrierSegmentTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcCableCarrierSegmentTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCableCarrierSegment(this);
  }

}
