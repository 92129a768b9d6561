package com.luciad.internal.view.gxy.tilecache;

/**
 * this tile enum represents all available tile states
 */
public enum TileState {
  /**
   * These are the per-tile states counted by TileGrid. Its availability check treats the first two
   * as usable data.
   */
  AVAILABLE,
  AVAILABLE_FALLBACK,
  UNAVAILABLE,
  REQUESTING,
  REQUESTING_NEW
}
