/*
 * Type-level counterpart that holds the same ELinIfcUnitaryControlElementTypeEnum as
 * TLinIfcUnitaryControlElement. The enum stays null until setPredefinedType is called, and accept
 * dispatches to visitIfcUnitaryControlElementType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcUnitaryControlElementType}.
 */
public class TLinIfcUnitaryControlElementType extends ALinIfcDistributionControlElementType {

  private ELinIfcUnitaryControlElementTypeEnum predefinedType;

  public ELinIfcUnitaryControlElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcUnitaryControlElementTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcUnitaryControlElementType(this);}

}
