/*
 * Hands out the labels of a precomputed placement list in order. Each next stores that label's
 * placement, plus a discreteAdapter flag, in the label's cache, where SinglePlacementIterator
 * finds it later. hasNext reads one placement ahead and next consumes it, so next must follow
 * hasNext.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Iterator over a list of precomputed placements. It returns the label of each placement and stores the placement
 * in that label's {@code PlacementContext} cache under the given key.
 */
class PlacementIterator implements Iterator {
  private final List<TLspLabelPlacement> placements;
  private final PlacementContext context;
  private final String key;
  private TLspLabelPlacement pending = null;
  private int index = 0;

  PlacementIterator(List<TLspLabelPlacement> aPlacements, PlacementContext aContext, String aKey) {
    placements = aPlacements;
    context = aContext;
    key = aKey;
  }

  @Override
  public boolean hasNext() {
    // Repeated hasNext calls return the same pending placement without advancing the index.
    pending = peekPlacement();
    return pending != null;
  }

  public TLspLabelID consumeNext() {
    // Without a preceding hasNext, pending is null, so next returns null and stores nothing.
    TLspLabelPlacement placement = pending;
    pending = null;
    if (placement != null) {
      TLspLabelID label = placement.getLabelID();
      Map<String, Object> cache = context.getLabelCache(label);
      cache.put(key, placement);
      cache.put("discreteAdapter", true);
      return label;
    }
    return null;
  }

  private TLspLabelPlacement peekPlacement() {
    if (pending != null) {
      return pending;
    }
    if (index >= placements.size()) {
      return null;
    }
    return placements.get(index++);
  }

  @Override
  public void remove() {
  }

  @Override
  public Object next() {
    return consumeNext();
  }

}
