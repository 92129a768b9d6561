package com.luciad.internal.format.s101.view;

/**
 * Enum for the kinds of item that can be collected for an S101 view.
 *
 * <p>
 * Besides features, the kinds {@code OVERSCALE_BOUNDS} and {@code UNDERSCALE_BOUNDS}
 * mark the bounds of a cell that is not displayed at the current scale. These are
 * created as placeholders, with {@code null} values for the feature, style
 * information and definition.
 * </p>
 */
public enum EntryKind {
  /**
   * Declaration order is the order between kinds at equal scale, so features sort before overscale
   * markers, and those before underscale markers.
   */
  FEATURE,
  OVERSCALE_BOUNDS,
  UNDERSCALE_BOUNDS
}
