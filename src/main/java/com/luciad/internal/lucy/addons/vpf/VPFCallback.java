package com.luciad.internal.lucy.addons.vpf;

/**
 * An interface for callbacks that process a {@link VPFEvent}.
 */
interface VPFCallback {

  /**
   * Called once for each event to handle.
   */
  void process(VPFEvent aEvent);
}
