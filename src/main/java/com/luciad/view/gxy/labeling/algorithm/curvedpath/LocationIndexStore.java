/*
 * Remembers, per layer, the last applied location index for each pair of label index and sub-label
 * index. The algorithm keeps one store per domain object. PlacementEvaluator writes through
 * recordPlacement, and assignLocationIndexes reads through getPlacement.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ObjectLocator;

/**
 * Manages a number of {@link LabelKey}s for different layers.
 */
class LocationIndexStore {

  /**
   * Layers are weak keys, so a layer's entries can be dropped once nothing else references the
   * layer.
   */
  private final Map<ILcdLayer, List<LabelKey>> placementsByLayer = new WeakHashMap<>();

  public void recordPlacement(ObjectLocator aObjectLocator, int aLocationIndex) {
    List<LabelKey> placementsForLayer = placementsByLayer.computeIfAbsent(aObjectLocator.getLayer(), (layer) -> new ArrayList<>());
    // An existing key for the pair is updated in place, so each pair appears at most once per
    // layer.
    LabelKey placement = findPlacement(placementsForLayer, aObjectLocator.getLabelIndex(), aObjectLocator.getSubLabelIndex());

    if (placement == null) {
      placement = new LabelKey(aObjectLocator.getLabelIndex(), aObjectLocator.getSubLabelIndex());
      placementsForLayer.add(placement);
    }

    placement.locationIndex = aLocationIndex;
  }

  public LabelKey getPlacement(ObjectLocator aObjectLocator) {
    List<LabelKey> list = placementsByLayer.get(aObjectLocator.getLayer());
    // An unknown layer yields null, and the label is then left without a remembered index.
    if (list == null) {
      return null;
    }

    return findPlacement(list, aObjectLocator.getLabelIndex(), aObjectLocator.getSubLabelIndex());
  }

  private LabelKey findPlacement(List<LabelKey> aList, int aLabelIndex, int aSubLabelIndex) {
    for (LabelKey label : aList) {
      if (label.labelIndex == aLabelIndex && label.subLabelIndex == aSubLabelIndex) {
        return label;
      }
    }

    return null;
  }
}
