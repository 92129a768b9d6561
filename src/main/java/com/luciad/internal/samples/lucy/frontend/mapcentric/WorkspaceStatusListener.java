/*
 * Reacts to each workspace status change by handing a new ContentPaneVisibilityTask to
 * TLcdAWTUtil.invokeNowOrLater, so content pane visibility is recomputed from the current decoding
 * state.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;

class WorkspaceStatusListener
    implements ILcyWorkspaceManagerListener {

  final MapCentricApp fApp;

  WorkspaceStatusListener(MapCentricApp aApp) {
    fApp = aApp;
  }

  @Override
  public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aStatus) {
    TLcdAWTUtil.invokeNowOrLater(new ContentPaneVisibilityTask(this));
  }
}
