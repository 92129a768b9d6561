/*
 * Pauses the add-on only when cPb() returns 1, and then sets the listener's paused flag, which
 * ResumeSimulatorTask reads to decide whether to resume.
 */
package com.luciad.lucy.addons.previewer;

/**
 * Small Runnable class that pauses the simulator.
 */
class PauseSimulatorTask implements Runnable {

  final WorkspaceStatusListener owner;

  PauseSimulatorTask(WorkspaceStatusListener aWorkspaceStatusListener) {
    owner = aWorkspaceStatusListener;
  }

  @Override
  public void run() {
    if (owner.addOn.cPb() == 1) {
      owner.addOn.pause();
      owner.paused = true;
    }
  }
}
