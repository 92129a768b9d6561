/*
 * Adds no fields to its parent; accept dispatches this object to the visitor's visitIfcFlowFitting
 * method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFlowFitting.
 * @hidden
 */
public class TLinIfcFlowFitting extends TLinIfcDistributionFlowElement {


  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowFitting(this);
  }

}
