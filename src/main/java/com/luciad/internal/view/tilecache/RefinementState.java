package com.luciad.internal.view.tilecache;

/**
 * Information about the refinement.
 */
enum RefinementState {
  /**
   * Tile is fully refined by its children.
   */
  REFINED,
  /**
   * Tile is drawn and can be refined.
   */
  REFINABLE,
  /**
   * Tile is drawn, but not refinable.
   */
  UNREFINED,
  /**
   * Tile is not visible.
   */
  INVISIBLE;

  /**
   * Every state except REFINED counts as not refined, INVISIBLE included.
   */
  public boolean isNotRefined() {
    return this != REFINED;
  }
}
