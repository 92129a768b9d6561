/*
 * Builds the default hot point icon as a TLcdSymbol, and a new one on every call.
 */
package com.luciad.internal.samples.common;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;

import java.awt.Color;

/**
 * Icons shared by the samples and the pens.
 */
public final class SampleIcons {

  /**
   * Shape index of a filled rectangle in {@link TLcdSymbol}.
   */
  private static final int FILLED_RECTANGLE = 3;

  /**
   * Size of the hot point icon, in pixels: twice the default hot point size of a pen, plus the
   * centre pixel.
   */
  private static final int HOT_POINT_SIZE = 7;

  /**
   * Only the static factory is offered.
   */
  private SampleIcons() {
  }

  /**
   * Creates the default hot point icon: a small grey filled square, the look a pen gives its hot
   * points when it has no icon. A new icon is made on each call, so a caller may resize or recolor
   * it.
   *
   * @return a new hot point icon
   */
  public static ILcdIcon createHotPointIcon() {
    return new TLcdSymbol(FILLED_RECTANGLE, HOT_POINT_SIZE, Color.gray);
  }
}
