package com.luciad.lucy.gui;

/**
 * Prevents re-entrant synchronization between mediated action bars.
 */
class ReentryGuard {

  /**
   * This is a single flag, not a counter: a nested tryEnter() fails instead of nesting.
   */
  private boolean entered = false;

  public boolean tryEnter() {
    // The caller must call exit() only after a successful tryEnter(); exit() clears the flag in
    // any case.
    if ( entered ) {
      return false;
    }
    entered = true;
    return true;
  }

  public void exit() {
    entered = false;
  }
}
