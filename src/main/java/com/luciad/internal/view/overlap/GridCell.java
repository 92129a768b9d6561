/*
 * Holds the placements registered in one grid cell, in separate primary and secondary lists that
 * are created only on the first add.
 */
package com.luciad.internal.view.overlap;

import com.luciad.util.ILcdCloneable;

import java.util.ArrayList;
import java.util.List;

class GridCell implements ILcdCloneable {

  /**
   * Every cell without a list returns this same instance, so it must not be modified.
   */
  private static final List<Placement> EMPTY = new ArrayList<Placement>(0);

  private List<Placement> primaryItems;
  private List<Placement> secondaryItems;

  /**
   * Clears the lists rather than discarding them, so their capacity is reused after setBounds.
   */
  public void reset() {
    if (primaryItems != null) {
      primaryItems.clear();
    }
    if (secondaryItems != null) {
      secondaryItems.clear();
    }
  }

  public GridCell copy() {
    try {
      GridCell clone = (GridCell) super.clone();
      clone.primaryItems = primaryItems == null ? null : new ArrayList<Placement>(primaryItems);
      clone.secondaryItems = secondaryItems == null ? null : new ArrayList<Placement>(secondaryItems);
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning not supported for this object : " + this);
    }
  }

  public void addSecondary(Placement p) {
    if (secondaryItems == null) {
      secondaryItems = new ArrayList<Placement>(1);
    }
    secondaryItems.add(p);
  }

  public void addPrimary(Placement p) {
    if (primaryItems == null) {
      primaryItems = new ArrayList<Placement>(1);
    }
    primaryItems.add(p);
  }

  public void removeSecondary(Placement p) {
    if (secondaryItems != null) {
      // List.remove drops only the first match, and Placement declares no equals of its own, so
      // matching is by identity; a placement added twice needs two removals.
      secondaryItems.remove(p);
    }
  }

  public void removePrimary(Placement p) {
    if (primaryItems != null) {
      primaryItems.remove(p);
    }
  }

  public List<Placement> getPrimaryItems() {
    return primaryItems != null ? primaryItems : EMPTY;
  }

  public List<Placement> getSecondaryItems() {
    return secondaryItems != null ? secondaryItems : EMPTY;
  }

  @Override
  public Object clone() {
    return copy();
  }
}
