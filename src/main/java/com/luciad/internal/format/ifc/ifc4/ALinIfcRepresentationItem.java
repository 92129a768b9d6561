/*
 * Abstract base for representation items, holding one set of layer assignments and one set of
 * styled items, both null until their setters run. Setters store the given set without copying, so
 * the caller and this object share it.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcRepresentationItem extends ALinIfc implements ILinIfcLayeredItem {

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

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
