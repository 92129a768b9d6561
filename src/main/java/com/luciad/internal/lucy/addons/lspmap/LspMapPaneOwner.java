/*
 * Ties a Lightspeed map component's lifetime to its application pane. When the pane is disposing,
 * it removes the component from the map manager, disposes its action bar context, and then
 * disposes the component itself. It clears the undo history even when no component is set.
 */
package com.luciad.internal.lucy.addons.lspmap;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapManager;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.EventObject;

/**
 * Application pane owner that removes and disposes its map component when the pane is disposed.
 */
public class LspMapPaneOwner implements ILcyApplicationPaneOwner {

  /**
   * The logger is named after the owner interface rather than this class.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ILcyApplicationPaneOwner.class.getName());
  private ILcyLspMapComponent mapComponent;
  private ILcyLucyEnv fLucyEnv;

  public LspMapPaneOwner(ILcyLspMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    mapComponent = aMapComponent;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public void applicationPaneDisposing(EventObject aEvent) {
    TLcyLspMapManager mapManager = fLucyEnv.getService(TLcyLspMapManager.class);
    // The component is removed from the manager and its action bar context before it is disposed.
    if (mapComponent != null) {
      mapManager.removeMapComponent(mapComponent);
      fLucyEnv.getUserInterfaceManager().getActionBarManager().disposeContext(mapComponent);
      mapComponent.dispose();
    } else {
      LOGGER.debug("Application pane disposing and map was null");
    }
    // Undo history is discarded in both branches, so pending undoable edits cannot outlive the
    // pane.
    fLucyEnv.getUndoManager().discardAll();
  }

  /**
   * Allows the component to be supplied or replaced after construction; null leaves disposal to
   * logging and clearing undo.
   */
  public void setMapComponent(ILcyLspMapComponent aMapComponent) {
    mapComponent = aMapComponent;
  }
}
