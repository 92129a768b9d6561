package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.internal.lucy.format.LayerIconUpdater;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

/**
 * Detects new Layers being added to a MapComponent, and sets the default icon on them (if they have no icon yet).
 */
class LayerIconListener implements ILcdLayeredListener {
  final MapComponentBase owner;

  LayerIconListener(MapComponentBase aOwner) {
    owner = aOwner;
  }

  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    ILcdLayer layer = aEvent.getLayer();

    // 3: layer added
    if (aEvent.getID() == 3) {
      applyDefaultIcon(layer);
    }
  }

  /**
   * Only layers without an icon get the updater. Layers added before the ILcyLucyEnv is set, and
   * Lightspeed layers, are skipped.
   */
  private void applyDefaultIcon(ILcdLayer aLayer) {
    if (aLayer.getIcon() == null) {
      if (owner.getLucyEnv() != null && !(aLayer instanceof ILspInteractivePaintableLayer)) {
        LayerIconUpdater.installIconUpdater(aLayer, owner.getLucyEnv());
      }
    }
  }
}
