/*
 * Adds a predefined damper kind to the flow controller it extends, stored unchecked and possibly
 * null. The accept override makes visitors reach this object through visitIfcDamper.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDamper extends TLinIfcFlowController {

  private ELinIfcDamperTypeEnum predefinedType;

  public ELinIfcDamperTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDamperTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDamper(this);
  }
}
