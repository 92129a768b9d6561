/*
 * Task subtype adding one identifier, which is null until set; accept sends visitors to the order
 * action method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcOrderAction extends TLinIfcTask {

  private TLinIfcIdentifier actionID;

  public TLinIfcIdentifier getActionID() {
    return actionID;
  }

  public void setActionID(TLinIfcIdentifier actionID) {
    this.actionID = actionID;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOrderAction(this);
  }
}
