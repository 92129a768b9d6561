package com.luciad.fusion.util;

/**
 * The status of an action.
 */
public enum ELfnStatus {
  /**
   * The status for a still to be executed action
   */
  STOPPED,
  /**
   * The status for a currently executed action
   */
  STARTED,
  /**
   * The status for a successfully executed action
   */
  COMPLETED,
  /**
   * The status for a failed (or cancelled) action
   */
  FAILED
}
