/*
 * Judges each candidate label placement and remembers where labels ended up. evaluatePlacement
 * turns the visibility flags and the label priority into a PlacementResult. placementApplied saves
 * the applied location index in the algorithm's placementStores, keyed by domain object.
 * assignLocationIndexes later copies that index onto the label, so PlacementIterator tries that
 * location first.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import java.util.List;

import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.core.VisibilityFlags;
import com.luciad.view.placement.PlacementHandler;
import com.luciad.view.placement.PlacementResult;

class PlacementEvaluator implements PlacementHandler {

  private final LocationLabelingAlgorithm algorithm;

  public PlacementEvaluator(LocationLabelingAlgorithm aLocationLabelingAlgorithm) {
    algorithm = aLocationLabelingAlgorithm;
  }

  @Override
  public PlacementResult evaluatePlacement(LabelPlacement aLabelPlacement, VisibilityFlags aVisibilityFlags, List<LabelPlacement> previousPlacements) {
    // Without visibility flags the placement is accepted at once, before priority or collisions
    // are considered.
    if (aVisibilityFlags == null) {
      return PlacementResult.SUCCESS;
    }

    Integer priority = aLabelPlacement.getOwner().getPriority();
    // A null priority skips this check. With the default threshold of -1, a priority of -1 or
    // lower yields FALLBACK, while 0 goes on to the visibility test.
    if (priority != null && priority <= algorithm.getForcedPaintingThresholdPriority()) {
      return PlacementResult.FALLBACK;
    }

    // A clipped, colliding or interactive placement falls through to TRY_NEW_PLACEMENT.
    if (aVisibilityFlags.getCollisionFree() && !aVisibilityFlags.getClipped() && !aVisibilityFlags.getInteractive()) {
      return PlacementResult.FALLBACK;
    }

    return PlacementResult.TRY_NEW_PLACEMENT;
  }

  @Override
  public void placementApplied(LabelPlacement aLabelPlacement, List<LabelPlacement> previousPlacements) {
    // When a label was successfully placed, we have to make sure to store the used location index for each label.
    // This way, it's possible to try the same location first in the next round.

    Integer locationIndex = (Integer) aLabelPlacement.getProperties().get(LocationLabelingAlgorithm.locationIndexKey);
    // Only placements that carry an Integer under locationIndexKey, as set by
    // PlacementIterator.createPlacement, are recorded.
    if (locationIndex == null) {
      return;
    }

    Object domainObject = aLabelPlacement.getOwner().getLabelIdentifier().getDomainObject();
    LocationIndexStore store = algorithm.placementStores.get(domainObject);
    // Stores are created lazily, one per domain object.
    if (store == null) {
      store = new LocationIndexStore();
      algorithm.placementStores.put(domainObject, store);
    }

    store.recordPlacement(aLabelPlacement.getOwner().getLabelIdentifier(), locationIndex);
  }

  @Override
  public void noPlacementApplied(CollectedLabel aCollectedLabel, List<LabelPlacement> previousPlacements) {
  }
}
