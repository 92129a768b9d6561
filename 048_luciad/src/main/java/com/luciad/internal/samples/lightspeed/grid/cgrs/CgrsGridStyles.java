/*
 * Configures a CGRS grid style builder so that each grid level is drawn and labelled only within
 * set scale ranges, and the granularity multiplier scales those ranges. Both public apply methods
 * get their ranges from intervalFor, which calls multiplierFor, then chain interval and style
 * calls on the caller's builder and return it. applyDefaultStyles adds per-level line and label
 * styles from the lineStyle and labelStyle helpers. applyOverlay instead gives the overlay one
 * shared text-and-opacity style pair from overlayStyles, at ranges shifted towards larger scales.
 */
package com.luciad.internal.samples.lightspeed.grid.cgrs;

import com.luciad.internal.samples.common.SampleColors;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.view.lightspeed.painter.grid.cgrs.TLspCGRSGridStyle;
import com.luciad.view.lightspeed.painter.grid.cgrs.TLspCGRSGridStyle.CGRSLevel;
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

public final class CgrsGridStyles {

  /**
   * multiplierFor maps COARSE to 2.0, DEFAULT to 1.0 and FINE to 0.5, and intervalFor multiplies
   * every finite non-outline bound by that value.
   */
  public enum CgrsGranularity {
    // @formatter:off
    COARSE,
    DEFAULT,
    FINE
    // @formatter:on
  }

  private static final double OUTLINE_MIN = 0.0;
  /**
   * These are DEFAULT-granularity bounds, and each one closes the previous level's range: cells
   * cover [0.002, 0.01], keypads [0.01, 0.02] and quadrants [0.02, MAX_INTERVAL].
   */
  private static final double CELLS_MIN_SCALE = 0.002;
  private static final double KEYPADS_MIN_SCALE = 0.01;
  private static final double QUADRANTS_MIN_SCALE = 0.02;

  private static final double MAX_INTERVAL = Double.MAX_VALUE;

  public static TLspCGRSGridStyle.Builder<?> applyDefaultStyles(TLspCGRSGridStyle.Builder<?> builder, CgrsGranularity granularity) {
    return applyStyles(builder, granularity, "Outline", "Primary", "Secondary", "Tertiary");
  }

  /**
   * Line widths rise by tier: 1 for primary, 2 for secondary and 3 for tertiary, while the outline
   * gets width 3 in the primary colour. Each label style reuses the id of the matching line style,
   * such as "PRIMARY".
   */
  private static TLspCGRSGridStyle.Builder<?> applyStyles(TLspCGRSGridStyle.Builder<?> builder, CgrsGranularity granularity, String outline, String primary, String secondary, String tertiary) {
    TLspCustomizableStyle outlineStyle = lineStyle(3f, SampleColors.PRIMARY_LINE_COLOR, "OUTLINE", outline);
    TLspCustomizableStyle primaryStyle = lineStyle(1f, SampleColors.PRIMARY_LINE_COLOR, "PRIMARY", primary);
    TLspCustomizableStyle secondaryStyle = lineStyle(2f, SampleColors.SECONDARY_LINE_COLOR, "SECONDARY", secondary);
    TLspCustomizableStyle tertiaryStyle = lineStyle(3f, SampleColors.TERTIARY_LINE_COLOR, "TERTIARY", tertiary);

    TLspCustomizableStyle primaryLabelStyle = labelStyle(12, SampleColors.PRIMARY_LABEL_COLOR, "PRIMARY", primary);
    TLspCustomizableStyle secondaryLabelStyle = labelStyle(13, SampleColors.SECONDARY_LABEL_COLOR, "SECONDARY", secondary);

    // All intervals come from the same granularity, so neighbouring levels meet exactly. At
    // COARSE, cells run from 0.004 to 0.02 and keypads start at 0.02.
    ILcdInterval outlineInterval = intervalFor(CGRSLevel.OUTLINE, granularity);
    ILcdInterval cellInterval = intervalFor(CGRSLevel.CELLS_30_MINUTES, granularity);
    ILcdInterval keyPadInterval = intervalFor(CGRSLevel.KEYPADS_10_MINUTES, granularity);
    ILcdInterval quadrantInterval = intervalFor(CGRSLevel.QUADRANTS_5_MINUTES, granularity);

    builder.body(CGRSLevel.OUTLINE);

    // The outline range starts at 0 and ignores granularity, so the outline is styled at every
    // scale.
    builder.interval(outlineInterval.getMin(), outlineInterval.getMax())
           .customizableStyles(outlineStyle);

    // Cell borders stay visible in the keypad and quadrant ranges but switch to wider styles
    // there. At DEFAULT, a scale of 0.015 falls in the keypad range and uses the width-2 secondary
    // style.
    builder.body(CGRSLevel.CELLS_30_MINUTES)
           .interval(cellInterval.getMin(), cellInterval.getMax()).customizableStyles(primaryStyle)
           .interval(keyPadInterval.getMin(), keyPadInterval.getMax()).customizableStyles(secondaryStyle)
           .interval(quadrantInterval.getMin(), quadrantInterval.getMax()).customizableStyles(tertiaryStyle)
           ;

    // No cell label is configured from the quadrant minimum upward. The keypad range uses the
    // larger 13-point secondary label.
    builder.label(CGRSLevel.CELLS_30_MINUTES)
           .interval(cellInterval.getMin(), cellInterval.getMax()).customizableStyles(primaryLabelStyle).format("Y2X")
           .interval(keyPadInterval.getMin(), keyPadInterval.getMax()).customizableStyles(secondaryLabelStyle).format("Y2X");

    builder.body(CGRSLevel.KEYPADS_10_MINUTES)
           .interval(keyPadInterval.getMin(), keyPadInterval.getMax()).customizableStyles(primaryStyle)
           .interval(quadrantInterval.getMin(), quadrantInterval.getMax()).customizableStyles(secondaryStyle);

    // From the quadrant range on, the format changes from "K" to "Y2XK", which is the cell format
    // "Y2X" with K added, since cell labels are not configured there.
    builder.label(CGRSLevel.KEYPADS_10_MINUTES)
           .interval(keyPadInterval.getMin(), keyPadInterval.getMax()).customizableStyles(primaryLabelStyle).format("K")
           .interval(quadrantInterval.getMin(), quadrantInterval.getMax()).customizableStyles(secondaryLabelStyle).format("Y2XK");

    builder.body(CGRSLevel.QUADRANTS_5_MINUTES)
           .interval(quadrantInterval.getMin(), quadrantInterval.getMax()).customizableStyles(primaryStyle);

    builder.label(CGRSLevel.QUADRANTS_5_MINUTES)
           .interval(quadrantInterval.getMin(), quadrantInterval.getMax()).customizableStyles(primaryLabelStyle).format("Q");

    return builder;
  }

  /**
   * Applies a consistent style to all levels for use as an overlay, i.e. the grid is drawn upon an existing map.
   */
  public static TLspCGRSGridStyle.Builder<?> applyOverlay(TLspCGRSGridStyle.Builder<?> builder, CgrsGranularity granularity, Font font, Color textColor, float opacity, Color haloColor, int haloThickness) {
    Collection<ALspStyle> styles = overlayStyles(font, textColor, opacity, haloColor, haloThickness);
    // At DEFAULT the overlay covers 0.008–0.04, then 0.04–0.08, then 0.08 upward. The last upper
    // bound is multiplied by 1 because MAX_INTERVAL times 4 would give positive infinity.
    int quadSectorScaleToPixelsRatioFactor = 4; // Shifts the overlay intervals towards larger scales
    ILcdInterval cellInterval = intervalFor(CGRSLevel.CELLS_30_MINUTES, granularity);
    ILcdInterval keypadInterval = intervalFor(CGRSLevel.KEYPADS_10_MINUTES, granularity);
    ILcdInterval quadrantInterval = intervalFor(CGRSLevel.QUADRANTS_5_MINUTES, granularity);

    // All three ranges share one style collection and differ only in format, each adding a part to
    // the one before: "Y3 X2", then K, then KQ.
    return builder.overlay()
                  .interval(cellInterval.getMin() * quadSectorScaleToPixelsRatioFactor, cellInterval.getMax() * quadSectorScaleToPixelsRatioFactor).styles(styles).format("Y3 X2")
                  .interval(keypadInterval.getMin() * quadSectorScaleToPixelsRatioFactor, keypadInterval.getMax() * quadSectorScaleToPixelsRatioFactor).styles(styles).format("Y3 X2 K")
                  .interval(quadrantInterval.getMin() * quadSectorScaleToPixelsRatioFactor, quadrantInterval.getMax() * 1).styles(styles).format("Y3 X2 KQ")
        ;
  }

  /**
   * Returns the range in which the given CGRS level is shown.
   *
   * @param level       the level
   * @param granularity the grid granularity
   * @return the range in which the given CGRS level is shown
   */
  public static ILcdInterval intervalFor(CGRSLevel level, CgrsGranularity granularity) {
    // This runs before the switch, so a null or unlisted granularity fails even for OUTLINE, which
    // never uses the multiplier.
    double multiplier = multiplierFor(granularity);
    switch (level) {
      case OUTLINE:
        return new TLcdInterval(OUTLINE_MIN, MAX_INTERVAL);
      case CELLS_30_MINUTES:
        return new TLcdInterval(CELLS_MIN_SCALE * multiplier, KEYPADS_MIN_SCALE * multiplier);
      case KEYPADS_10_MINUTES:
        return new TLcdInterval(KEYPADS_MIN_SCALE * multiplier, QUADRANTS_MIN_SCALE * multiplier);
      case QUADRANTS_5_MINUTES:
        return new TLcdInterval(QUADRANTS_MIN_SCALE * multiplier, MAX_INTERVAL);
      default:
        throw new IllegalArgumentException("Unsupported level " + level);
    }
  }

  /**
   * Switching on a null enum throws NullPointerException, and the default branch runs only for a
   * constant not listed here.
   */
  private static double multiplierFor(CgrsGranularity granularity) {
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
    // The lines are draped on terrain, and the id and display name go unchanged into the
    // customizable style.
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
    // The ints widen to the float Color constructor, so (1, 1, 1, .5f) is white at half alpha.
    Font labelFont = new Font("Default", Font.BOLD, fontSize);
    return new TLspCustomizableStyle(
        TLspTextStyle.newBuilder()
                     // label style
                     .font(labelFont)
                     .textColor(fontColor)
                     .haloColor(new Color(1, 1, 1, .5f))
                     .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                     .build(),
        true, id, displayName
    );
  }

  /**
   * Returns a default overlay style, applied in {@link CgrsGridStyles#applyOverlay}.
   */
  private static Collection<ALspStyle> overlayStyles(Font font, Color textColor, float opacity, Color haloColor, int haloThickness) {
    // The caller's font, colours and halo thickness go straight into the text style, while the
    // opacity style always uses white with the caller's opacity.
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
    // Arrays.asList returns a fixed-size list, so adding to or removing from it throws.
    return Arrays.asList(textStyle, opacityStyle);
  }
}
