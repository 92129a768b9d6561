/*
 * Extends a distribution element with an identifier and a set of flow-control relationships, each
 * kept as a plain get/set pair, and dispatches visitors to this type's visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * IfcDistributionControlElement
 */

public class TLinIfcDistributionControlElement extends TLinIfcDistributionElement {

  /**
   * (Attribute) ControlElementId
   */
  private TLinIfcIdentifier controlElementId;

  /**
   * Relationship objects that link this control element to flow elements; the set stays null until
   * it is set.
   */
  private Set<TLinIfcRelFlowControlElements> assignedToFlowElement;

  public TLinIfcIdentifier getControlElementId() {
    return this.controlElementId;
  }

  public void setControlElementId(TLinIfcIdentifier aControlElementId) {
    this.controlElementId = aControlElementId;
  }

  public Set<TLinIfcRelFlowControlElements> getAssignedToFlowElement() {
    return this.assignedToFlowElement;
  }

  /**
   * Keeps the caller's set itself, so the caller and this object share one set. Nothing here
   * updates the flow element on the other side of the relationship.
   */
  public void setAssignedToFlowElement(Set<TLinIfcRelFlowControlElements> aAssignedToFlowElement) {
    this.assignedToFlowElement = aAssignedToFlowElement;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionControlElement(this);
  }

}
