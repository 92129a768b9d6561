package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A class that acts as the generalization of all types of flow-regulating equipment.
 */
public class TLinIfcFlowController
    extends TLinIfcDistributionFlowElement {

  /**
   * Subclasses such as the flow meter override this again, so this visit runs only for plain
   * controllers.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowController(this);
  }
}
