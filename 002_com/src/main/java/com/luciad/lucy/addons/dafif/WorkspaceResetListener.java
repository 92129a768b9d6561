/*
 * Resets the given ModelRegistry on every workspace status change, whatever the new status,
 * dropping its pending models and loader.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.workspace.WorkspaceStatus;
import com.luciad.lucy.workspace.WorkspaceStatusListener;

class WorkspaceResetListener implements WorkspaceStatusListener {

  final ModelRegistry registry;

  WorkspaceResetListener( ModelRegistry registry ) {
    this.registry = registry;
  }

  @Override
  public void workspaceStatusChanged( WorkspaceStatus status ) {
    registry.reset();
  }

}
