/*
 * Abstract representation node that ties a representation context, two labels and a set of
 * representation items together. It also keeps sets of back references to representation maps,
 * layer assignments and product representations. Every field is read and replaced through plain
 * accessors that store and return references without copying or checks. Keeping both ends of a
 * link consistent, such as this object appearing in its context's representationsInContext, is
 * left to the code that fills the model. Concrete subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Models the IFC entity: <code>IfcRepresentation</code>
 */
public abstract class ALinIfcRepresentation
    extends ALinIfc
    implements ILinIfcLayeredItem {

  /**
   * Shared context object; setting it does not add this representation to the context's own set.
   */
  private ALinIfcRepresentationContext contextOfItems;
  private TLinIfcLabel representationIdentifier;
  private TLinIfcLabel representationType;
  /**
   * Typed as a Set, so items equal by equals collapse into one and the type promises no order.
   */
  private Set<ALinIfcRepresentationItem> items;
  /**
   * Like the other set fields, null until its setter runs, so readers should check before
   * iterating.
   */
  private Set<TLinIfcRepresentationMap> representationMap;
  private Set<TLinIfcPresentationLayerAssignment> layerAssignments;
  private Set<ALinIfcProductRepresentation> ofProductRepresentation;

  public ALinIfcRepresentationContext getContextOfItems() {
    return contextOfItems;
  }

  public void setContextOfItems(ALinIfcRepresentationContext aContextOfItems) {
    contextOfItems = aContextOfItems;
  }

  public TLinIfcLabel getRepresentationIdentifier() {
    return representationIdentifier;
  }

  public void setRepresentationIdentifier(TLinIfcLabel aRepresentationIdentifier) {
    representationIdentifier = aRepresentationIdentifier;
  }

  public TLinIfcLabel getRepresentationType() {
    return representationType;
  }

  public void setRepresentationType(TLinIfcLabel aRepresentationType) {
    representationType = aRepresentationType;
  }

  public Set<ALinIfcRepresentationItem> getItems() {
    return items;
  }

  public void setItems(Set<ALinIfcRepresentationItem> aItems) {
    items = aItems;
  }

  public Set<TLinIfcRepresentationMap> getRepresentationMap() {
    return representationMap;
  }

  public void setRepresentationMap(Set<TLinIfcRepresentationMap> aRepresentationMap) {
    representationMap = aRepresentationMap;
  }

  public Set<TLinIfcPresentationLayerAssignment> getLayerAssignments() {
    return layerAssignments;
  }

  public void setLayerAssignments(Set<TLinIfcPresentationLayerAssignment> aLayerAssignments) {
    layerAssignments = aLayerAssignments;
  }

  public Set<ALinIfcProductRepresentation> getOfProductRepresentation() {
    return ofProductRepresentation;
  }

  public void setOfProductRepresentation(Set<ALinIfcProductRepresentation> aOfProductRepresentation) {
    ofProductRepresentation = aOfProductRepresentation;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
