package com.luciad.lucy.map;

/**
 * Implemented by classes that support object snapping when using
 * edit functionality.
 */
public interface ILcySnappable {

  /**
   * Returns whether the object snaps to special points.
   *
   * @return whether the object snaps to special points.
   */
  boolean isSnappingOn();

  /**
   * Sets whether the object snaps to special points.
   *
   * @param aSnappingOn whether the object, like a map, layer or controller, snaps to special points.
   */
  void setSnappingOn(boolean aSnappingOn);
}
