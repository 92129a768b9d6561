package com.luciad.internal.view.d.offsetlabel;

import com.luciad.view.LabelLocation;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelPlacement;

import java.awt.Point;
import java.util.Iterator;

/**
 * This iterator wraps another iterator. If the previous label placement of the label is sticky,
 * or its label edit mode has bit 1 set, it emits only one label placement, which is a copy of that
 * previous label placement.
 *
 */
class StickyLabelPlacementIterator implements Iterator {
  private Iterator<LabelPlacement> sourceIterator;
  private LabelPlacement pendingLabel = null;
  private CollectedLabel sourcePlacement;
  private boolean sticky = false;
  private int stickyCount = 0;

  /**
   * Creates the iterator
   * @param aLabel The label
   * @param aSourceIterator The underlying iterator to iterate over label placements.
   */
  public StickyLabelPlacementIterator(CollectedLabel aLabel, Iterator<LabelPlacement> aSourceIterator) {
    // Stickiness is decided once, here; later changes to the previous placement do not affect this
    // iterator.
    sourceIterator = aSourceIterator;
    sourcePlacement = aLabel;
    LabelPlacement previousPlacement = aLabel.getPreviousLabelPlacement();
    if (previousPlacement != null) {
      LabelLocation previousLocation = previousPlacement.getLabelLocation();
      if (previousLocation != null) {
        // Bit 1 of the edit mode has the same effect as a sticky location.
        if (previousLocation.isSticky() ||
            (previousLocation.getLabelEditMode() & 1) != 0) {
          sticky = true;
        }
      }
    }
  }

  @Override
  public boolean hasNext() {
    // Calling hasNext fetches and holds the next placement; next() hands it out and clears it.
    pendingLabel = findNextPlacement();
    return pendingLabel != null;
  }

  public LabelPlacement takePending() {
    LabelPlacement label = pendingLabel;
    pendingLabel = null;
    return label;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : " + this);
  }

  private LabelPlacement findNextPlacement() {
    if (pendingLabel != null) {
      return pendingLabel;
    }
    if (sticky) {
      // In sticky mode exactly one placement is emitted and the source iterator is never
      // consulted.
      if (stickyCount > 0) {
        return null;
      } else {
        stickyCount++;
        // A copy is used, so the stored previous placement keeps its position.
        LabelPlacement previousPlacement = sourcePlacement.getPreviousLabelPlacement().copy();
        // This subtracts the anchor offset that OffsetLabelPlacementIterator adds, unless bit 0x10
        // (fixed anchor) is set.
        if((previousPlacement.getLabelLocation().getLabelEditMode() & 0x10) == 0) {
          Point toMove = new Point();
          if (previousPlacement.getLabelLocation().getAnchorPoint(toMove)) {
            previousPlacement.setX(previousPlacement.getX() - toMove.x);
            previousPlacement.setY(previousPlacement.getY() - toMove.y);
          }
        }
        // The parent bounds are cleared, so the copy no longer carries the parent offset.
        previousPlacement.getLabelLocation().setParentBounds(null, 0);
        return previousPlacement;
      }
    } else {
      if (sourceIterator.hasNext()) {
        return sourceIterator.next();
      }
    }
    return null;
  }

  @Override
  public Object next() {
    return takePending();
  }
}
