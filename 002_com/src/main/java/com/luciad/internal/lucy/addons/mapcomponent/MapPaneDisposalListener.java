package com.luciad.internal.lucy.addons.mapcomponent;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.lucy.map.lightspeed.MapSupport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.EventObject;

/**
 * Class that handles the destruction of a pane when a map needs to be closed. It removes the map from the map support, unregisters it and disposes the map component
 */
public class MapPaneDisposalListener implements ILcyApplicationPaneOwner {

  private static final Logger logger = LoggerFactory.getLogger(ILcyApplicationPaneOwner.class.getName());

  private MapComponent mapComponent;
  private ILcyLucyEnv fLucyEnv;

  public MapPaneDisposalListener(MapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    mapComponent = aMapComponent;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public void applicationPaneDisposing(EventObject e) {
    final MapSupport mapSupport = fLucyEnv.getService(MapSupport.class);

    if (mapComponent != null) {
      // The map is detached from map support and the registry before dispose, so neither holds a
      // disposed component.
      mapSupport.removeMapComponent(mapComponent);
      fLucyEnv.getUserInterfaceManager().getComponentRegistry().unregister(mapComponent);
      mapComponent.dispose();
    } else {
      logger.debug("Application pane disposing and map was null");
    }

    // Undo history is cleared in both branches, even when no map was attached.
    fLucyEnv.getUndoManager().discardAllEdits();
  }

  /**
   * With null, a later disposal only logs and clears the undo history.
   */
  public void setMapComponent(MapComponent aMapComponent) {
    this.mapComponent = aMapComponent;
  }

}
