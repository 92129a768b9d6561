/*
 * Extends a flow segment with one predefined-type enum field, which is null until set, and routes
 * visitors to the duct-segment callback through accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDuctSegment extends TLinIfcFlowSegment {

  private ELinIfcDuctSegmentTypeEnum predefinedType;

  public ELinIfcDuctSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDuctSegmentTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDuctSegment(this);
  }
}
