package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>An IfcRepresentationItem is an item used within a representation, with optional layer and style
 * assignments.</p>
 */
public abstract class ALinIfcRepresentationItem extends ALinIfc implements ILinIfcLayeredItem {

  /**
   * <p>The presentation layer assignments of this representation item.</p>
   */
  private Set<TLinIfcPresentationLayerAssignment> layerAssignments;


  /**
   * <p>The styled items that relate a set of styles to the item.</p>
   */
  private Set<TLinIfcStyledItem> styledByItem;


  /**
   * Returns the presentation layer assignments of this representation item.
   *
   * @see #setLayerAssignments(java.util.Set)
   */
  public Set<TLinIfcPresentationLayerAssignment> getLayerAssignments() {
    // Returns the stored set itself, or null if no assignments were set.
    return layerAssignments;
  }

  /**
   * Sets the presentation layer assignments of this representation item.
   *
   * @see #getLayerAssignments()
   */
  public void setLayerAssignments(Set<TLinIfcPresentationLayerAssignment> layerAssignments) {
    // Stores the reference as given; a null or empty set is accepted alike.
    this.layerAssignments = layerAssignments;
  }

  /**
   * Returns the styled items that relate a set of styles to the item.
   *
   * @see #setStyledByItem(java.util.Set)
   */
  public Set<TLinIfcStyledItem> getStyledByItem() {
    // Returns the live set of styled items; null until assigned.
    return styledByItem;
  }

  /**
   * Sets the styled items that relate a set of styles to the item.
   *
   * @see #getStyledByItem()
   */
  public void setStyledByItem(Set<TLinIfcStyledItem> styledByItem) {
    // Replaces the set by reference; earlier entries are not merged.
    this.styledByItem = styledByItem;
  }

  /**
   * Each concrete representation item must implement its visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);

}
