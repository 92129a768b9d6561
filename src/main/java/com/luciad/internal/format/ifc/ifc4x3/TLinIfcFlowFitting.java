package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A class that finds its application in the assembly joints of pipe, duct, cable stream construction as well as free-end caps.
 */
public class TLinIfcFlowFitting
    extends TLinIfcDistributionFlowElement {

  /**
   * Visitors receive fittings through their own callback, separate from other distribution flow
   * elements.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFlowFitting(this);
  }
}
