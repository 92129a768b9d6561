/*
 * Defines shared AWT colors, several derived from one another, and factories that build a new
 * SymbolIcon from them on each call. ColorScheme's presets draw on these constants, and
 * createSchemeIcon reads a scheme's normal or selected pair.
 */
package com.luciad.internal.samples.common;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.SymbolIcon;

import java.awt.Color;

/**
 * Collects the colors and icons used for styling, as constants and factory methods.
 */
public class ThemeStyles {

  // Colors
  public static final Color ORANGE = new Color( 255, 165, 0, 200 );
  public static final Color WHITE = Color.white;
  public static final Color GREEN = new Color( 58, 179, 71, 200 );
  public static final Color SHADOW_GRAY = new Color( 100, 100, 100, 128 );
  public static final Color GRAY = new Color( 100, 100, 100 );

  /**
   * Keeps ORANGE's RGB of 255, 165, 0 but lowers alpha from 200 to 100.
   */
  public static final Color ORANGE_TRANSLUCENT = new Color( ORANGE.getRed(), ORANGE.getGreen(), ORANGE.getBlue(), 100 );
  public static final Color AMBER = new Color( 255, 140, 0, 100 );

  public static final Color LIGHT_BLUE_GRAY = new Color( 182, 198, 211 );
  public static final Color SLATE_BLUE = new Color( 100, 124, 143 );
  /**
   * An alias for the same Color instance as ORANGE, not a copy.
   */
  public static final Color ORANGE_ACCENT = ORANGE;
  public static final Color PALE_BLUE = new Color( 244, 247, 255, 200 );

  public static final Color DARK_GRAY = new Color( 73, 70, 70, 200 );

  /**
   * Float constructors take 0–1 components; alpha 0.5f rounds to 128 on the 0–255 scale and 0.625f
   * to 159.
   */
  public static final Color WHITE_HALF = new Color( 1f, 1f, 1f, 0.5f );
  public static final Color WHITE_62 = new Color( 1f, 1f, 1f, 0.625f );
  public static final Color WHITE_90 = new Color( 1f, 1f, 1f, 0.9f );
  public static final Color BLACK_HALF = new Color( 0f, 0f, 0f, 0.5f );
  public static final Color BLACK_70 = new Color( 0f, 0f, 0f, 0.7f );
  public static final Color BLACK_80 = new Color( 0f, 0f, 0f, 0.8f );

  private static final Color BRONZE = new Color( 198, 143, 40 );

  // Icons

  public static final int ICON_HEIGHT = 13;
  /**
   * The factories use this private value rather than ICON_HEIGHT, although both are 13.
   */
  private static final int ICON_ROW_HEIGHT = 13;

  public static ILcdIcon createToggleIcon( boolean selected ) {
    // The flag switches only the third argument, between ORANGE_ACCENT and LIGHT_BLUE_GRAY, while
    // the fourth stays SLATE_BLUE.
    return new SymbolIcon( 17, ICON_ROW_HEIGHT, selected ? ORANGE_ACCENT : LIGHT_BLUE_GRAY, SLATE_BLUE );
  }

  public static ILcdIcon createSchemeIcon( ColorScheme colorScheme, boolean selected ) {
    // With DEFAULT_SCHEME, selected passes ORANGE_ACCENT and SLATE_BLUE, and unselected passes
    // LIGHT_BLUE_GRAY and SLATE_BLUE.
    return new SymbolIcon( 17, ICON_ROW_HEIGHT,
                           selected ? colorScheme.getSelectedFill() : colorScheme.getNormalFill(),
                           selected ? colorScheme.getSelectedBorder() : colorScheme.getNormalBorder() );
  }

  public static ILcdIcon createHoverIcon( boolean hover ) {
    return new SymbolIcon( 17, ICON_ROW_HEIGHT, WHITE, hover ? ORANGE_ACCENT : GREEN );
  }

  public static ILcdIcon createSeparatorIcon() {
    // The only factory with three arguments, and the only use of the private BRONZE color.
    return new SymbolIcon( 7, ICON_ROW_HEIGHT, BRONZE );
  }


  public static SymbolIcon createArrowIcon() {
    // Unlike the other factories, returns the concrete SymbolIcon type and does not use
    // ICON_ROW_HEIGHT.
    return new SymbolIcon( 1, 8, Color.darkGray, Color.white );
  }
}
