/*
 * Cleans up a 2D map component when the application pane that shows it is disposed. The three
 * setters must be called before disposal, since the cleanup uses all three fields. Without a map
 * component it only logs a debug message, but it still discards the undo history.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.EventObject;

/**
 * Owner of an application pane that shows a 2D map component: when the pane is disposed, it
 * removes the map component from its map manager, disposes the map's action bar context and the
 * map component, and discards the undoable actions.
 */
public class MapComponentPaneOwner implements ILcyApplicationPaneOwner {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MapComponentPaneOwner.class.getName());

  private ILcyMapManager mapManager;
  private ILcyMapComponent mapComponent;
  private ILcyLucyEnv lucyEnv;

  @Override
  public void applicationPaneDisposing(EventObject aEvent) {
    // The map is removed from its manager before its action bar context and the map itself are
    // disposed, so listeners of the manager still see an intact map.
    if (mapComponent != null) {
      // removes the map from the manager
      mapManager.removeMapComponent(mapComponent);
      // disposes the map specific action bar context
      lucyEnv.getUserInterfaceManager().getActionBarManager().disposeContext(mapComponent);
      mapComponent.dispose();
    } else {
      sLogger.debug("Application pane disposing and map was null");
    }

    // discard all undoable actions
    lucyEnv.getUndoManager().discardAll();
  }

  public void setMapManager(ILcyMapManager aMapManager) {
    mapManager = aMapManager;
  }

  public void setMapComponent(ILcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }
}
