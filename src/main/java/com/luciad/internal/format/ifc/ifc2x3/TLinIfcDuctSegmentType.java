/*
 * Flow segment type that adds a single predefined-type enum, null until set, and routes accept to
 * the visitor's duct-segment callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDuctSegmentType extends ALinIfcFlowSegmentType {

  private ELinIfcDuctSegmentTypeEnum predefinedType;
  public ELinIfcDuctSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }
  public void setPredefinedType(ELinIfcDuctSegmentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDuctSegmentType(this);
  }
}
