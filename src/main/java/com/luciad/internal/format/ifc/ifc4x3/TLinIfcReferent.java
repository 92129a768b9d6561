package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>
 * In ISO format, this corresponds to the IfcReferent class.
 * </p>
 */
public class TLinIfcReferent extends ALinIfcPositioningElement {

  /**
   * Only the predefined type is added here; position data comes from the superclass.
   */
  private ELinIfcReferentTypeEnum predefinedType;

  public ELinIfcReferentTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcReferentTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Calls the referent callback rather than a positioning-element one.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcReferent(this);
  }
}
