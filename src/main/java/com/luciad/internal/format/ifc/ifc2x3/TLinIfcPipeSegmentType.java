/*
 * Adds one predefined-type enum to ALinIfcFlowSegmentType and routes visitors to
 * visitIfcPipeSegmentType; the enum stays null until setPredefinedType is called.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPipeSegmentType extends ALinIfcFlowSegmentType {

  private ELinIfcPipeSegmentTypeEnum predefinedType;

  public ELinIfcPipeSegmentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcPipeSegmentTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPipeSegmentType(this);
  }
}
