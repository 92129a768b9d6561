/*
 * Final shutdown step: calls JP(5) on the application environment reached through the shutdown
 * task's controller, then ends the VM with status 0.
 */
package com.luciad.internal.samples.lucy.frontend;

class ExitTask
    implements Runnable {

  final ShutdownTask fTask;

  ExitTask(ShutdownTask aTask) {
    fTask = aTask;
  }

  @Override
  public void run() {
    try {
      // If JP throws, System.exit is skipped and the exception is rethrown unchecked as the cause.
      fTask.fController.fAppEnv.JP(5);
      System.exit(0);
    } catch ( com.luciad.lucy.util.l e ) {
      throw new RuntimeException("Throwing TLcyVetoException's when Lucy switches " +
                                 "state is only supported when switching from " +
                                 "STATE_INITIALIZED to STATE_CLOSING. " +
                                 "Throwing an exception on other state transitions " +
                                 "will leave Lucy in an undefined state.",
                                 e
      );
    }
  }
}
