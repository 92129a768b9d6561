/*
 * Filter that accepts an object only when it implements Snappable; the decision depends on nothing
 * but the object's type.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.map.Snappable;
import com.luciad.util.ILcdFilter;

class SnapLayerFilter implements ILcdFilter {
  final SnappingAction action;

  SnapLayerFilter(SnappingAction aAction) {
    action = aAction;
  }

  @Override
  public boolean accept(Object aLayer) {
    // Accepts only Snappable layers; null is rejected.
    return aLayer instanceof Snappable;
  }
}
