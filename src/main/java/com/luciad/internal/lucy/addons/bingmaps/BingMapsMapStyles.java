package com.luciad.internal.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.ELcdBingMapsMapStyle;

/**
 * <p>Provides utility functions for working with Bing Maps styles.</p>
 */
public final class BingMapsMapStyles {

  private BingMapsMapStyles() {
    //prevent instantiation
  }

  /**
   * Returns <code>true</code> if the given style is <i>non-aerial</i>, <code>false</code> if it is <i>aerial</i>.
   * <p>The following styles are considered <i>aerial</i>:
   * <ul>
   * <li>{@link ELcdBingMapsMapStyle#AERIAL}</li>
   * </ul>
   * <p>The following styles are considered <i>non-aerial</i>:</p>
   * <ul>
   * <li>{@link ELcdBingMapsMapStyle#ROAD}</li>
   * <li>{@link ELcdBingMapsMapStyle#AERIAL_WITH_LABELS}</li>
   * <li>{@link ELcdBingMapsMapStyle#CANVAS_DARK}</li>
   * <li>{@link ELcdBingMapsMapStyle#CANVAS_GRAY}</li>
   * <li>{@link ELcdBingMapsMapStyle#CANVAS_LIGHT}</li>
   * </ul>
   *
   * @param aBingMapsMapStyle The style to check. Must not be {@code null}.
   * @return Returns {@code true} if the given style is <i>non-aerial</i>, {@code false} if it is <i>aerial</i>.
   */
  public static boolean isLabeledStyle(ELcdBingMapsMapStyle aBingMapsMapStyle) {
    // Only plain AERIAL counts as aerial; AERIAL_WITH_LABELS is non-aerial. A null style throws
    // NullPointerException from the switch, and an unlisted style throws IllegalArgumentException.
    switch (aBingMapsMapStyle) {
    case AERIAL:
      return false;
    case ROAD:
    case AERIAL_WITH_LABELS:
    case CANVAS_DARK:
    case CANVAS_GRAY:
    case CANVAS_LIGHT:
      return true;
    default:
      throw new IllegalArgumentException("BingMaps style [" + aBingMapsMapStyle + "] not recognized");
    }
  }

}
