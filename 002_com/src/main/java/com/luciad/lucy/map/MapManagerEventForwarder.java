package com.luciad.lucy.map;

import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

/**
 * Simple forwarder class that forwards {@link TLcyGenericMapManagerEvent}s to the
 * listeners of the given {@link TLcyCombinedMapManager}.<br>
 * <p>
 * This enables the {@link TLcyCombinedMapManager} to receive events of all the
 * MapManagers it keeps track of.
 *
 */
class MapManagerEventForwarder implements MapManagerListener<ILcdView, ILcdLayer> {
  final TLcyCombinedMapManager manager;

  /**
   * Creates a new MapManagerEventForwarder and associates it with the given
   * TLcyCombinedMapManager
   *
   * @param aManager the TLcyCombinedMapManager to associate with this forwarder.
   * Every event this MapManagerEventForwarder receives will be forwarded to
   * the listeners of this manager.
   */
  MapManagerEventForwarder(TLcyCombinedMapManager aManager) {
    manager = aManager;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
    // Forwards to every listener of the owning manager in registration order; the copy-on-write
    // list allows changes during dispatch.
    for (MapManagerListener<ILcdView,ILcdLayer> listener : manager.mapManagerListeners) {
      listener.mapManagerChanged(aMapManagerEvent);
    }
  }
}
