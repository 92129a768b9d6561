/*
 * Cleans up a map when the application pane showing it is disposed. The map component, map manager
 * and ILcyLucyEnv are supplied through the constructor and setters beforehand, and
 * applicationPaneDisposing uses all three, so each must be non-null when the pane closes.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;

import java.util.EventObject;

/**
 * Handles the lifecycle of map applicationPanes in the environment pane.
 */
public class MapApplicationPaneListener implements ILcyApplicationPaneOwner {

  private ILcyMapComponent mapComponent;
  private ILcyMapManager mapManager;
  private ILcyLucyEnv fLucyEnv;

  public MapApplicationPaneListener() { }

  /**
   * Creates a listener for the given map.
   * @param aMapPanel the map to listen to.
   */
  public MapApplicationPaneListener(ILcyMapComponent aMapPanel) {
    mapComponent = aMapPanel;
  }

  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  public void setMapComponent(ILcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
  }

  public ILcyMapManager getMapManager() {
    return mapManager;
  }

  public void setMapManager(ILcyMapManager aMapManager) {
    mapManager = aMapManager;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public void applicationPaneDisposing(EventObject aEvent) {
    // The map is unregistered from the manager and the component registry before it is disposed.
    // The whole undo history is then discarded. Both map fields are cleared afterwards, so another
    // disposal needs new values set first.
    mapManager.removeMapComponent(mapComponent);
    fLucyEnv.getUserInterfaceManager().getComponentRegistry().remove(mapComponent);
    mapComponent.dispose();
    fLucyEnv.getUndoManager().discardAllEdits();
    mapComponent = null;
    mapManager = null;
  }

}
