/*
 * Filter that accepts only ILcdLayer objects that the owning action's layerSelector accepts;
 * anything else, null included, is rejected.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.util.ILcdFilter;

class LayerAcceptFilter implements ILcdFilter {
  final TerrainLayerAction owner;

  LayerAcceptFilter(TerrainLayerAction aOwner) {
    owner = aOwner;
  }

  public boolean accept(Object o) {
    return (o instanceof com.luciad.view.ILcdLayer) && owner.layerSelector.accepts((com.luciad.view.ILcdLayer) o);
  }
}
