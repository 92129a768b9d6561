/*
 * Flow-controller object holding a time-control predefined-type enum that starts null. accept
 * hands this object to the visitor's visitIfcElectricTimeControl method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcElectricTimeControl extends TLinIfcFlowController {

  private ELinIfcElectricTimeControlTypeEnum predefinedType;

  public ELinIfcElectricTimeControlTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcElectricTimeControlTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricTimeControl(this);
  }
}
