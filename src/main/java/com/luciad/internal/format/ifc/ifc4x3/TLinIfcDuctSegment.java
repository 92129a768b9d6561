/*
 * Adds one predefined type enum to the flow-segment base class, null until set, and routes accept
 * to the visitor's duct-segment callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Duct Segment
 */
public class TLinIfcDuctSegment extends TLinIfcFlowSegment {

  private ELinIfcDuctSegmentTypeEnum predefinedType;

  public ELinIfcDuctSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(
      ELinIfcDuctSegmentTypeEnum aPredefinedType ) {
    this.predefinedType = aPredefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcDuctSegment( this );
  }
}
