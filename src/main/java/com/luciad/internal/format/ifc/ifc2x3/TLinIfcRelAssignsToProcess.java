/*
 * Stores the process that objects are assigned to, together with a quantity held as a
 * measure-with-unit value. The two fields are independent: setting the process neither clears nor
 * requires a quantity, and either one may stay null.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssignsToProcess extends ALinIfcRelAssigns {

  private ALinIfcProcess fRelatingProcess;
  private TLinIfcMeasureWithUnit fQuantityInProcess;

  public ALinIfcProcess getRelatingProcess() {
    return fRelatingProcess;
  }

  public void setRelatingProcess(ALinIfcProcess aRelatingProcess) {
    fRelatingProcess = aRelatingProcess;
  }

  public TLinIfcMeasureWithUnit getQuantityInProcess() {
    return fQuantityInProcess;
  }

  public void setQuantityInProcess(TLinIfcMeasureWithUnit aQuantityInProcess) {
    fQuantityInProcess = aQuantityInProcess;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssignsToProcess(this);
  }
}
