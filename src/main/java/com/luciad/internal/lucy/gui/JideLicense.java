/*
 * Offers one static method and no instances. Callers reach the JIDE check through
 * verifyJideLicense, which ends in an IllegalStateException whose message names another mode.
 */
package com.luciad.internal.lucy.gui;

/**
 * Registers the program's licence key for the JIDE Docking Framework, which the docking mode of
 * the main frame needs. No JIDE licence key is installed with this program, so the check refuses:
 * the docking mode cannot start, and the other modes (tabbed pane, internal frames) are to be used.
 */
public final class JideLicense {

  /**
   * The private constructor keeps the class from being instantiated.
   */
  private JideLicense() {
  }

  /**
   * Registers the JIDE licence key.
   *
   * @throws IllegalStateException always: no JIDE licence key is installed
   */
  public static void verifyJideLicense() {
    throw new IllegalStateException("No JIDE licence key is installed, so the docking mode cannot start."
                                    + " Use another mode (for example mode = TABBED_PANE_MODE).");
  }
}
