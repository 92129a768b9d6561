package com.luciad.view.lightspeed.style.composite;

/**
 * The kinds of targets that a {@link StyleTargetProvider} can hand to a style.
 */
public enum StyleTargetType {
  /**
   * A point target, styled with icons.
   */
  POINT,
  /**
   * A line target, styled with line styles.
   */
  LINE,
  /**
   * The outline of an area.
   */
  AREA_OUTLINE,
  /**
   * The interior of an area.
   */
  AREA_FILL,
  /**
   * A text target.
   */
  TEXT
}
