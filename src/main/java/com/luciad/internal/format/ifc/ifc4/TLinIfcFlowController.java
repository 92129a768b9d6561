/*
 * Carries no fields of its own; accept hands this object to the visitor's visitIfcFlowController
 * method, so type-specific handling lives in the visitor.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Represents an IfcFlowController.
 * @hidden
 */
public class TLinIfcFlowController extends TLinIfcDistributionFlowElement {


  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowController(this);
  }

}
