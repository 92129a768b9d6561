package com.luciad.view.swing;

/**
 * <p>Representations of a map scale.</p>
 * <p>Can be set on a ScaleBar in order to instruct the ScaleBar
 * what type of visual scale representation it should paint.</p>
 *
 */
public enum ScaleRepresentation {
  /**
   * Scale is represented in fraction format, for instance 1:10'000.
   */
  FRACTION,
  /**
   * Scale is represented by a contextual bar graphic.
   */
  BAR
}
