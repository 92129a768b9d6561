package com.luciad.internal.view.paintable;

/**
 * What a change of styles means for the painted representation of an object, from the least to
 * the most work.
 */
public enum BatchResult {
  /**
   * The change has no visible effect.
   */
  NothingChanged,
  /**
   * Only the look changes: the existing geometry can be kept.
   */
  VisualUpdateNeeded,
  /**
   * The geometry has to be discretized again.
   */
  FullRediscretizationNeeded,
  /**
   * The representation has to be removed.
   */
  RemovalNeeded
}
