/*
 * Records a cable segment's predefined type and forwards visitors to the cable segment callback
 * with this object.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCableSegment extends TLinIfcFlowSegment {

  /**
   * Null until the setter runs.
   */
  private ELinIfcCableSegmentTypeEnum predefinedType;

  public ELinIfcCableSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCableSegmentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCableSegment(this);
  }
}
