/*
 * Adds a set of flow-control relations to a distribution element, using the same relation type as
 * the control element's assignedToFlowElement. Nothing here keeps the two sides in step, and
 * accept routes to visitIfcDistributionFlowElement.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcDistributionFlowElement extends TLinIfcDistributionElement {

  private Set<TLinIfcRelFlowControlElements> hasControlElements;

  public Set<TLinIfcRelFlowControlElements> getHasControlElements() {
    return hasControlElements;
  }

  public void setHasControlElements(Set<TLinIfcRelFlowControlElements> aHasControlElements) {
    hasControlElements = aHasControlElements;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionFlowElement(this);
  }
}
