/*
 * Holds eight color slots, primary and secondary fill and border plus fill and border for the
 * normal and selected states. All eight are set once in the constructor and read back through
 * getters, with three shared presets as constants. ThemeStyles.createSchemeIcon chooses between
 * the normal and selected pairs by a flag.
 */
package com.luciad.internal.samples.common;

import java.awt.Color;

/**
 * A {@code ColorScheme} groups the fill and border colors used for drawing objects and icons.
 */
public class ColorScheme {

  /**
   * Normal and selected border are both SLATE_BLUE, so in a scheme icon only the fill follows
   * selection: LIGHT_BLUE_GRAY when normal, ORANGE_ACCENT when selected.
   */
  public static final ColorScheme DEFAULT_SCHEME = new ColorScheme( ThemeStyles.WHITE, ThemeStyles.AMBER,
                                                                    ThemeStyles.GREEN, ThemeStyles.ORANGE_TRANSLUCENT,
                                                                    ThemeStyles.LIGHT_BLUE_GRAY, ThemeStyles.ORANGE_ACCENT,
                                                                    ThemeStyles.SLATE_BLUE, ThemeStyles.SLATE_BLUE );
  /**
   * Same eight colors as DEFAULT_SCHEME but a separate instance, so an identity comparison still
   * tells the two apart.
   */
  public static final ColorScheme ALTERNATE_SCHEME = new ColorScheme( ThemeStyles.WHITE, ThemeStyles.AMBER,
                                                                      ThemeStyles.GREEN, ThemeStyles.ORANGE_TRANSLUCENT,
                                                                      ThemeStyles.LIGHT_BLUE_GRAY, ThemeStyles.ORANGE_ACCENT,
                                                                      ThemeStyles.SLATE_BLUE, ThemeStyles.SLATE_BLUE );
  /**
   * Repeats one set of four colors: normal and selected fill equal primary fill and border, and
   * normal and selected border equal secondary fill and border.
   */
  public static final ColorScheme PURPLE_SCHEME = new ColorScheme( new Color( 157, 95, 169 ), new Color( 255, 96, 76 ),
                                                                   new Color( 233, 191, 255 ), new Color( 255, 178, 158 ),
                                                                   new Color( 157, 95, 169 ), new Color( 255, 96, 76 ),
                                                                   new Color( 233, 191, 255 ), new Color( 255, 178, 158 ) );

  private final Color primaryFill;
  private final Color primaryBorder;
  private final Color secondaryFill;
  private final Color secondaryBorder;
  /**
   * Together with the next three fields, these are the only slots createSchemeIcon reads.
   */
  private final Color normalFill;
  private final Color selectedFill;
  private final Color normalBorder;
  private final Color selectedBorder;

  /**
   * Arguments are stored as given, with no null check. The order is primary fill, primary border,
   * secondary fill, secondary border, then normal fill, selected fill, normal border, selected
   * border, so fills and borders interleave differently in the two halves.
   */
  public ColorScheme( Color primaryFill, Color primaryBorder, Color secondaryFill, Color secondaryBorder,
                      Color normalFill, Color selectedFill, Color normalBorder, Color selectedBorder ) {
    this.primaryFill = primaryFill;
    this.primaryBorder = primaryBorder;
    this.secondaryFill = secondaryFill;
    this.secondaryBorder = secondaryBorder;
    this.normalFill = normalFill;
    this.selectedFill = selectedFill;
    this.normalBorder = normalBorder;
    this.selectedBorder = selectedBorder;
  }

  public Color getPrimaryFill() {
    return primaryFill;
  }

  public Color getPrimaryBorder() {
    return primaryBorder;
  }

  public Color getSecondaryFill() {
    return secondaryFill;
  }

  public Color getSecondaryBorder() {
    return secondaryBorder;
  }

  public Color getNormalFill() {
    return normalFill;
  }

  public Color getSelectedFill() {
    return selectedFill;
  }

  public Color getNormalBorder() {
    return normalBorder;
  }

  public Color getSelectedBorder() {
    return selectedBorder;
  }
}
