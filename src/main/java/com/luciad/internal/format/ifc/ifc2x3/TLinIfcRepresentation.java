/*
 * Holds the data of one representation as mutable fields behind getter and setter pairs, and
 * passes itself to a model visitor through accept. Each setter stores the passed reference as it
 * is, with no copy, no check and no null rejection. Each getter returns that same reference, so
 * changes a caller makes to a returned Set show up in this object.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcRepresentation
  extends ALinIfc
  implements ILinIfcLayeredItem {

  /**
   * One side of a two-way link. Setting it does not add this object to the context's
   * representationsInContext, so a caller that needs both directions must set both.
   */
  private TLinIfcRepresentationContext contextOfItems;
  private TLinIfcLabel representationIdentifier;
  private TLinIfcLabel representationType;
  private Set<ALinIfcRepresentationItem> items;
  /**
   * Mirrors TLinIfcRepresentationMap.mappedRepresentation, and neither setter updates the other
   * side.
   */
  private Set<TLinIfcRepresentationMap> representationMap;
  private Set<TLinIfcPresentationLayerAssignment> layerAssignments;
  private Set<TLinIfcProductRepresentation> ofProductRepresentation;

//
// Properties.
//

  public TLinIfcRepresentationContext getContextOfItems() {
    return contextOfItems;
  }

  public void setContextOfItems(TLinIfcRepresentationContext aContextOfItems) {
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

  public Set<TLinIfcProductRepresentation> getOfProductRepresentation() {
    return ofProductRepresentation;
  }

  public void setOfProductRepresentation(Set<TLinIfcProductRepresentation> aOfProductRepresentation) {
    ofProductRepresentation = aOfProductRepresentation;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    // Calls the visitor method for this exact type, so a visitor can handle it without instanceof
    // checks.
    aVisitor.visitIfcRepresentation(this);
  }
}
