package com.luciad.gui.swing;

/**
 * A position with respect to a given component or layout constraint.
 * <p/>
 * In addition this enumeration defines two special layout positions:
 * {@code FULL_EXTENT} and {@code NO_LAYOUT}.
 */
public enum Anchor {

  /**
   * Constrains the component to the upper-middle side of the container
   * or of the constraint.
   */
  NORTH,

  /**
   * Anchors the component to the upper-left side of the container or constraint.
   */
  NORTH_WEST,

  /**
   * Constrains the component to the middle-left of the container
   * or of the constraint.
   */
  WEST,

  /**
   * Anchors the component to the lower-left side of the container or constraint.
   */
  SOUTH_WEST,

  /**
   * Constrains the component to the lower-middle side of the container
   * or of the constraint.
   */
  SOUTH,

  /**
   * Anchors the component to the lower-right side of the container or constraint.
   */
  SOUTH_EAST,

  /**
   * Constrains the component to the middle-right of the container
   * or of the constraint.
   */
  EAST,

  /**
   * Anchors the component to the upper-right side of the container or constraint.
   */
  NORTH_EAST,

  /**
   * Centers the component in the container or constraint.
   */
  CENTER,

  /**
   * The component with this constraint is to fill up the space within the container.
   */
  FULL_EXTENT,

  /**
   * This indicates that this component requires no layout at all.
   */
  NO_LAYOUT;
}
