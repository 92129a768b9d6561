/*
 * Adds a predefined pipe segment kind to the flow segment node and sends visitors to the pipe
 * segment method; the enum is null until setPredefinedType runs.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPipeSegment extends TLinIfcFlowSegment {
  private ELinIfcPipeSegmentTypeEnum predefinedType;

  public ELinIfcPipeSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPipeSegmentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPipeSegment(this);
  }
}
