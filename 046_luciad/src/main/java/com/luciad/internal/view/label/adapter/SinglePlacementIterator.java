/*
 * Yields exactly one element: the placement stored under the key in the given label's cache, or
 * null if none was stored there. Any later next call returns null.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterator over the single placement that is stored for a label in the {@code PlacementContext} cache.
 */
class SinglePlacementIterator implements Iterator {

  private final TLspLabelID label;
  private final PlacementContext context;
  private final String key;
  private boolean consumed = false;

  SinglePlacementIterator(TLspLabelID aLabel, PlacementContext aContext, String aKey) {
    label = aLabel;
    context = aContext;
    key = aKey;
  }

  @Override
  public boolean hasNext() {
    return !consumed;
  }

  public TLspLabelPlacement takePlacement() {
    if (consumed) {
      return null;
    }
    Map<String, Object> map = context.getLabelCache(label);
    // The cast expects that only a TLspLabelPlacement is stored under this key.
    TLspLabelPlacement placementCandidate = (TLspLabelPlacement) map.get(key);
    // Set even when the lookup found nothing, so hasNext turns false after a single next.
    consumed = true;
    return placementCandidate;
  }

  @Override
  public void remove() {
  }

  @Override
  public Object next() {
    return takePlacement();
  }

}
