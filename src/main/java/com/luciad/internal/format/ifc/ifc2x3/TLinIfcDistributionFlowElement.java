/*
 * Extends a distribution element with the set of flow-control relationships that point back at it,
 * and dispatches visitors to its own visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * IfcDistributionFlowElement
 */

public class TLinIfcDistributionFlowElement extends TLinIfcDistributionElement {

  /**
   * Inverse attribute named has_control_elements.
   */
  private Set<TLinIfcRelFlowControlElements> hasControlElements;

  public Set<TLinIfcRelFlowControlElements> getHasControlElements() {
    return this.hasControlElements;
  }

  /**
   * Stores the given set itself rather than a copy; the control elements held in the relationships
   * are not updated here.
   */
  public void setHasControlElements(Set<TLinIfcRelFlowControlElements> aHasControlElements) {
    this.hasControlElements = aHasControlElements;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionFlowElement(this);
  }

}
