/*
 * Stores a cable carrier segment type's predefined enum value on top of the inherited flow segment
 * type data; accept routes a visitor to its matching visit method by double dispatch.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCableCarrierSegmentType extends ALinIfcFlowSegmentType {
  private ELinIfcCableCarrierSegmentTypeEnum predefinedType;

  public ELinIfcCableCarrierSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcCableCarrierSegmentTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCableCarrierSegmentType( this );
  }
}
