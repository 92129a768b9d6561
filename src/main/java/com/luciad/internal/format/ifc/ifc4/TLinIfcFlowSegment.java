/*
 * Adds no state to its parent; accept dispatches this object to visitIfcFlowSegment on the given
 * visitor.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFlowSegment.
 * @hidden
 */
public class TLinIfcFlowSegment extends TLinIfcDistributionFlowElement {


  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowSegment(this);
  }

}
