package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A footing, part of the foundation of a structure.
 */
public class TLinIfcFooting
    extends TLinIfcBuiltElement {

  /**
   * The predefined type provides a standard by which the footing object type may be indicated.
   */
  private ELinIfcFootingTypeEnum predefinedType;

  /**
   * Returns null when no predefined type was assigned.
   */
  public ELinIfcFootingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcFootingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Dispatches footings to their own visit, not the generic built element callback.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFooting(this);
  }
}
