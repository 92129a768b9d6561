package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A class that provides the termination point in a distribution system for a flow.
 */
public class TLinIfcFlowTerminal
    extends TLinIfcDistributionFlowElement {

  /**
   * Fire suppression terminals override this, so only plain terminals reach this visit method.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowTerminal(this);
  }
}
