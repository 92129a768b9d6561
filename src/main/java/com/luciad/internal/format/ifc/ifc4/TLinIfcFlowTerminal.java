/*
 * Carries no state of its own; accept routes this object to visitIfcFlowTerminal on the visitor.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFlowTerminal.
 * @hidden
 */
public class TLinIfcFlowTerminal extends TLinIfcDistributionFlowElement {


  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowTerminal(this);
  }

}
