package com.luciad.internal.lucy.addons.customizer2;

import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.workspace.WorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceStatus;
import com.luciad.lucy.workspace.WorkspaceStatusListener;
import com.luciad.gui.EventUtils;
import com.luciad.view.Layer;

class WorkspaceRestoreListener implements WorkspaceStatusListener {

  final TabbedPaneCodec owner;
  final Layer layer;
  final ApplicationPane app;
  final ILcyApplicationPaneOwner pane;
  final WorkspaceCodec context;

  WorkspaceRestoreListener( TabbedPaneCodec aOwner, Layer aLayer, ApplicationPane aApp, ILcyApplicationPaneOwner aMetaData, WorkspaceCodec aContext ) {
    owner = aOwner;
    layer = aLayer;
    app = aApp;
    pane = aMetaData;
    context = aContext;
  }

  @Override
  public void workspaceStatusChanged( WorkspaceStatus aStatus ) {
    // Removes itself on the first notification, so the pane is restored at most once.
    aStatus.getWorkspace().removeListener( this );
    // The restore runs on the event dispatch thread, and this call blocks until it has finished.
    EventUtils.invokeAndWait( new RestorePaneRunnable( this ) );
  }

}
