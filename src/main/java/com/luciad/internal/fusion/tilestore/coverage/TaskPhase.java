package com.luciad.internal.fusion.tilestore.coverage;

/**
 * The phases of a tile repository task.
 */
public enum TaskPhase {
  /**
   * Each phase is mapped to its own executor by LifeCycleExecutor.getExecutor.
   */
  OPENING,
  PUTTING,
  GETTING,
  DELETING,
  SYNCING,
  CLOSING,
  IMPORTING,
  EXPORTING
}
