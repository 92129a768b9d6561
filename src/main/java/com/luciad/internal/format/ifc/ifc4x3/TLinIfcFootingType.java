package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The type of a footing.
 */
public class TLinIfcFootingType
    extends TLinIfcBuiltElementType {

  /**
   * The predefined type provides a standard by which the footing object type may be indicated.
   */
  private ELinIfcFootingTypeEnum predefinedType;

  /**
   * Returns null when no predefined type was assigned to this footing type.
   */
  public ELinIfcFootingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFootingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Overrides the built element type dispatch so visitors get the footing type callback.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFootingType(this);
  }
}
