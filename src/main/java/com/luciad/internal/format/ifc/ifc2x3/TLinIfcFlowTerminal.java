/*
 * Adds no state of its own; accept overrides the inherited dispatch so visitors get this object
 * through visitIfcFlowTerminal.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFlowTerminal extends TLinIfcDistributionFlowElement {

  public TLinIfcFlowTerminal() {
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFlowTerminal(this);
  }

}
