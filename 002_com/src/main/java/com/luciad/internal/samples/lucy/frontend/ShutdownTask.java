/*
 * Shutdown sequence: an optional frY call on the controller's active document pane, then JP(3) and
 * JP(4) on the application environment, then a new ExitTask handed to r.f.
 */
package com.luciad.internal.samples.lucy.frontend;

import com.luciad.gui.TLcdAWTUtil;

class ShutdownTask
    implements Runnable {

  final AppLifecycle fController;

  ShutdownTask(AppLifecycle aController) {
    fController = aController;
  }

  @Override
  public void run() {
    try {
      // Skipped when no document pane is active, so shutdown still continues.
      if ( fController.fActiveDocumentPane != null ) {
        fController.fActiveDocumentPane.frY();
      }

      fController.fAppEnv.JP(3);
      fController.fAppEnv.JP(4);

      // The exit task sets the final state and exits the VM
      r.f(new ExitTask(this));
    } catch ( com.luciad.lucy.util.l e ) {
      // An l thrown by the calls above becomes a RuntimeException, and r.f is not reached.
      throw new RuntimeException("Throwing TLcyVetoException's when Lucy switches " +
                                 "state is only supported when switching from " +
                                 "STATE_INITIALIZED to STATE_CLOSING. " +
                                 "Throwing an exception on other state transitions " +
                                 "will leave Lucy in an undefined state."
      );
    }
  }
}
