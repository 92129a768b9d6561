/*
 * Type-level counterpart of TLinIfcPipeSegment: it holds the same pipe segment type enum on the
 * flow segment type base and passes itself to visitIfcPipeSegmentType.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPipeSegmentType declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPipeSegmentType extends ALinIfcFlowSegmentType {

  private ELinIfcPipeSegmentTypeEnum predefinedType;

  public ELinIfcPipeSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPipeSegmentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPipeSegmentType(this);
  }

}
