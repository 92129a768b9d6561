package com.luciad.view.placement;

/**
 * Indicates the result of a single placement evaluation. The evaluation result is returned
 * by your implementation of the {@link PlacementHandler} interface.
 *
 * @see PlacementHandler#evaluatePlacement
 */
public enum PlacementResult {
  /**
   * Indicates that the label placement is accepted.
   */
  SUCCESS,
  /**
   * This placement is not ideal, but may be used when no better one is found.
   */
  FALLBACK,
  /**
   * Indicates that the label placement failed, and that another placement candidate should be sought.
   */
  TRY_NEW_PLACEMENT,

  /**
   * Indicates that this label cannot be placed.
   */
  FAILED
}
