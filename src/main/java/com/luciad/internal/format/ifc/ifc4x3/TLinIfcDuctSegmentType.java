/*
 * Records a duct segment type's predefined type, using the same enum as TLinIfcDuctSegment, and
 * sends visitors to the duct-segment-type callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Duct Segment Type
 */
public class TLinIfcDuctSegmentType extends ALinIfcFlowSegmentType {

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
    aModelVisitor.visitIfcDuctSegmentType( this );
  }
}
