package com.luciad.internal.format.ifc.ifc4;

/**
 * The roof consists of the slab that covers the structure of a building at the top side and potentially any openings.
 */
public class TLinIfcRoof extends ALinIfcBuildingElement {

  /**
   * Definition from IfcRoof:
   * Identifies the predefined types of a roof from which the type required may be set.
   *
   * @see ELinIfcRoofTypeEnum
   */
  private ELinIfcRoofTypeEnum predefinedType;

  public ELinIfcRoofTypeEnum getPredefinedType() {
    return predefinedType;
  }

  /**
   * Stored as given, null included. Nothing checks it against a roof type object.
   */
  public void setPredefinedType(ELinIfcRoofTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRoof(TLinIfcRoof)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the visitor to the handler for this type only.
    aVisitor.visitIfcRoof(this);
  }
}
