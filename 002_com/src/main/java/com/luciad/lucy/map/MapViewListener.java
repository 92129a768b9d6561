package com.luciad.lucy.map;

import java.util.EventListener;

/**
 * Listener of a {@link MapLayers map manager}: it is told when a {@link MapComponent2 map
 * component} is added to or removed from the manager.
 *
 * @see MapLayers#addListener(MapViewListener)
 */
public interface MapViewListener extends EventListener {

  /**
   * Called when a map component was added to or removed from the map manager.
   *
   * @param aEvent describes the change: its type ({@link MapManagerEvent2#ADDED} or
   *               {@link MapManagerEvent2#REMOVED}), the map component and the map manager
   */
  void mapManagerChanged(MapManagerEvent2 aEvent);
}
