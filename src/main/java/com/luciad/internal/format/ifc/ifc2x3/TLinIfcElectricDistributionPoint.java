/*
 * Flow controller that records its distribution function twice over, as an enum value and as a
 * free-text label, each null until set. accept routes the object to the visitor's
 * distribution-point callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcElectricDistributionPoint extends TLinIfcFlowController {

  private ELinIfcElectricDistributionPointFunctionEnum distributionPointFunction;
  public ELinIfcElectricDistributionPointFunctionEnum getDistributionPointFunction() {
    return distributionPointFunction;
  }
  public void setDistributionPointFunction(ELinIfcElectricDistributionPointFunctionEnum distributionPointFunction) {
    this.distributionPointFunction = distributionPointFunction;
  }

  /**
   * Independent of the enum field: no code here ties the two together or makes one depend on the
   * other.
   */
  private TLinIfcLabel userDefinedFunction;
  public TLinIfcLabel getUserDefinedFunction() {
    return userDefinedFunction;
  }
  public void setUserDefinedFunction(TLinIfcLabel userDefinedFunction) {
    this.userDefinedFunction = userDefinedFunction;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcElectricDistributionPoint(this);
  }
}
