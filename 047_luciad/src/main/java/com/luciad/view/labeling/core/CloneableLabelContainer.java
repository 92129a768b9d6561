/*
 * Keeps label boxes and label placements in one LabelStore and answers conflict questions through
 * it. Boxes go in as the store's shapes and placements as its objects, so each getter returns
 * whatever the store keeps. copy first makes a field-by-field clone and then gives it the store
 * returned by copyStore, so the two containers do not share one store reference.
 */
package com.luciad.view.labeling.core;

import java.awt.Rectangle;
import java.util.List;

/**
 * A buffer for labels, backed by a {@link LabelStore}.
 *
 */
public class CloneableLabelContainer implements LabelContainer {

  private LabelStore store = new LabelStore();

  /**
   * Returns a full-fledged copy of this object
   *
   * @return copy of this object.
   */
  public CloneableLabelContainer copy() {
    try {
      // Object.clone copies the fields as they are, so the new container briefly points at this
      // container's store until the next line replaces it.
      CloneableLabelContainer other = (CloneableLabelContainer) super.clone();
      other.store = this.store.copyStore();
      return other;
    } catch (CloneNotSupportedException e) {
      // The checked exception is wrapped so that copy can be called without a throws clause.
      throw new RuntimeException("Cloning is not supported for this class : " + this, e);
    }
  }

  public void setBounds(Rectangle aBounds) {
    store.setBounds(aBounds);
  }

  public void addBox(LabelBox aLabelBox) {
    store.addShape(aLabelBox);
  }

  public void removeBox(LabelBox aLabelBox) {
    store.removeShape(aLabelBox);
  }

  public List<LabelBox> getBoxes() {
    return store.getShapes();
  }

  public void addPlacement(LabelPlacement aPlacement) {
    store.addObject(aPlacement);
  }

  public void removePlacement(LabelPlacement aPlacement) {
    store.removeObject( aPlacement );
  }

  public List<LabelPlacement> getPlacements() {
    return store.getObjects();
  }

  public VisibilityFlags getStatus(LabelPlacement aPlacement) {
    // The status comes from the store's conflict check against the boxes and placements added so
    // far.
    return store.checkConflicts( aPlacement );
  }

  public Object clone() throws CloneNotSupportedException {
    // Sending clone through copy means both paths replace the store in the same way.
    return copy();
  }
}
