/*
 * Builds preconfigured grid styles for TLcdMGRSGridStyle and supplies default style values for
 * individual grid parts. The public entry points all end in buildGridStyle, which runs one long
 * builder chain; a boolean picks MGRS label formats or UTM/UPS label formats, while line colors,
 * widths, fonts and scale intervals stay the same in both modes. The static constants hold the
 * shared state: the scale thresholds, the three visual tiers (prominent, alternate, exceptional)
 * and the format strings. createDefaultStyles and its helpers fill a single GridIntervalInfo with
 * fallback values for a body, label or overlay grid type.
 */
package com.luciad.internal.view.map.mgrs;

import static com.luciad.view.map.TLcdMGRSGridStyle.MGRSType.UPS;
import static com.luciad.view.map.TLcdMGRSGridStyle.MGRSType.UTM;

import com.luciad.internal.view.map.grid.GridIntervalInfo;
import com.luciad.view.map.TLcdMGRSGridStyle;
import com.luciad.view.map.TLcdMGRSGridStyle.MGRSLevel;

import java.awt.Color;
import java.awt.Font;

/**
 * A utility class that can be used to created several types of preconfigured MGRS grid styles or individual components of the style.
 */
public class TLinMGRSGridStyleUtil {

  /**
   * The level at which the grid is zoomed out the most.
   */
  public static final double MAX_ZOOMED_OUT = 0.0;

  /**
   * The level at which the grid is zoomed in the most.
   */
  public static final double MAX_ZOOMED_IN = Double.MAX_VALUE;

  /**
   * The level at which the grid zone grid should start being rendered.
   */
  public static final double START_GRID_ZONE = 6e-05;

  /**
   * The level at which the 100K grid starts being rendered.
   */
  public static final double START_100K = 0.001;

  /**
   * The level at which the 10K grid starts being rendered.
   */
  public static final double START_10K = 0.004;

  /**
   * The level at which the 1K grid starts being rendered.
   */
  public static final double START_1K = 0.04;

  /**
   * The level at which the 100M grid starts being rendered.
   */
  public static final double START_100M = 0.4;

  /**
   * The level at which the 10M grid starts being rendered.
   */
  public static final double START_10M = 4.0;

  /**
   * The level at which the 1M grid starts being rendered.
   */
  public static final double START_1M = 40.0;

  /**
   * Widths rise from 1 to 3 across the three tiers, so lines thicken as a level moves into its
   * later scale intervals.
   */
  public static final int PROMINENT_LINE_WIDTH = 1;
  public static final int ALTERNATE_LINE_WIDTH = 2;
  public static final int EXCEPTIONAL_LINE_WIDTH = 3;

  /**
   * All line colors are white and differ only in alpha (0.5, 0.625, 0.9), so each tier is more
   * opaque than the one before.
   */
  public static final Color PROMINENT_COLOR = new Color(1.0f, 1.0f, 1.0f, 0.5f);
  public static final Color ALTERNATE_COLOR = new Color(1.0f, 1.0f, 1.0f, 0.625f);
  public static final Color EXCEPTIONAL_COLOR = new Color(1.0f, 1.0f, 1.0f, 0.9f);

  /**
   * Label text is black, with alpha rising from 0.5 to 0.8 across the tiers.
   */
  public static final Color PROMINENT_LABEL_COLOR = new Color(0.0f, 0.0f, 0.0f, 0.5f);
  public static final Color ALTERNATE_LABEL_COLOR = new Color(0.0f, 0.0f, 0.0f, 0.7f);
  public static final Color EXCEPTIONAL_LABEL_COLOR = new Color(0.0f, 0.0f, 0.0f, 0.8f);

  /**
   * Set during class initialization through the static createLabelFont, giving bold fonts of size
   * 12, 13 and 14 for the three tiers.
   */
  public static final Font PROMINENT_LABEL_FONT = createLabelFont(12);
  public static final Font ALTERNATE_LABEL_FONT = createLabelFont(13);
  public static final Font EXCEPTIONAL_LABEL_FONT = createLabelFont(14);

  /**
   * Halo colors are white and use the same alphas as the matching label colors (0.5, 0.7, 0.8), so
   * text and halo fade together.
   */
  public static final Color PROMINENT_HALO_LABEL_COLOR = new Color(1.0f, 1.0f, 1.0f, 0.5f);
  public static final Color ALTERNATE_HALO_LABEL_COLOR = new Color(1.0f, 1.0f, 1.0f, 0.7f);
  public static final Color EXCEPTIONAL_HALO_LABEL_COLOR = new Color(1.0f, 1.0f, 1.0f, 0.8f);
  /**
   * Every tier in buildGridStyle uses this one thickness; only the halo color changes per tier.
   */
  public static final int LABEL_HALO_THICKNESS = 1;

  /**
   * buildGridStyle applies OVERLAY_TEXT_COLOR to the overlay label color.
   */
  public static final Color OVERLAY_TEXT_COLOR = Color.black;
  public static final Color OVERLAY_HALO_COLOR = Color.white;

  /**
   * The MGRS label patterns have a digit suffix that grows by one for each tenfold smaller square
   * size, from the 10 km level down to the 1 m level.
   */
  public static final String MGRS_FORMAT_100000M = "S";

  public static final String MGRS_FORMAT_10000M = "X1 Y1";

  public static final String MGRS_FORMAT_1000M = "X2 Y2";

  public static final String MGRS_FORMAT_100M = "X3 Y3";

  public static final String MGRS_FORMAT_10M = "X4 Y4";

  public static final String MGRS_FORMAT_1M = "X5 Y5";

  /**
   * Label formats for UTM/UPS coordinates.
   */
  public static final String UTM_FORMAT_1000000M = "U1 V1";
  /**
   * The UTM/UPS series runs from suffix 1 at the 1000 km level to suffix 7 at the 1 m level, one
   * step per tenfold size.
   */
  public static final String UTM_FORMAT_100000M = "U2 V2";
  public static final String UTM_FORMAT_10000M = "U3 V3";
  public static final String UTM_FORMAT_1000M = "U4 V4";
  public static final String UTM_FORMAT_100M = "U5 V5";
  public static final String UTM_FORMAT_10M = "U6 V6";
  public static final String UTM_FORMAT_1M = "U7 V7";

  /**
   * Creates a configuration of the MGRS grid.
   *
   * @return the configuration of the MGRS grid
   */
  public static TLcdMGRSGridStyle createDefaultMGRSGridStyle() {
    // Uses a fresh builder from TLcdMGRSGridStyle.newBuilder() and MGRS label formats.
    return createMGRSGridStyle(true);
  }

  /**
   * Lets the caller supply the builder, so any builder type accepted by the wildcard can be
   * filled; the result comes from that builder's build().
   */
  public static TLcdMGRSGridStyle createDefaultMGRSGridStyle(TLcdMGRSGridStyle.Builder<?> aBuilder) {
    return buildGridStyle(aBuilder, true);
  }

  /**
   * Creates a configuration of the UTM/UPS grid.
   *
   * @return the configuration reflecting a grid with the specified parameters
   */
  public static TLcdMGRSGridStyle createDefaultUtmUpsGridStyle(TLcdMGRSGridStyle.Builder<?> aBuilder) {
    // Differs from the MGRS variant only in the label format strings; intervals, colors, widths
    // and fonts are identical.
    return buildGridStyle(aBuilder, false);
  }

  /**
   * The flag selects MGRS formats when true and UTM/UPS formats when false.
   */
  private static TLcdMGRSGridStyle createMGRSGridStyle(boolean aMGRSCoordinates) {
    return buildGridStyle(TLcdMGRSGridStyle.newBuilder(), aMGRSCoordinates);
  }

  /**
   * The chain works level by level: body(...) or label(...) selects a grid part, and each
   * interval(min, max) call is followed by the setters for that scale range. A grid level starts
   * at its own threshold. It then steps through the prominent, alternate and exceptional tiers at
   * the next thresholds, and the last range ends at MAX_ZOOMED_IN.
   */
  private static TLcdMGRSGridStyle buildGridStyle(TLcdMGRSGridStyle.Builder<?> aBuilder, boolean aMGRSCoordinates) {
    // Gets a new bold size-12 font on each call; it matches PROMINENT_LABEL_FONT in style but is a
    // separate instance.
    Font overlayFont = createLabelFont(12);

    // The seven formats are chosen once up front. In MGRS mode the 1000 km level reuses
    // MGRS_FORMAT_100000M, so the 1000 km and 100 km labels share one pattern.
    String format1000000m = aMGRSCoordinates ? MGRS_FORMAT_100000M : UTM_FORMAT_1000000M;
    String format100000m = aMGRSCoordinates ? MGRS_FORMAT_100000M : UTM_FORMAT_100000M;
    String format10000m = aMGRSCoordinates ? MGRS_FORMAT_10000M : UTM_FORMAT_10000M;
    String format1000m = aMGRSCoordinates ? MGRS_FORMAT_1000M : UTM_FORMAT_1000M;
    String format100m = aMGRSCoordinates ? MGRS_FORMAT_100M : UTM_FORMAT_100M;
    String format10m = aMGRSCoordinates ? MGRS_FORMAT_10M : UTM_FORMAT_10M;
    String format1m = aMGRSCoordinates ? MGRS_FORMAT_1M : UTM_FORMAT_1M;

    // For example, the SQUARES_10000M body is drawn with width 1 at semi-transparent white from
    // 0.004 to 0.04, with width 2 from 0.04 to 0.4, and with width 3 from 0.4 upward. Neighbouring
    // intervals share their endpoints. ZONES start at MAX_ZOOMED_OUT (0), so they cover the full
    // range, while bands start at START_GRID_ZONE. UPS band labels get only the prominent tier,
    // from 6e-05 to 0.001. The 1000 km and 100 km levels use identical intervals. The 10M level
    // has two tiers and the 1M level one. The overlay spans the whole range with only a font and a
    // text color.
    return aBuilder
        .lineAntiAliasing(true)
        .labelAntiAliasing(true)

            // ZONES
        .body(MGRSLevel.ZONES)
        .interval(MAX_ZOOMED_OUT, START_100K)
        .lineColor(PROMINENT_COLOR)
        .lineWidth(PROMINENT_LINE_WIDTH)
        .interval(START_100K, START_10K)
        .lineColor(ALTERNATE_COLOR)
        .lineWidth(ALTERNATE_LINE_WIDTH)
        .interval(START_10K, MAX_ZOOMED_IN)
        .lineColor(EXCEPTIONAL_COLOR)
        .lineWidth(EXCEPTIONAL_LINE_WIDTH)

            // UTM BANDS
        .body(UTM, MGRSLevel.BANDS)
        .interval(START_GRID_ZONE, START_100K)
        .lineColor(PROMINENT_COLOR)
        .lineWidth(PROMINENT_LINE_WIDTH)
        .interval(START_100K, START_10K)
        .lineColor(ALTERNATE_COLOR)
        .lineWidth(ALTERNATE_LINE_WIDTH)
        .interval(START_10K, MAX_ZOOMED_IN)
        .lineColor(EXCEPTIONAL_COLOR)
        .lineWidth(EXCEPTIONAL_LINE_WIDTH)

        .label(UTM, MGRSLevel.BANDS)
        .interval(START_GRID_ZONE, START_100K)
        .font(PROMINENT_LABEL_FONT)
        .labelColor(PROMINENT_LABEL_COLOR)
        .labelHaloColor(PROMINENT_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)
        .interval(START_100K, START_10K)
        .font(ALTERNATE_LABEL_FONT)
        .labelColor(ALTERNATE_LABEL_COLOR)
        .labelHaloColor(ALTERNATE_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)
        .interval(START_10K, MAX_ZOOMED_IN)
        .font(EXCEPTIONAL_LABEL_FONT)
        .labelColor(EXCEPTIONAL_LABEL_COLOR)
        .labelHaloColor(EXCEPTIONAL_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)

            // UPS POLES
        .label(UPS, MGRSLevel.BANDS)
        .interval(START_GRID_ZONE, START_100K)
        .font(PROMINENT_LABEL_FONT)
        .labelColor(PROMINENT_LABEL_COLOR)
        .labelHaloColor(PROMINENT_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)

            // 1000KM
        .body(MGRSLevel.SQUARES_1000000M)
        .interval(START_100K, START_10K)
        .lineColor(PROMINENT_COLOR)
        .lineWidth(PROMINENT_LINE_WIDTH)
        .interval(START_10K, START_1K)
        .lineColor(ALTERNATE_COLOR)
        .lineWidth(ALTERNATE_LINE_WIDTH)
        .interval(START_1K, MAX_ZOOMED_IN)
        .lineColor(EXCEPTIONAL_COLOR)
        .lineWidth(EXCEPTIONAL_LINE_WIDTH)

            // 1000KM LABELS
        .label(MGRSLevel.SQUARES_1000000M)
        .interval(START_100K, START_10K)
        .font(PROMINENT_LABEL_FONT)
        .labelColor(PROMINENT_LABEL_COLOR)
        .format(format1000000m)
        .labelHaloColor(PROMINENT_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)
        .interval(START_10K, START_1K)
        .font(ALTERNATE_LABEL_FONT)
        .labelColor(ALTERNATE_LABEL_COLOR)
        .format(format1000000m)
        .labelHaloColor(ALTERNATE_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)
        .interval(START_1K, MAX_ZOOMED_IN)
        .font(EXCEPTIONAL_LABEL_FONT)
        .labelColor(EXCEPTIONAL_LABEL_COLOR)
        .format(format1000000m)
        .labelHaloColor(EXCEPTIONAL_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)

            // 100KM
        .body(MGRSLevel.SQUARES_100000M)
        .interval(START_100K, START_10K)
        .lineColor(PROMINENT_COLOR)
        .lineWidth(PROMINENT_LINE_WIDTH)
        .interval(START_10K, START_1K)
        .lineColor(ALTERNATE_COLOR)
        .lineWidth(ALTERNATE_LINE_WIDTH)
        .interval(START_1K, MAX_ZOOMED_IN)
        .lineColor(EXCEPTIONAL_COLOR)
        .lineWidth(EXCEPTIONAL_LINE_WIDTH)

            // 100KM LABELS
        .label(MGRSLevel.SQUARES_100000M)
        .interval(START_100K, START_10K)
        .font(PROMINENT_LABEL_FONT)
        .labelColor(PROMINENT_LABEL_COLOR)
        .format(format100000m)
        .labelHaloColor(PROMINENT_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)
        .interval(START_10K, START_1K)
        .font(ALTERNATE_LABEL_FONT)
        .labelColor(ALTERNATE_LABEL_COLOR)
        .format(format100000m)
        .labelHaloColor(ALTERNATE_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)
        .interval(START_1K, MAX_ZOOMED_IN)
        .font(EXCEPTIONAL_LABEL_FONT)
        .labelColor(EXCEPTIONAL_LABEL_COLOR)
        .format(format100000m)
        .labelHaloColor(EXCEPTIONAL_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)

            // 10K
        .body(MGRSLevel.SQUARES_10000M)
        .interval(START_10K, START_1K)
        .lineColor(PROMINENT_COLOR)
        .lineWidth(PROMINENT_LINE_WIDTH)
        .interval(START_1K, START_100M)
        .lineColor(ALTERNATE_COLOR)
        .lineWidth(ALTERNATE_LINE_WIDTH)
        .interval(START_100M, MAX_ZOOMED_IN)
        .lineColor(EXCEPTIONAL_COLOR)
        .lineWidth(EXCEPTIONAL_LINE_WIDTH)

            // 10K LABELS
        .label(MGRSLevel.SQUARES_10000M)
        .interval(START_10K, START_1K)
        .font(PROMINENT_LABEL_FONT)
        .labelColor(PROMINENT_LABEL_COLOR)
        .format(format10000m)
        .labelHaloColor(PROMINENT_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)
        .interval(START_1K, START_100M)
        .font(ALTERNATE_LABEL_FONT)
        .labelColor(ALTERNATE_LABEL_COLOR)
        .format(format10000m)
        .labelHaloColor(ALTERNATE_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)
        .interval(START_100M, MAX_ZOOMED_IN)
        .font(EXCEPTIONAL_LABEL_FONT)
        .labelColor(EXCEPTIONAL_LABEL_COLOR)
        .format(format10000m)
        .labelHaloColor(EXCEPTIONAL_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)

            // 1K
        .body(MGRSLevel.SQUARES_1000M)
        .interval(START_1K, START_100M)
        .lineColor(PROMINENT_COLOR)
        .lineWidth(PROMINENT_LINE_WIDTH)
        .interval(START_100M, START_10M)
        .lineColor(ALTERNATE_COLOR)
        .lineWidth(ALTERNATE_LINE_WIDTH)
        .interval(START_10M, MAX_ZOOMED_IN)
        .lineColor(EXCEPTIONAL_COLOR)
        .lineWidth(EXCEPTIONAL_LINE_WIDTH)

            // 1K LABELS
        .label(MGRSLevel.SQUARES_1000M)
        .interval(START_1K, START_100M)
        .font(PROMINENT_LABEL_FONT)
        .labelColor(PROMINENT_LABEL_COLOR)
        .format(format1000m)
        .labelHaloColor(PROMINENT_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)
        .interval(START_100M, START_10M)
        .font(ALTERNATE_LABEL_FONT)
        .labelColor(ALTERNATE_LABEL_COLOR)
        .format(format1000m)
        .labelHaloColor(ALTERNATE_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)
        .interval(START_10M, MAX_ZOOMED_IN)
        .font(EXCEPTIONAL_LABEL_FONT)
        .labelColor(EXCEPTIONAL_LABEL_COLOR)
        .format(format1000m)
        .labelHaloColor(EXCEPTIONAL_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)

            // 100M
        .body(MGRSLevel.SQUARES_100M)
        .interval(START_100M, START_10M)
        .lineColor(PROMINENT_COLOR)
        .lineWidth(PROMINENT_LINE_WIDTH)
        .interval(START_10M, START_1M)
        .lineColor(ALTERNATE_COLOR)
        .lineWidth(ALTERNATE_LINE_WIDTH)
        .interval(START_1M, MAX_ZOOMED_IN)
        .lineColor(EXCEPTIONAL_COLOR)
        .lineWidth(EXCEPTIONAL_LINE_WIDTH)

            // 100M LABELS
        .label(MGRSLevel.SQUARES_100M)
        .interval(START_100M, START_10M)
        .font(PROMINENT_LABEL_FONT)
        .labelColor(PROMINENT_LABEL_COLOR)
        .format(format100m)
        .labelHaloColor(PROMINENT_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)
        .interval(START_10M, START_1M)
        .font(ALTERNATE_LABEL_FONT)
        .labelColor(ALTERNATE_LABEL_COLOR)
        .format(format100m)
        .labelHaloColor(ALTERNATE_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)
        .interval(START_1M, MAX_ZOOMED_IN)
        .font(EXCEPTIONAL_LABEL_FONT)
        .labelColor(EXCEPTIONAL_LABEL_COLOR)
        .format(format100m)
        .labelHaloColor(EXCEPTIONAL_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)

            // 10M
        .body(MGRSLevel.SQUARES_10M)
        .interval(START_10M, START_1M)
        .lineColor(PROMINENT_COLOR)
        .lineWidth(PROMINENT_LINE_WIDTH)
        .interval(START_1M, MAX_ZOOMED_IN)
        .lineColor(ALTERNATE_COLOR)
        .lineWidth(ALTERNATE_LINE_WIDTH)
            // 10M LABELS
        .label(MGRSLevel.SQUARES_10M)
        .interval(START_10M, START_1M)
        .font(PROMINENT_LABEL_FONT)
        .labelColor(PROMINENT_LABEL_COLOR)
        .format(format10m)
        .labelHaloColor(PROMINENT_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)
        .interval(START_1M, MAX_ZOOMED_IN)
        .font(ALTERNATE_LABEL_FONT)
        .labelColor(ALTERNATE_LABEL_COLOR)
        .format(format10m)
        .labelHaloColor(ALTERNATE_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)
            // 1M
        .body(MGRSLevel.SQUARES_1M)
        .interval(START_1M, MAX_ZOOMED_IN)
        .lineColor(PROMINENT_COLOR)
        .lineWidth(PROMINENT_LINE_WIDTH)
            // 1M LABELS
        .label(MGRSLevel.SQUARES_1M)
        .interval(START_1M, MAX_ZOOMED_IN)

        .font(PROMINENT_LABEL_FONT)
        .labelColor(PROMINENT_LABEL_COLOR)
        .format(format1m)
        .labelHaloColor(PROMINENT_HALO_LABEL_COLOR)
        .labelHaloThickness(LABEL_HALO_THICKNESS)

        .overlay()
        .interval(MAX_ZOOMED_OUT, MAX_ZOOMED_IN)
        .font(overlayFont)
        .labelColor(OVERLAY_TEXT_COLOR)
        .build();
  }

  /**
   * Checks isBody, then isLabel, then isOverlay, and applies only the first match; a type matching
   * none leaves aStyleInfo unchanged. Body lines get opaque white at width 1.0, unlike the
   * half-transparent PROMINENT_COLOR used in buildGridStyle.
   */
  public static void createDefaultStyles(TLinMGRSGridStyleProviderUtil.GridType aStyleType, GridIntervalInfo aStyleInfo) {
    if (aStyleType.isBody()) {
      aStyleInfo.setLineColor(Color.white);
      aStyleInfo.setLineWidth(1.0);
    } else if (aStyleType.isLabel()) {
      // Labels get a bold size-10 font, which is smaller than any tier font, plus the prominent
      // label and halo colors with halo thickness 1.
      aStyleInfo.setFont(createDefaultFont());
      aStyleInfo.setLabelColor(createDefaultTextColor());
      aStyleInfo.setLabelHaloThickness(1);
      aStyleInfo.setLabelHaloColor(createDefaultLabelHaloColor());
    } else if (aStyleType.isOverlay()) {
      // The overlay default is white text with a black halo, the reverse of OVERLAY_TEXT_COLOR in
      // buildGridStyle.
      aStyleInfo.setFont(new Font("Default", Font.BOLD, 12));
      aStyleInfo.setLabelColor(Color.white);
      aStyleInfo.setLabelHaloThickness(1);
      aStyleInfo.setLabelHaloColor(Color.black);
    }
  }

  /**
   * Returns the shared constant rather than a new object; java.awt.Color is immutable, so callers
   * cannot change it for others.
   */
  public static Color createDefaultLabelHaloColor() {
    return PROMINENT_HALO_LABEL_COLOR;
  }

  /**
   * Creates a new Font on every call.
   */
  public static Font createDefaultFont() {
    return new Font("Default", Font.BOLD, 10);
  }

  /**
   * Returns the shared PROMINENT_LABEL_COLOR constant.
   */
  public static Color createDefaultTextColor() {
    return PROMINENT_LABEL_COLOR;
  }

  /**
   * Every font in this class comes from here except createDefaultFont and the overlay default in
   * createDefaultStyles, which build the same bold "Default" font inline.
   */
  private static Font createLabelFont(int aFontSize) {
    return new Font("Default", Font.BOLD, aFontSize);
  }
}
