/*
 * A distribution element linked to flow elements through a set of flow-control relationship
 * objects. The same relationship type also appears in the control-element set of
 * TLinIfcDistributionFlowElement, so both sides can hold links to such relationships.
 */
package com.luciad.internal.format.ifc.ifc4x3;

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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDistributionControlElement(this);
  }

}
