/*
 * Abstract holder for a representation's state: a context reference, two labels and five sets
 * linking it to items, maps, layer assignments and product representations. Every field starts
 * null, and each setter stores the given reference as is, so a getter hands back that same object,
 * including a live set whose changes show here. Concrete subclasses supply accept, and the class
 * also serves as an ILinIfcLayeredItem.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcRepresentation extends ALinIfc implements ILinIfcLayeredItem {

  /**
   * Kept as a plain reference; setting it does not add this representation to the context's own
   * set of representations, so each side has to be set separately.
   */
  private ALinIfcRepresentationContext contextOfItems;
  private TLinIfcLabel representationIdentifier;
  private TLinIfcLabel representationType;
  private Set<ALinIfcRepresentationItem> items;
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

  /**
   * The set is stored without copying or a null check; passing null makes getItems return null
   * again.
   */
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

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
