/*
 * Keeps one cable segment enum value, unchecked and possibly null, over the inherited flow segment
 * type data; accept dispatches to the visitor's cable segment type method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCableSegmentType extends ALinIfcFlowSegmentType {
  private ELinIfcCableSegmentTypeEnum predefinedType;

  public ELinIfcCableSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcCableSegmentTypeEnum predefinedType ) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCableSegmentType( this );
  }
}
