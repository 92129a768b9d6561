/*
 * Stores one controller-type enum value alongside whatever the parent type holds, and dispatches
 * to visitIfcControllerType; the value is null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcControllerType
  extends ALinIfcDistributionControlElementType
{

  private ELinIfcControllerTypeEnum predefinedType;

  public ELinIfcControllerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcControllerTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcControllerType(this);
  }

}
