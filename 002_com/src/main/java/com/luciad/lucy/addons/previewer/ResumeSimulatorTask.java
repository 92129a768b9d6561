/*
 * Calls the add-on's run() only if PauseSimulatorTask paused it, then clears the flag, so a second
 * ID 3 event does nothing.
 */
package com.luciad.lucy.addons.previewer;

/**
 * Small Runnable class that resumes the simulator.
 */
class ResumeSimulatorTask implements Runnable {
  final WorkspaceStatusListener owner;

  ResumeSimulatorTask(WorkspaceStatusListener aWorkspaceStatusListener) {
    owner = aWorkspaceStatusListener;
  }

  @Override
  public void run() {
    if (owner.paused) {
      owner.addOn.run();
      owner.paused = false;
    }
  }
}
