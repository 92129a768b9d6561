package com.luciad.internal.view.paint.pattern;

/**
 * Distinguishes the {@link PaintStyle} halo pass from the regular pass.
 */
public enum RenderMode {
  /**
   * HALO paints the outline pass, REGULAR the normal colours.
   */
  REGULAR, HALO
}
