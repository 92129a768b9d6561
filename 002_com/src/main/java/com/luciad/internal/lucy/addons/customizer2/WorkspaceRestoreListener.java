/*
 * Holds a decoded layer, the pane, its record and the workspace codec until the workspace status
 * changes. Then it removes itself from the changed workspace and runs RestorePaneRunnable on the
 * AWT thread.
 */
package com.luciad.internal.lucy.addons.customizer2;

import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceStatus;
import com.luciad.lucy.workspace.WorkspaceStatusListener;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.view.ILcdLayer;

class WorkspaceRestoreListener implements WorkspaceStatusListener {

  final TabbedPaneCodec owner;
  final ILcdLayer layer;
  final ApplicationPane app;
  final ILcyApplicationPaneOwner pane;
  final ALcyWorkspaceCodec context;

  WorkspaceRestoreListener( TabbedPaneCodec aOwner, ILcdLayer aLayer, ApplicationPane aApp, ILcyApplicationPaneOwner aMetaData, ALcyWorkspaceCodec aContext ) {
    owner = aOwner;
    layer = aLayer;
    app = aApp;
    pane = aMetaData;
    context = aContext;
  }

  @Override
  public void workspaceStatusChanged( WorkspaceStatus aStatus ) {
    aStatus.getWorkspace().removeWorkspaceManagerListener( this );
    // invokeAndWait blocks the notifying thread until the restore runnable completes.
    TLcdAWTUtil.invokeAndWait( new RestorePaneRunnable( this ) );
  }

}
