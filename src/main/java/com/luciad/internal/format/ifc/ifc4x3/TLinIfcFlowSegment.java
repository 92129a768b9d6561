package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A straight or curved portion of a cable-carrier or flow moving class.
 */
public class TLinIfcFlowSegment
    extends TLinIfcDistributionFlowElement {

  /**
   * Gives segments a dedicated visitor callback separate from other flow elements.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowSegment(this);
  }
}
