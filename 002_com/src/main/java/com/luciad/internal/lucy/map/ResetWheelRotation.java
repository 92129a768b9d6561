/*
 * Sets the wheel zoom handler's pending wheel rotation back to zero.
 */
package com.luciad.internal.lucy.map;

class ResetWheelRotation implements Runnable {
  final DeferredReset wrapper;

  ResetWheelRotation(DeferredReset aWrapper) {
    wrapper = aWrapper;
  }

  public void run() {
    wrapper.owner.pendingWheelRotation = 0;
  }
}
