package com.luciad.internal.lucy.map;

import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.EventQueue;
import java.lang.ref.WeakReference;

/**
 * Keeps a map window disposable only while the map manager holds more than one
 * map component, and refreshes this when the map manager or the workspace status changes.
 */
class MapWindowStatusListener implements ILcyWorkspaceManagerListener, com.luciad.lucy.map.ILcyMapManagerListener {

  private final ILcyLucyEnv environment;
  private final com.luciad.lucy.map.o mapManager;
  /**
   * Held weakly so this listener does not keep a closed window alive; a cleared reference triggers
   * deregistration.
   */
  private final WeakReference<com.luciad.lucy.gui.ILcyApplicationPane> windowRef;

  public MapWindowStatusListener(ILcyLucyEnv aLucyEnv,
                                 com.luciad.lucy.map.o aMapManager,
                                 com.luciad.lucy.gui.ILcyApplicationPane aWindow) {
    environment = aLucyEnv;
    mapManager = aMapManager;
    windowRef = new WeakReference<com.luciad.lucy.gui.ILcyApplicationPane>(aWindow);
    // Sets the initial state before registering, so the window is correct even if no event ever
    // arrives.
    refreshDisposable();
    aLucyEnv.getWorkspaceManager().a(this);
    aMapManager.a(this);
  }

  private void dispose() {
    environment.getWorkspaceManager().b(this);
    mapManager.b(this);
  }

  final void refreshDisposable() {
    com.luciad.lucy.gui.ILcyApplicationPane window = windowRef.get();
    if (window != null) {
      // Disposable only while more than one map component is registered, so the last map window
      // cannot be closed.
      window.setDisposable(mapManager.getMapComponentCount() > 1);
    } else {
      // Window is gone, so stop listening.
      dispose();
    }
  }

  @Override
  public void mapManagerChanged(com.luciad.lucy.map.TLcyMapManagerEvent aEvent) {
    refreshDisposable();
  }

  @Override
  public void workspaceStatusChanged(com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent aStatus) {
    // Only status ID 1 triggers a refresh, and it is queued on the event dispatch thread rather
    // than run on the notifying thread.
    if (aStatus.getID() == 1) {
      EventQueue.invokeLater(new RefreshTask(MapWindowStatusListener.this));
    }
  }
}
