package com.luciad.view.gxy.interaction;

/** Commit states */
public enum CommitState {

  /**
   * The creation cannot be committed yet.
   */
  UNCOMMITTABLE,

  /**
   * The creation can be committed, but does not have to be.
   */
  COMMITTABLE,

  /**
   * The creation is complete.
   */
  FINISHED
}
