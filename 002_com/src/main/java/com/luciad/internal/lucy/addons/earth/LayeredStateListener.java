/*
 * Forwards each layered-state event from the customizer's texture layer list to the customizer,
 * which resets its pending-changes flag from the list's current pending edits.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.view.TLcdLayeredEvent;

class LayeredStateListener implements com.luciad.view.ILcdLayeredListener {
  final TerrainLayerCustomizer owner;

  LayeredStateListener(TerrainLayerCustomizer owner) {
    this.owner = owner;
  }

  public void layeredStateChanged(TLcdLayeredEvent event) {
    this.owner.updateChangesPending(this.owner.textureLayerModel.hasPendingChanges());
  }
}
