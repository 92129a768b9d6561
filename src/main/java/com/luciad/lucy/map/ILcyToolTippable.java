package com.luciad.lucy.map;

/**
 * Implemented by classes that support object tool tipping, that is,
 * showing information based on the position of the mouse cursor on
 * the map.
 */
public interface ILcyToolTippable
    extends ILcyToolTipStyle {

  /**
   * Returns whether the object's tool tip will show.
   *
   * @return whether the object's tool tip will show.
   */
  public boolean isToolTipped();
}
