/*
 * Data holder that ties a named presentation layer to the set of items placed on it, with an
 * optional description and identifier. Fields start null and are filled by the setters. accept
 * hands the object to the visitor's layer-assignment callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <code>IfcPresentationLayerAssignment = ENTITY ;
 *             Name                                    : IfcLabel;
 *             Description                             : OPTIONAL IfcText;
 *             AssignedItems                           : SET [1:?] OF IfcLayeredItem;
 *             Identifier                              : OPTIONAL IfcIdentifier;
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcPresentationLayerAssignment extends ALinIfc {

  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * Holds the caller's set by reference. Items are typed by the layered-item interface, so any
   * implementing entity can be assigned to the layer.
   */
  private Set<ILinIfcLayeredItem> assignedItems;
  private TLinIfcIdentifier identifier;


  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public Set<ILinIfcLayeredItem> getAssignedItems() {
    return assignedItems;
  }

  public void setAssignedItems(Set<ILinIfcLayeredItem> aAssignedItems) {
    assignedItems = aAssignedItems;
  }

  public TLinIfcIdentifier getIdentifier() {
    return identifier;
  }

  public void setIdentifier(TLinIfcIdentifier aIdentifier) {
    identifier = aIdentifier;
  }

  /**
   * The styled-layer subclass overrides this, so a visitor only gets this callback for plain layer
   * assignments.
   */
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPresentationLayerAssignment(this);
  }
}
