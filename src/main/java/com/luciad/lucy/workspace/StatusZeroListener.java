/*
 * Backs WorkspaceStatusListener.onStatusZero: runs the Runnable each time a status with ID 0
 * arrives and ignores other IDs.
 */
package com.luciad.lucy.workspace;

class StatusZeroListener implements WorkspaceStatusListener {
  final Runnable runnable;

  StatusZeroListener(Runnable aRunnable) {
    runnable = aRunnable;
  }

  @Override
  public void workspaceStatusChanged(WorkspaceStatus aStatus) {
    if (aStatus.getID() == 0) {
      runnable.run();
    }
  }
}
