/*
 * Turns a label's stored candidate positions into placements. Three parallel lists, read from the
 * label's properties under the GreedyLabelSettings keys, are walked side by side, and each next
 * call builds one LabelPlacement from the entries at the current index.
 */
package com.luciad.internal.view.clip;

import com.luciad.view.LabelLocation;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelPlacement;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates over the <code>LabelPlacement</code>s for a given label retrieved from a label properties list.
 */
class PlacementIterator implements Iterator {
  private CollectedLabel label;
  private List locations;
  private List bounds;
  private List rotations;
  /**
   * One shared position into all three lists, advanced only by nextPlacement.
   */
  private int index;

  PlacementIterator(CollectedLabel aLabel) {
    label = aLabel;
    locations = (List) aLabel.getProperties().get(GreedyLabelSettings.LOCATIONS_KEY);
    bounds = (List) aLabel.getProperties().get(GreedyLabelSettings.BOUNDS_KEY);
    rotations = (List) aLabel.getProperties().get(GreedyLabelSettings.ROTATIONS_KEY);
    index = 0;
  }

  @Override
  public boolean hasNext() {
    // If any list is missing, there are no placements. Only the locations list sets the count, so
    // bounds and rotations must hold at least as many entries.
    return locations != null && bounds != null && rotations != null && index < locations.size();
  }

  public LabelPlacement nextPlacement() {
    LabelPlacement next = new LabelPlacement(label);
    next.setLabelLocation((LabelLocation) locations.get(index));
    // The casts expect the bounds entries to be Rectangles and the rotations to be Doubles.
    next.setBounds((Rectangle) bounds.get(index), (Double) rotations.get(index));
    index++;
    return next;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : " + this);
  }

  @Override
  public Object next() {
    return nextPlacement();
  }
}
