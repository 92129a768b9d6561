/*
 * Pauses the add-on on workspace event ID 2 and resumes it on ID 3. The listener shares the paused
 * flag with both tasks, so only an add-on this listener paused gets resumed.
 */
package com.luciad.lucy.addons.previewer;

/**
 * Pauses a running add-on on workspace status 2 and resumes it on workspace status 3.
 */
class WorkspaceStatusListener implements com.luciad.lucy.workspace.ILcyWorkspaceManagerListener {

  final TLcyPreviewAddOn addOn;
  /**
   * Set by PauseSimulatorTask and cleared by ResumeSimulatorTask.
   */
  boolean paused;

  WorkspaceStatusListener(TLcyPreviewAddOn aTLcyPreviewAddOn) {
    addOn = aTLcyPreviewAddOn;
    paused = false;
  }

  @Override
  public void workspaceStatusChanged(com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent aStatus) {
    if (aStatus.getID() == 2) {
      com.luciad.gui.TLcdAWTUtil.invokeAndWait(new PauseSimulatorTask(this));
    } else if (aStatus.getID() == 3) {
      com.luciad.gui.TLcdAWTUtil.invokeAndWait(new ResumeSimulatorTask(this));
    }
  }
}
