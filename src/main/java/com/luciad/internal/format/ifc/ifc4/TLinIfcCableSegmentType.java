/*
 * Cable segment type that keeps one predefined-type enum, null by default, and routes visitors to
 * their cable-segment-type overload.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCableSegmentType extends ALinIfcFlowSegmentType {

  private ELinIfcCableSegmentTypeEnum fPredefinedType;

  public ELinIfcCableSegmentTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcCableSegmentTypeEnum aValue) {
    fPredefinedType = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCableSegmentType(this);
  }

}
