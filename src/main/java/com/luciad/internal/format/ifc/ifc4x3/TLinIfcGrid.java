package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * A class that acts as the "schema" for the layout of column and beam centre lines.
 * The grid axes are grouped in up to three directions, named U, V, and W respectively.
 */
public class TLinIfcGrid
    extends ALinIfcPositioningElement {

  /**
   * List of axis descriptions for u-axes of the grid.
   */
  private List<TLinIfcGridAxis> uAxes;

  /**
   * List of axis descriptions for v-axes of the grid.
   */
  private List<TLinIfcGridAxis> vAxes;

  /**
   * List of axis descriptions for w-axes of the grid.
   */
  private List<TLinIfcGridAxis> wAxes;

  /**
   * The predefined type for this kind of grid.
   */
  private ELinIfcGridTypeEnum predefinedType;

  /**
   * Returns the stored list itself, so its order and contents are shared with the caller; null if
   * unset.
   */
  public List<TLinIfcGridAxis> getUAxes() {
    return uAxes;
  }

  /**
   * Keeps the caller's list by reference rather than copying it.
   */
  public void setUAxes(List<TLinIfcGridAxis> uAxes) {
    this.uAxes = uAxes;
  }

  /**
   * Returns the stored v-axes list by reference, or null.
   */
  public List<TLinIfcGridAxis> getVAxes() {
    return vAxes;
  }

  /**
   * Stores the list by reference; later edits by the caller change this grid.
   */
  public void setVAxes(List<TLinIfcGridAxis> vAxes) {
    this.vAxes = vAxes;
  }

  /**
   * W-axes are the third direction group; returns null when the grid has no w-axes list.
   */
  public List<TLinIfcGridAxis> getWAxes() {
    return wAxes;
  }

  /**
   * Stores the list by reference, and null is accepted.
   */
  public void setWAxes(List<TLinIfcGridAxis> wAxes) {
    this.wAxes = wAxes;
  }

  /**
   * Returns null until a grid kind is set.
   */
  public ELinIfcGridTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcGridTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Dispatches grids to their own callback rather than a generic positioning element visit.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGrid(this);
  }
}
