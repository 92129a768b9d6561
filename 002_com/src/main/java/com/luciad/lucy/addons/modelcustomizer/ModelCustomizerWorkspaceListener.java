/*
 * Links workspace events to DisposeApplicationsTask. When the status ID is 0, it runs the task
 * through r.invokeAndWait and passes itself, so the task can reach the shared codec delegate.
 */
package com.luciad.lucy.addons.modelcustomizer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.s.n;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;

/**
 * Disposes all application panes of the codec delegate when the workspace status ID is 0.
 */
class ModelCustomizerWorkspaceListener implements ILcyWorkspaceManagerListener {

  /**
   * Read by DisposeApplicationsTask through its owner reference.
   */
  final n codecDelegate;
  final TLcyModelCustomizerAddOn addOn;

  ModelCustomizerWorkspaceListener(TLcyModelCustomizerAddOn aAddOn, n aCodecDelegate) {
    addOn = aAddOn;
    codecDelegate = aCodecDelegate;
  }

  @Override
  public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aStatus) {
    if (aStatus.getID() == 0) {
      r.invokeAndWait(new DisposeApplicationsTask(this));
    }
  }
}
