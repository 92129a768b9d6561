/*
 * Adds the predefined bearing type to the inherited built element type data; the setter stores it
 * unchecked, null included, and accept routes the object to the visitor's bearing type overload.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcBearingType
 *  SUBTYPE OF (IfcBuiltElementType);
 *      PredefinedType                  : IfcBearingTypeEnum;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcBearingType extends TLinIfcBuiltElementType {

  private ELinIfcBearingTypeEnum predefinedType;

  public ELinIfcBearingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBearingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBearingType(this);
  }
}
