/*
 * Adds the predefined bearing type to the inherited built element data; the setter stores it
 * unchecked, null included, and accept routes the object to the visitor's bearing overload.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcBearing
 *  SUBTYPE OF (IfcBuiltElement);
 *      PredefinedType                  : IfcBearingTypeEnum;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcBearing extends TLinIfcBuiltElement {

  private ELinIfcBearingTypeEnum predefinedType;

  public ELinIfcBearingTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcBearingTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBearing(this);
  }
}
