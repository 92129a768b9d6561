package com.luciad.internal.samples.common;

import com.luciad.gui.TLcdSymbol;

import java.awt.Color;

/**
 * A set of default colors for the samples. Using these colors gives a uniform look.
 */
public class SampleColors {
  /**
   * A slightly translucent orange color.
   */
  public static final Color orange = new Color(255, 165, 0, 200);
  /**
   * An opaque white color.
   */
  public static final Color white = Color.white;
  /**
   * A slightly translucent green color.
   */
  public static final Color green = new Color(58, 179, 71, 200);
  /**
   * A semitransparent gray color.
   */
  public static final Color grayTranslucent = new Color(100, 100, 100, 128);

  /**
   * An opaque gray color.
   */
  public static final Color gray = new Color(100, 100, 100);

  /**
   * A faint orange color, suitable as a background color for halo's around text labels.
   */
  public static final Color orangeFaint = new Color(orange.getRed(), orange.getGreen(), orange.getBlue(), 100);

  /**
   * A faint orange color, suitable as a background color for halo's around text labels.
   */
  public static final Color darkOrangeFaint = new Color(255, 140, 0, 100);

  /**
   * The color light steel blue.
   */
  public static final Color lightSteel = new Color(182, 198, 211);

  /**
   * The color slate gray.
   */
  public static final Color slateGray = new Color(100, 124, 143);

  /**
   * The color to be used for highlighting shapes.
   */
  public static final Color defaultHighlight = orange;

  /**
   * A slightly translucent pale blue color.
   */
  public static final Color paleBlue = new Color(244, 247, 255, 200);

  /**
   * A darkish gray color.
   */
  public static final Color darkGrayTranslucent = new Color(73, 70, 70, 200);

  /**
   * The float constructor is used here, so components are 0..1. Thus 1, 1, 1 is full white, not
   * near black, and 0.5f is half alpha.
   */
  public static final Color whiteHalf = new Color(1, 1, 1, 0.5f);

  public static final Color whiteMedium = new Color(1, 1, 1, 0.625f);

  public static final Color whiteNearOpaque = new Color(1, 1, 1, 0.9f);

  /**
   * Black with half alpha, again through the float constructor.
   */
  public static final Color blackHalf = new Color(0, 0, 0, 0.5f);

  public static final Color blackSeventy = new Color(0, 0, 0, 0.7f);

  public static final Color blackEighty = new Color(0, 0, 0, 0.8f);

  private static final Color ochre = new Color(198, 143, 40);

  /**
   * The color of label text, drawn over a light halo.
   */
  public static final Color DEFAULT_TEXT_COLOR = Color.black;

  /**
   * The colors of highlighted objects (such as the answers of a feature info request): the fill of
   * their icons, the fill and line of their shapes, and the line of the selected ones.
   */
  public static final Color ICON_COLOR = orange;
  public static final Color FILL_COLOR = orangeFaint;
  public static final Color LINE_COLOR = orange;
  public static final Color SELECTION_COLOR = Color.red;

  /**
   * The background of a view whose Swing background is not set: the light steel blue of these samples.
   */
  public static Color getDefaultBackgroundColor() {
    return lightSteel;
  }

  public static TLcdSymbol createSymbol() {
    // Each call returns a new instance, so a caller can change it without affecting other callers.
    TLcdSymbol symbol = new TLcdSymbol(1, 8, Color.darkGray, Color.white);
    return symbol;
  }
}
