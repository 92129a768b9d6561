package com.luciad.view.labeling.core;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A container that delegates the boxes and the status checks to an internal container but
 * keeps the added placements itself.
 * <p/>
 */
public class SelectableLabelContainer implements LabelContainer {

  private LabelContainer delegate;
  /**
   * Hash set, so duplicate adds collapse and getPlacements returns no particular order.
   */
  private Set<LabelPlacement> placements = new HashSet<LabelPlacement>();

  /**
   * Public constructor
   *
   * @param aDelegate to wrap with container
   */
  public SelectableLabelContainer(LabelContainer aDelegate) {
    delegate = aDelegate;
  }

  /**
   * Returns a full-fledged copy of this instance.
   *
   * @return full-fledged clone
   */
  public SelectableLabelContainer copy() {
    try {
      SelectableLabelContainer container = (SelectableLabelContainer) super.clone();
      // The delegate is cloned for isolation; the placements are copied into a new set but the
      // elements are shared.
      container.delegate = (LabelContainer) delegate.clone();
      container.placements = new HashSet<LabelPlacement>(placements);
      return container;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /**
   * Clears the local placements along with the bounds; placements kept in the delegate are not
   * affected.
   */
  public void setBounds(Rectangle aBounds) {
    delegate.setBounds(aBounds);
    placements.clear();
  }

  public void addBox(LabelBox aLabelBox) {
    delegate.addBox(aLabelBox);
  }

  public void removeBox(LabelBox aLabelBox) {
    delegate.removeBox(aLabelBox);
  }

  public List<LabelBox> getBoxes() {
    return delegate.getBoxes();
  }

  /**
   * The delegate never sees the placement, so getStatus conflicts reflect only what the delegate
   * holds.
   */
  public void addPlacement(LabelPlacement aPlacement) {
    placements.add(aPlacement);
  }

  public void removePlacement(LabelPlacement aPlacement) {
    placements.remove(aPlacement);
  }

  public List<LabelPlacement> getPlacements() {
    return new ArrayList<LabelPlacement>(placements);
  }

  public VisibilityFlags getStatus(LabelPlacement aPlacement) {
    return delegate.getStatus(aPlacement);
  }


  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
