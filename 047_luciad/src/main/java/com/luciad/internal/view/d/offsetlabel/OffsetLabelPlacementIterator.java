package com.luciad.internal.view.d.offsetlabel;

import com.luciad.view.LabelLocation;
import com.luciad.view.ObjectLocator;
import com.luciad.view.labeling.core.LabelPlacement;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;

/**
 * This iterator iterates over the label placements of an underlying iterator, and updates
 * layout-related properties so that a label placement with a parent label is drawn as a child
 * of that parent label, instead of at the object anchor point.
 *
 */
class OffsetLabelPlacementIterator implements Iterator {
  private Iterator<LabelPlacement> sourceIterator;
  private LabelPlacement pendingLabel = null;

  /**
   * Creates the iterator
   * @param aSourceIterator The underlying iterator to iterate over label placements.
   */
  public OffsetLabelPlacementIterator(Iterator<LabelPlacement> aSourceIterator) {
    sourceIterator = aSourceIterator;
  }

  @Override
  public boolean hasNext() {
    // Calling hasNext fetches and holds the next placement; repeated calls return the same held
    // placement until next() takes it.
    pendingLabel = findNextPlacement();
    return pendingLabel != null;
  }

  /**
   * Returns the held placement and clears it, so calling next() without hasNext() first yields
   * null.
   */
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
    while (sourceIterator.hasNext()) {
      LabelPlacement placement = sourceIterator.next();
      ObjectLocator parentLabel = placement.getOwner().getParentLabelIdentifier();
      // Labels without a parent pass through unchanged.
      if (parentLabel == null) {
        return placement;
      }

      // This placement already has parent bounds
      if (placement.getLabelLocation().getParentBoundsRectangle() != null) {
        // Ends the whole iteration, not only this placement; placements after it in the source are
        // never returned.
        return null;
      }
      LabelPlacement offsetPlacement = findOffsetPlacement(placement, parentLabel);
      if (offsetPlacement == null) {
        // Also reached when the parent was never placed, since the parent map then holds no entry
        // for it.
        continue;// refers to a label that couldn't be placed at all
      }
      Point p = placement.getOwner().getCollectedObject().getObjectAnchorPoint();
      if (p == null) {
        continue;
      }
      // Make a copy of the placement, since we don't want to modify the original
      LabelPlacement clonedPlacement = placement.copy();

      // Parent bounds are taken in the parent's own placement coordinates before any anchor
      // adjustment.
      Rectangle parentBounds = new Rectangle(offsetPlacement.getX(), offsetPlacement.getY(), offsetPlacement.getWidth(), offsetPlacement.getHeight());
      double parentRotation = offsetPlacement.getRotation();
      // Bit 0x10 of the edit mode marks a fixed anchor; only without it are the bounds made
      // relative to the object anchor. For example, a parent at (120, 80) with the anchor at (100,
      // 50) gives bounds at (20, 30).
      if (!hasFixedAnchor(clonedPlacement.getLabelLocation())) {
        parentBounds.x -= p.x; // make the parent bounds relative to the object anchor
        parentBounds.y -= p.y;
      }
      LabelLocation location = clonedPlacement.getLabelLocation();
      location.setParentBounds(parentBounds, parentRotation);
      location.setParentLabel(placement.getOwner().getParentLabelIdentifier());
      // Add the offset from the anchor point to the placement position.
      Point toMove = new Point();
      // The anchor offset is added only when the anchor is not fixed and the location supplies an
      // anchor point.
      if (!hasFixedAnchor(location) && location.getAnchorPoint(toMove)) {
        clonedPlacement.setX(clonedPlacement.getX() + toMove.x);
        clonedPlacement.setY(clonedPlacement.getY() + toMove.y);
      }
      return clonedPlacement;
    }
    return null;
  }

  private boolean hasFixedAnchor(LabelLocation location) {
    int labelEditMode = location.getLabelEditMode();
    // Bit 0x10 of the label edit mode.
    return (labelEditMode & 0x10) != 0;
  }

  private LabelPlacement findOffsetPlacement(LabelPlacement aPlacement, ObjectLocator parentId) {
    Map<ObjectLocator, LabelPlacement> placements = (Map<ObjectLocator, LabelPlacement>) aPlacement.getOwner().getCollectedObject().getProperties().get("offsetLabelPlacementsKey");
    if (placements == null) {
      return null;
    }
    return placements.get(parentId);
  }

  @Override
  public Object next() {
    return takePending();
  }
}
