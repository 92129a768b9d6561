/*
 * Stores a name, description, identifier and a set of layered items in plain mutable fields. It
 * passes itself to a model visitor through that visitor's presentation-layer-assignment method,
 * and subclasses override accept to reach their own visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcPresentationLayerAssignment extends ALinIfc {
  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * The setter keeps the caller's set instance as is, so later changes made through it or through
   * the getter show up here; the set is null until set.
   */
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

  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPresentationLayerAssignment(this);
  }
}
