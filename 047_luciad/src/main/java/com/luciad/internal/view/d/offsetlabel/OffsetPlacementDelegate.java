package com.luciad.internal.view.d.offsetlabel;

import com.luciad.view.ObjectLocator;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.CollectedObject;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.core.VisibilityFlags;
import com.luciad.view.labeling.core.placer.LabelPlacer;
import com.luciad.view.labeling.core.placer.PlacementResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This label placer delegates all calls to a given 'root' placer, and
 * in addition stores some data in collected object properties.
 *
 */
class OffsetPlacementDelegate implements LabelPlacer {

  private LabelPlacer delegate;

  /**
   * Creates the delegating placer, with the given 'root' placer to delegate to.
   * @param aDelegate The placer to delegate to.
   */
  public OffsetPlacementDelegate(LabelPlacer aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public PlacementResult evaluatePlacement(LabelPlacement aPlacement, VisibilityFlags aVisibilityFlags, List<LabelPlacement> aList) {
    return delegate.evaluatePlacement(aPlacement, aVisibilityFlags, aList);
  }

  @Override
  public void placementApplied(LabelPlacement aPlacement, List<LabelPlacement> aList) {
    // The delegate runs first, so its own bookkeeping is done before this placement is recorded
    // for child labels.
    delegate.placementApplied(aPlacement, aList);

    // Store this specific label placement, because child labels can refer to it
    CollectedObject collectedObject = aPlacement.getOwner().getCollectedObject();
    // The map is created lazily per collected object and keyed by label identifier; a later
    // placement for the same label replaces the earlier one.
    Map<ObjectLocator, LabelPlacement> placements = (Map<ObjectLocator, LabelPlacement>) collectedObject.getProperties().get("offsetLabelPlacementsKey");
    if (placements == null) {
      placements = new HashMap<ObjectLocator, LabelPlacement>();
      collectedObject.getProperties().put("offsetLabelPlacementsKey", placements);
    }
    // OffsetLabelPlacementIterator looks up parent placements in this map under the same property
    // key.
    placements.put(aPlacement.getOwner().getLabelIdentifier(), aPlacement);
  }

  @Override
  public void noPlacementApplied(CollectedLabel aLabel, List<LabelPlacement> aList) {
    // Identifiers of labels that got no placement are kept in a per-object set; adding an
    // identifier twice has no effect.
    delegate.noPlacementApplied(aLabel, aList);

    // Remember which labels could not be placed
    CollectedObject collectedObject = aLabel.getCollectedObject();
    Set<ObjectLocator> noPlacements = (Set<ObjectLocator>) collectedObject.getProperties().get("offsetNoLabelPlacementsKey");
    if (noPlacements == null) {
      noPlacements = new HashSet<ObjectLocator>();
      collectedObject.getProperties().put("offsetNoLabelPlacementsKey", noPlacements);
    }
    noPlacements.add(aLabel.getLabelIdentifier());
  }

}
