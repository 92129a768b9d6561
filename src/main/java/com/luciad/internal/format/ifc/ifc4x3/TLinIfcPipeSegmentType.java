/*
 * Gives the flow segment type a predefined pipe segment kind, and makes accept call the pipe
 * segment type visit method instead of a superclass one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPipeSegmentType extends ALinIfcFlowSegmentType {
  private ELinIfcPipeSegmentTypeEnum predefinedType;

  public ELinIfcPipeSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPipeSegmentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPipeSegmentType(this);
  }
}
