package com.luciad.format.vpf;

/**
 * Holds whether the VPF support is active. It is active by default.
 */
public class VpfActivation {

  /**
   * Process-wide flag, true until setActive(false) is called.
   */
  private static boolean active = true;

  public static boolean isActive() {
    return active;
  }

  public static void setActive(boolean aActive) {
    active = aActive;
  }
}
