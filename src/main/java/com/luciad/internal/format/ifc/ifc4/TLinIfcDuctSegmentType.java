/*
 * Extends a flow segment type with one predefined-type enum, which is null until set, and routes
 * visitors to the duct-segment-type callback through accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDuctSegmentType extends ALinIfcFlowSegmentType {

  private ELinIfcDuctSegmentTypeEnum predefinedType;

  public ELinIfcDuctSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDuctSegmentTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDuctSegmentType(this);
  }
}
