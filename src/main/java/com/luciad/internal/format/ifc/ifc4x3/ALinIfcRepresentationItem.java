/*
 * Abstract base for representation items that carries two sets of back references, to layer
 * assignments and to styled items, and lets concrete subclasses supply visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Models the IFC entity: <code>IfcRepresentationItem</code>
 */
public abstract class ALinIfcRepresentationItem
    extends ALinIfc
    implements ILinIfcLayeredItem {

  /**
   * Singular name, unlike layerAssignments on representations; both hold sets stored as given and
   * stay null until set.
   */
  private Set<TLinIfcPresentationLayerAssignment> layerAssignment;
  private Set<TLinIfcStyledItem> styledByItem;

  public Set<TLinIfcPresentationLayerAssignment> getLayerAssignment() {
    return layerAssignment;
  }

  public void setLayerAssignment(Set<TLinIfcPresentationLayerAssignment> aLayerAssignment) {
    layerAssignment = aLayerAssignment;
  }

  public Set<TLinIfcStyledItem> getStyledByItem() {
    return styledByItem;
  }

  public void setStyledByItem(Set<TLinIfcStyledItem> aStyledByItem) {
    styledByItem = aStyledByItem;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
