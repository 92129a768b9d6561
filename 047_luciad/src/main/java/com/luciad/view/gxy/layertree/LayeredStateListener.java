package com.luciad.view.gxy.layertree;

import com.luciad.util.StatusSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

/**
 * Adds a listener to StatusSources when they are added to a view, so it will be refreshed if they update their status.
 */
class LayeredStateListener implements ILcdLayeredListener {
  final AsynchronousLayerTreeCellRenderer owner;

  LayeredStateListener(AsynchronousLayerTreeCellRenderer aOwner) {
    owner = aOwner;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aLayerEvent) {
    int eventID = aLayerEvent.getID();
    ILcdLayer layer = aLayerEvent.getLayer();
    // 3: layer added, 5: layer removed
    if (eventID == 3) {
      StatusSource painterProvider = owner.getAsyncPainterProvider(layer);
      if (painterProvider != null) {
        // The map entry lets a status event from a provider be traced back to its layer, and
        // removal on layer removal keeps the map to the layers in the view.
        painterProvider.addStatusListener(owner.statusForwarder);
        owner.layerByPainter.put(painterProvider, layer);
      }
    } else if (eventID == 5) {
      StatusSource painterProvider = owner.getAsyncPainterProvider(layer);
      if (painterProvider != null) {
        painterProvider.removeStatusListener(owner.statusForwarder);
        owner.layerByPainter.remove(painterProvider);
      }
    }
  }
}
