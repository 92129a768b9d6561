/*
 * Releases a GL map when its application pane is disposed. It removes the map from the map
 * manager, disposes the map's action bar context and the map itself, and then discards all
 * undoable actions.
 */
package com.luciad.internal.lucy.addons.glmap;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapManager;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.util.EventObject;

public class GLMapPaneOwner implements ILcyApplicationPaneOwner {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GLMapPaneOwner.class.getName());
  private ILcyGLMapComponent mapComponent;
  private final ILcyLucyEnv fLucyEnv;

  public GLMapPaneOwner(ILcyGLMapComponent aMap, ILcyLucyEnv aLucyEnv) {
    mapComponent = aMap;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public void applicationPaneDisposing(EventObject aEvent) {
    // The manager is looked up before the null check, but it is only used when a map is present.
    TLcyGLMapManager mapManager = fLucyEnv.getService(TLcyGLMapManager.class);

    if (mapComponent != null) {
      // removes the map from the manager
      mapManager.removeMapComponent(mapComponent);
      // disposes the map specific action bar context
      fLucyEnv.getUserInterfaceManager().getActionBarManager().disposeContext(mapComponent);
      // The view is fetched before dispose and invalidated after it, so the last repaint runs once
      // the map is already disposed.
      ILcdGLView mainView = mapComponent.getMainView();
      mapComponent.dispose();
      mainView.invalidate(true, this, "Triggering a last repaint to release some GL memory");
    } else {
      // A null map can come from the constructor or from setMapComponent. Only the map cleanup is
      // skipped: the undo history below is still discarded.
      sLogger.debug("Application pane disposing and map was null");
    }

    // discard all undoable actions
    fLucyEnv.getUndoManager().discardAll();
  }

  public void setMapComponent(ILcyGLMapComponent aMap) {
    mapComponent = aMap;
  }

  public ILcyGLMapComponent getMapComponent() {
    return mapComponent;
  }
}
