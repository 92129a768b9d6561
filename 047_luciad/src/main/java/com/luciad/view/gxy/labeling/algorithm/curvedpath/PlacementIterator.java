/*
 * Produces the candidate placements for one label. The first candidate reuses the remembered
 * location index if the label carries one, and otherwise a copy of its previous placement. After
 * that, each entry of the location list is tried in order. hasNext computes and caches the next
 * candidate, and next hands it out and clears the cache. So hasNext must come before every next
 * call: next alone returns null, and repeated hasNext calls return the same candidate.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

import com.luciad.view.LabelLocation;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.label.LabelPlacer;

class PlacementIterator implements Iterator {

  private final LabelCollection labels;
  private final CollectedLabel label;
  /**
   * -1 marks the reuse step; 0 up to maxLocationCount - 1 index the location list.
   */
  private int locationIndex;
  private LabelPlacement pendingPlacement;
  private final int maxLocationCount;
  final LocationLabelingAlgorithm algorithm;

  public PlacementIterator(LocationLabelingAlgorithm aLocationLabelingAlgorithm, CollectedLabel label, LabelCollection lc) {
    algorithm = aLocationLabelingAlgorithm;
    locationIndex = -1;
    pendingPlacement = null;
    labels = lc;
    this.label = label;
    maxLocationCount = aLocationLabelingAlgorithm.getMaxLocationCount(label, lc);
  }

  public boolean hasNext() {
    pendingPlacement = findNextPlacement();
    return pendingPlacement != null;
  }

  public LabelPlacement nextPlacement() {
    LabelPlacement lp = pendingPlacement;
    pendingPlacement = null;
    return lp;
  }

  public void remove() {
    throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : " + this);
  }

  private LabelPlacement findNextPlacement() {
    if (pendingPlacement != null) {
      return pendingPlacement;
    }

    int li = locationIndex;
    // With nine locations, li runs from -1 to 8, and the call where li is 9 ends the iteration.
    if (li >= maxLocationCount) {
      return null;
    }

    locationIndex++;

    // The index has already advanced, so a label without an anchor or offset ends the iteration at
    // this step.
    Point anchor = label.getCollectedObject().getObjectAnchorPoint();
    if (anchor == null) {
      return null;
    }

    Point offset = label.getLabelAnchorOffset();
    if (offset == null) {
      return null;
    }

    if (li == -1) {
      // First attempt, we go from the original location, and try to re-use the same index to try the same
      // location first.
      if (label.getProperties().containsKey(LocationLabelingAlgorithm.locationIndexKey)) {
        LabelKey placement = (LabelKey) label.getProperties().get(LocationLabelingAlgorithm.locationIndexKey);
        return createPlacement(placement.locationIndex, anchor, offset);
      }

      if (label.getPreviousLabelPlacement() != null && label.getPreviousLabelPlacement().getLabelLocation() != null) {
        return label.getPreviousLabelPlacement().copy();
      } else {
        // With no previous location, recursion continues with locationIndex now 0, the first entry
        // of the list.
        return findNextPlacement();
      }
    } else {
      // getLocationBounds throws when the anchor point or dimension is missing. That index is
      // skipped, and the recursion stays bounded by maxLocationCount.
      try {
        // Try to position the label
        return createPlacement(li, anchor, offset);
      } catch (IllegalArgumentException e) {
        // Move on
        return findNextPlacement();
      }
    }
  }

  /**
   * Example: SOUTH_EAST, anchor (100,50), a 40x10 label and shift 4 give x = 80 + 24 = 104, y = 45
   * + 9 = 54 and rotation 0. Each placement gets its own clone of the location prototype, and the
   * index is stored as an Integer for placementApplied.
   */
  private LabelPlacement createPlacement(int locationIndex, Point anchor, Point offset) {
    Rectangle newSize = new Rectangle();
    double rotation = algorithm.getLocationBounds(label, locationIndex, labels, newSize);

    LabelLocation labelLocation = copyLabelLocation(label);
    LabelPlacement lp = new LabelPlacement(label);
    lp.setLabelLocation(labelLocation);
    lp.setBounds(newSize, rotation);
    lp.getProperties().put(LocationLabelingAlgorithm.locationIndexKey, locationIndex);
    LabelPlacer.placeLabel(anchor, offset, lp);
    return lp;
  }

  private LabelLocation copyLabelLocation(CollectedLabel label) {
    try {
      return (LabelLocation) label.getLabelLocationPrototype().clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + label.getLabelLocationPrototype());
    }
  }

  @Override
  public Object next() {
    return nextPlacement();
  }
}
