/*
 * Extends the flow segment with a pipe segment type enum, null until set; its accept override
 * sends this object to visitIfcPipeSegment even when it is held as a flow segment.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPipeSegment declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPipeSegment extends TLinIfcFlowSegment {

  private ELinIfcPipeSegmentTypeEnum predefinedType;

  public ELinIfcPipeSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPipeSegmentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPipeSegment(this);
  }

}
