package com.luciad.earth.scanning;

import com.luciad.view.aC;
import com.luciad.view.w;

import java.lang.ref.WeakReference;

/**
 * Implementation of {@link w} that holds its owner weakly and removes itself once the owner is gone.
 */
class WeakLayeredListener implements w {

  /**
   * Held weakly so this listener does not keep the model reachable after everything else drops it.
   */
  private final WeakReference<TerrainProfileModel> aOwnerRef;

  public WeakLayeredListener(TerrainProfileModel aOwner) {
    aOwnerRef = new WeakReference<TerrainProfileModel>(aOwner);
  }

  public void layeredStateChanged(aC aLayered) {
    TerrainProfileModel aOwner = aOwnerRef.get();
    // Once the owner is collected the listener unregisters itself on the next state change, so it
    // does not linger on the layered object.
    if (aOwner == null) {
      aLayered.getLayered().b(this);
    } else {
      aOwner.update();
    }
  }
}
