/*
 * Configures a GARS grid style builder with three nested levels: 30-minute cells, 15-minute
 * quadrants and 5-minute keypads. Each level is drawn and labelled in its own scale range, and a
 * granularity multiplier shifts those ranges. applyDefaultStyles and applyOverlay both get their
 * ranges from intervalFor, which uses multiplierFor, and they chain interval and style calls on
 * the caller's builder before returning it. The default path uses lineStyle and labelStyle per
 * level, while the overlay path applies the overlayStyles pair at ranges shifted towards larger
 * scales.
 */
package com.luciad.internal.samples.lightspeed.grid.gars;

import com.luciad.internal.samples.common.SampleColors;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.view.lightspeed.painter.grid.gars.TLspGARSGridStyle;
import com.luciad.view.lightspeed.painter.grid.gars.TLspGARSGridStyle.GARSLevel;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.Collection;

public final class GarsGridStyles {

  /**
   * Granularity maps to a factor of 2.0, 1.0 or 0.5 in multiplierFor. Every finite interval bound
   * is multiplied by it.
   */
  public enum GarsGranularity {
    // @formatter:off
    COARSE,
    DEFAULT,
    FINE
    // @formatter:on
  }

  /**
   * The bounds rise from cells to quadrants to keypads, each closing the previous level's range.
   * At DEFAULT this gives cells [0.002, 0.01], quadrants [0.01, 0.02] and keypads [0.02,
   * MAX_INTERVAL].
   */
  private static final double CELLS_MIN_SCALE = 0.002;
  private static final double QUADRANTS_MIN_SCALE = 0.01;
  private static final double KEYPADS_MIN_SCALE = 0.02;

  private static final double MAX_INTERVAL = Double.MAX_VALUE;

  public static TLspGARSGridStyle.Builder<?> applyDefaultStyles(TLspGARSGridStyle.Builder<?> builder, GarsGranularity density) {
    return applyStyles(builder, density, "Primary", "Secondary", "Tertiary");
  }

  /**
   * This has no outline level. Widths grow by tier (1, 2 and 3), and each label style shares the
   * id of the line style with the same tier.
   */
  private static TLspGARSGridStyle.Builder<?> applyStyles(TLspGARSGridStyle.Builder<?> builder, GarsGranularity density, String primary, String secondary, String tertiary) {
    TLspCustomizableStyle primaryStyle = lineStyle(1f, SampleColors.PRIMARY_LINE_COLOR, "PRIMARY", primary);
    TLspCustomizableStyle secondaryStyle = lineStyle(2f, SampleColors.SECONDARY_LINE_COLOR, "SECONDARY", secondary);
    TLspCustomizableStyle tertiaryStyle = lineStyle(3f, SampleColors.TERTIARY_LINE_COLOR, "TERTIARY", tertiary);
    TLspCustomizableStyle primaryLabelStyle = labelStyle(12, SampleColors.PRIMARY_LABEL_COLOR, "PRIMARY", primary);
    TLspCustomizableStyle secondaryLabelStyle = labelStyle(13, SampleColors.SECONDARY_LABEL_COLOR, "SECONDARY", secondary);

    // At FINE every finite bound halves, so cells span 0.001–0.005, quadrants 0.005–0.01 and
    // keypads start at 0.01.
    ILcdInterval cellInterval = intervalFor(GARSLevel.CELLS_30_MINUTES, density);
    ILcdInterval quadrantInterval = intervalFor(GARSLevel.QUADRANTS_15_MINUTES, density);
    ILcdInterval keypadInterval = intervalFor(GARSLevel.KEYPADS_5_MINUTES, density);

    // Cell borders widen as finer levels appear. At DEFAULT, a scale of 0.03 lies in the keypad
    // range, so cell borders use the width-3 tertiary style.
    builder.body(GARSLevel.CELLS_30_MINUTES)
           .interval(cellInterval.getMin(), cellInterval.getMax()).customizableStyles(primaryStyle)
           .interval(quadrantInterval.getMin(), quadrantInterval.getMax()).customizableStyles(secondaryStyle)
           .interval(keypadInterval.getMin(), keypadInterval.getMax()).customizableStyles(tertiaryStyle)
           ;

    // Cell labels are configured only up to the keypad minimum. The quadrant range uses the
    // 13-point secondary label.
    builder.label(GARSLevel.CELLS_30_MINUTES)
           .interval(cellInterval.getMin(), cellInterval.getMax()).customizableStyles(primaryLabelStyle).format("X3Y")
           .interval(quadrantInterval.getMin(), quadrantInterval.getMax()).customizableStyles(secondaryLabelStyle).format("X3Y");

    builder.body(GARSLevel.QUADRANTS_15_MINUTES)
           .interval(quadrantInterval.getMin(), quadrantInterval.getMax()).customizableStyles(primaryStyle)
           .interval(keypadInterval.getMin(), keypadInterval.getMax()).customizableStyles(secondaryStyle);

    // In the keypad range the quadrant format becomes "X3YQ", the cell format "X3Y" with Q
    // appended, since cell labels are not configured there.
    builder.label(GARSLevel.QUADRANTS_15_MINUTES)
           .interval(quadrantInterval.getMin(), quadrantInterval.getMax()).customizableStyles(primaryLabelStyle).format("Q")
           .interval(keypadInterval.getMin(), keypadInterval.getMax()).customizableStyles(secondaryLabelStyle).format("X3YQ");

    // Keypads are the finest level, so they have one open-ended range with primary styles only.
    builder.body(GARSLevel.KEYPADS_5_MINUTES)
           .interval(keypadInterval.getMin(), keypadInterval.getMax()).customizableStyles(primaryStyle);

    builder.label(GARSLevel.KEYPADS_5_MINUTES)
           .interval(keypadInterval.getMin(), keypadInterval.getMax()).customizableStyles(primaryLabelStyle).format("K");
    return builder;
  }

  /**
   * Applies a consistent style to all levels for use as an overlay, i.e. the grid is drawn upon an existing map.
   */
  public static TLspGARSGridStyle.Builder<?> applyOverlay(TLspGARSGridStyle.Builder<?> builder, GarsGranularity granularity, Font font, Color textColor, float opacity, Color haloColor, int haloThickness) {
    Collection<ALspStyle> styles = overlayStyles(font, textColor, opacity, haloColor, haloThickness);
    // At DEFAULT the overlay spans 0.008–0.04, then 0.04–0.08, then 0.08 upward. The keypad upper
    // bound is left unscaled because MAX_INTERVAL times 4 would give positive infinity.
    int quadSectorScaleToPixelsRatioFactor = 4; // Shifts the overlay intervals towards larger scales
    ILcdInterval cellInterval = intervalFor(GARSLevel.CELLS_30_MINUTES, granularity);
    ILcdInterval quadrantInterval = intervalFor(GARSLevel.QUADRANTS_15_MINUTES, granularity);
    ILcdInterval keypadInterval = intervalFor(GARSLevel.KEYPADS_5_MINUTES, granularity);

    // One shared style collection serves all three ranges, and only the format grows: "X3 Y2",
    // then Q, then QK.
    return builder.overlay()
                  .interval(cellInterval.getMin() * quadSectorScaleToPixelsRatioFactor, cellInterval.getMax() * quadSectorScaleToPixelsRatioFactor).styles(styles).format("X3 Y2")
                  .interval(quadrantInterval.getMin() * quadSectorScaleToPixelsRatioFactor, quadrantInterval.getMax() * quadSectorScaleToPixelsRatioFactor).styles(styles).format("X3 Y2 Q")
                  .interval(keypadInterval.getMin() * quadSectorScaleToPixelsRatioFactor, keypadInterval.getMax()).styles(styles).format("X3 Y2 QK");
  }

  /**
   * Returns the range in which the given GARS level is shown.
   *
   * @param level   the level
   * @param density the grid granularity
   * @return the range in which the given GARS level is shown
   */
  public static ILcdInterval intervalFor(GARSLevel level, GarsGranularity density) {
    // This is evaluated before the level switch, so a bad density fails whatever the level is.
    double multiplier = multiplierFor(density);
    switch (level) {
      case CELLS_30_MINUTES:
        return new TLcdInterval(CELLS_MIN_SCALE * multiplier, QUADRANTS_MIN_SCALE * multiplier);
      case QUADRANTS_15_MINUTES:
        return new TLcdInterval(QUADRANTS_MIN_SCALE * multiplier, KEYPADS_MIN_SCALE * multiplier);
      case KEYPADS_5_MINUTES:
        return new TLcdInterval(KEYPADS_MIN_SCALE * multiplier, MAX_INTERVAL);
      default:
        throw new IllegalArgumentException("Unsupported level " + level);
    }
  }

  /**
   * A null granularity throws NullPointerException at the switch, and the default branch runs only
   * for a constant not listed here.
   */
  private static double multiplierFor(GarsGranularity granularity) {
    switch (granularity) {
      case COARSE:
        return 2.0;
      case DEFAULT:
        return 1.0;
      case FINE:
        return 0.5;
      default:
        throw new IllegalArgumentException("Unsupported granularity " + granularity);
    }
  }

  /**
   * Helper to apply custom line width and color.
   */
  private static TLspCustomizableStyle lineStyle(float lineWidth, Color lineColor, String id, String displayName) {
    // The lines are draped on terrain, and the id and display name are passed through unchanged.
    return new TLspCustomizableStyle(
        TLspLineStyle.newBuilder()
                     .width(lineWidth)
                     .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                     .color(lineColor)
                     .build(),
        true, id, displayName
    );
  }

  /**
   * Helper to apply custom font size and color with default halo.
   */
  private static TLspCustomizableStyle labelStyle(int fontSize, Color fontColor, String id, String displayName) {
    // The label is bold at the given size, and the halo is white at half alpha through the float
    // Color constructor.
    Font labelFont = new Font("Default", Font.BOLD, fontSize);
    return new TLspCustomizableStyle(
        TLspTextStyle.newBuilder()
                     .font(labelFont)
                     .textColor(fontColor)
                     .haloColor(new Color(1, 1, 1, .5f))
                     .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                     .build(),
        true, id, displayName
    );
  }

  /**
   * Returns a default overlay style, applied in {@link GarsGridStyles#applyOverlay}.
   */
  private static Collection<ALspStyle> overlayStyles(Font font, Color textColor, float opacity, Color haloColor, int haloThickness) {
    // The text style takes the caller's font, colours and halo thickness unchanged, and the
    // opacity style pairs white with the given opacity.
    TLspTextStyle textStyle = TLspTextStyle.newBuilder()
                                           .font(font)
                                           .textColor(textColor)
                                           .haloColor(haloColor)
                                           .haloThickness(haloThickness)
                                           .build();
    TLspLabelOpacityStyle opacityStyle = TLspLabelOpacityStyle.newBuilder()
                                                              .color(Color.white)
                                                              .opacity(opacity)
                                                              .build();
    // The returned list is fixed-size because it comes from Arrays.asList.
    return Arrays.asList(textStyle, opacityStyle);
  }
}
