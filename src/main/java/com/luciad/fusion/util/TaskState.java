package com.luciad.fusion.util;

/**
 * The order of the constants fixes ordinal() and natural ordering, so reordering changes both.
 */
public enum TaskState {

  STOPPED,
  /** The task is in progress. */
  STARTED,
  /** The task completed successfully. */
  COMPLETED,
  /** The task completed with failure. */
  FAILED
}
