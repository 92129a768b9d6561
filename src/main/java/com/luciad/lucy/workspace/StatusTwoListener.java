/*
 * Backs WorkspaceStatusListener.onStatusTwo: runs the Runnable each time a status with ID 2
 * arrives and ignores other IDs.
 */
package com.luciad.lucy.workspace;

class StatusTwoListener implements WorkspaceStatusListener {
  final Runnable runnable;

  StatusTwoListener(Runnable aRunnable) {
    runnable = aRunnable;
  }

  @Override
  public void workspaceStatusChanged(WorkspaceStatus aStatus) {
    if (aStatus.getID() == 2) {
      runnable.run();
    }
  }
}
