package com.luciad.internal.view.map.grid;

/**
 * Exposes information about what part of what grid line should be styled.
 */
public interface ILinGridStyleTarget {

  /**
   * Returns the paint representation of this target.
   */
  public ELinGridPaintRepresentation getPaintRepresentation();

  /**
   * Returns the axis of this target.
   */
  public ELinGridAxis getAxis();
}
