/*
 * Shares ELinIfcDamperTypeEnum with TLinIfcDamper and holds the predefined kind at type level. The
 * value is stored as given and may be null; accept dispatches to visitIfcDamperType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDamperType extends ALinIfcFlowControllerType {

  private ELinIfcDamperTypeEnum predefinedType;

  public ELinIfcDamperTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDamperTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDamperType(this);
  }
}
