/*
 * Adds the predefined beam type to the inherited built element type data; the setter stores it
 * unchecked, null included, and accept routes the object to the visitor's beam type overload.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcBeamType
 *  SUBTYPE OF (IfcBuiltElementType);
 *      PredefinedType                  : IfcBeamTypeEnum;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcBeamType extends TLinIfcBuiltElementType {

  private ELinIfcBeamTypeEnum predefinedType;

  public ELinIfcBeamTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBeamTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBeamType(this);
  }
}
