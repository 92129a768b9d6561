/*
 * Type-level counterpart of TLinIfcDamper, holding the same damper enum on a flow controller type;
 * accept routes to the damper-type callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDamperType extends ALinIfcFlowControllerType {

  private ELinIfcDamperTypeEnum predefinedType;

  public ELinIfcDamperTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDamperTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDamperType(this);
  }

}
