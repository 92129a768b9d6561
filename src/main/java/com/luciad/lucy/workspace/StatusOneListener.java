/*
 * Backs WorkspaceStatusListener.onStatusOne: runs the Runnable each time a status with ID 1
 * arrives and ignores other IDs.
 */
package com.luciad.lucy.workspace;

class StatusOneListener implements WorkspaceStatusListener {
  final Runnable runnable;

  StatusOneListener(Runnable aRunnable) {
    runnable = aRunnable;
  }

  @Override
  public void workspaceStatusChanged(WorkspaceStatus aStatus) {
    if (aStatus.getID() == 1) {
      runnable.run();
    }
  }
}
