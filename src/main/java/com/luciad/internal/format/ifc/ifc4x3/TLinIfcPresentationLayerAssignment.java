/*
 * Mutable holder for a presentation layer assignment: a name, a description, an identifier and the
 * set of layered items it covers. Each setter stores the reference it is passed, with no copying
 * or null check.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcPresentationLayerAssignment extends ALinIfc {
  private TLinIfcLabel name;
  private TLinIfcText description;
  private Set<ILinIfcLayeredItem> assignedItems;
  private TLinIfcIdentifier identifier;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  public Set<ILinIfcLayeredItem> getAssignedItems() {
    return assignedItems;
  }

  public void setAssignedItems(Set<ILinIfcLayeredItem> assignedItems) {
    this.assignedItems = assignedItems;
  }

  public TLinIfcIdentifier getIdentifier() {
    return identifier;
  }

  public void setIdentifier(TLinIfcIdentifier identifier) {
    this.identifier = identifier;
  }

  /**
   * Double dispatch: the visitor learns the concrete type from which callback it receives, so it
   * needs no instanceof test.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPresentationLayerAssignment(this);
  }
}
