package com.luciad.internal.format.ifc.ifc4;

/**
 * Holds the predefined type of a covering type, on top of the building-element-type parent.
 * Through accept, visitors reach their covering-type method.
 */
public class TLinIfcCoveringType extends ALinIfcBuildingElementType {

  private ELinIfcCoveringTypeEnum predefinedType;

  public ELinIfcCoveringTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCoveringTypeEnum aValue) {
    predefinedType = aValue;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCoveringType(this);
  }
}
