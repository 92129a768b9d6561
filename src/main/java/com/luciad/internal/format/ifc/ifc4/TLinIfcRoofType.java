package com.luciad.internal.format.ifc.ifc4;

/**
 * The roof type embodies the type specific features for the roof.
 */
public class TLinIfcRoofType extends ALinIfcBuildingElementType {

  /**
   * Definition from IfcRoofType:
   * Identifies the predefined types of a roof type from which the type required may be set.
   *
   * @see ELinIfcRoofTypeEnum
   */
  private ELinIfcRoofTypeEnum predefinedType;

  public ELinIfcRoofTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Uses the same enum as the roof element, but the two values are not kept in step.
   */
  public void setPredefinedType(ELinIfcRoofTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRoofType(TLinIfcRoofType)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the visitor to the handler for this type only.
    aVisitor.visitIfcRoofType(this);
  }
}
