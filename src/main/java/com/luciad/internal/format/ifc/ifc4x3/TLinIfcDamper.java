/*
 * A flow controller tagged with a damper type enum value; accept calls the visitor's damper
 * callback rather than the flow-controller one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDamper extends TLinIfcFlowController {

  private ELinIfcDamperTypeEnum predefinedType;

  public ELinIfcDamperTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcDamperTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDamper(this);
  }

}
