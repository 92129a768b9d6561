package com.luciad.internal.model.transform;

/**
 * Stores state of a model at a certain moment in time.
 */
public interface Snapshot {

  /**
   * ModelTransformer's Memento type is bound to this interface, so callers can query any memento
   * through it.
   */
  boolean hasChanges();
}
