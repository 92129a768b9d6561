package com.luciad.internal.view.map.grid;

/**
 * Defines the several grid painting areas.
 */
public enum ELinGridPaintRepresentation {
  /**
   * This area represents the (curved) lines of the grid.
   */
  BODY,

  /**
   * This area represents the labels that are painted on top of the grid.
   */
  LABEL,

  /**
   * This area represents a grid overlay.
   */
  OVERLAY
}
