/*
 * Adds the predefined beam type to the inherited built element data; the setter stores it
 * unchecked, null included, and accept routes the object to the visitor's beam overload.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcBeam
 *  SUBTYPE OF (IfcBuiltElement);
 *      PredefinedType                  : IfcBeamTypeEnum;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcBeam extends TLinIfcBuiltElement {

  private ELinIfcBeamTypeEnum predefinedType;

  public ELinIfcBeamTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBeamTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBeam(this);
  }
}
