/*
 * Adds a predefined-type enum to the inherited distribution control element state. Its accept
 * override sends visitors to visitIfcUnitaryControlElement instead of the parent's visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcUnitaryControlElement}.
 */
public class TLinIfcUnitaryControlElement extends TLinIfcDistributionControlElement {

  private ELinIfcUnitaryControlElementTypeEnum predefinedType;

  public ELinIfcUnitaryControlElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcUnitaryControlElementTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcUnitaryControlElement(this);}

}
