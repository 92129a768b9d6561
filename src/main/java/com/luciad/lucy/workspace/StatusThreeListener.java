/*
 * Backs WorkspaceStatusListener.onStatusThree: runs the Runnable each time a status with ID 3
 * arrives and ignores other IDs.
 */
package com.luciad.lucy.workspace;

class StatusThreeListener implements WorkspaceStatusListener {
  final Runnable runnable;

  StatusThreeListener(Runnable aRunnable) {
    runnable = aRunnable;
  }

  @Override
  public void workspaceStatusChanged(WorkspaceStatus aStatus) {
    if (aStatus.getID() == 3) {
      runnable.run();
    }
  }
}
