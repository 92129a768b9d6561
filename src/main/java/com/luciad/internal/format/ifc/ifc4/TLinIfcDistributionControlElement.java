/*
 * Extends a distribution element with the set of flow-control relations it is assigned to, kept by
 * reference as given. The accept override sends it to visitIfcDistributionControlElement instead
 * of the inherited visitIfcDistributionElement.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcDistributionControlElement extends TLinIfcDistributionElement {

  private Set<TLinIfcRelFlowControlElements> assignedToFlowElement;

  public Set<TLinIfcRelFlowControlElements> getAssignedToFlowElement() {
    return assignedToFlowElement;
  }

  public void setAssignedToFlowElement(Set<TLinIfcRelFlowControlElements> aAssignedToFlowElement) {
    assignedToFlowElement = aAssignedToFlowElement;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionControlElement(this);
  }
}
