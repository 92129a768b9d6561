/*
 * Fills a TLspMGRSGridStyle builder with the default look. For each grid element (zone and band
 * bodies, band labels, and square bodies and labels per level) it selects the element on the
 * builder and then adds one interval per look, each with its line or text style. Looks holds the
 * three styles of one kind, either plain or wrapped in customizable styles, and turns a list of
 * start scales into consecutive intervals. The square levels take their start scales from a
 * sliding window over STARTS, and their labels get one coordinate format per level.
 */
package com.luciad.internal.samples.lightspeed.grid.mgrs;

import static com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleUtil.*;

import com.luciad.internal.view.lightspeed.painter.grid.common.TLinLabelSettings;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridLabelOrientation;
import com.luciad.internal.view.map.grid.ELinGridLabelPosition;
import com.luciad.view.lightspeed.painter.grid.mgrs.TLspMGRSGridStyle;
import com.luciad.view.lightspeed.painter.grid.mgrs.TLspMGRSGridStyle.MGRSLevel;
import com.luciad.view.lightspeed.painter.grid.mgrs.TLspMGRSGridStyle.MGRSType;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.awt.Color;
import java.awt.Font;

/**
 * The default look of a Lightspeed MGRS grid, the one of the GXY MGRS grid: zones, bands and squares
 * from 1000 km down to 1 m, each level shown from its own scale on, in a prominent, then an alternate
 * and then an exceptional look (each zoomed in further), with MGRS (or UTM/UPS) coordinates as labels,
 * and a black overlay label on a white halo.
 */
public final class MGRSGridStyleDefaults {

  /**
   * Shared instance; the constructor is private, so createSettings can only be reached through
   * this field.
   */
  public static final MGRSGridStyleDefaults DEFAULTS = new MGRSGridStyleDefaults();

  /**
   * The scales at which the levels start, coarse to fine, as the GXY MGRS grid has them.
   */
  private static final double[] STARTS = {START_100K, START_10K, START_1K, START_100M, START_10M, START_1M};

  private MGRSGridStyleDefaults() {
  }

  /**
   * The label settings of a style info that has none of its own.
   */
  public TLinLabelSettings createSettings() {
    return new TLinLabelSettings(ELinGridLabelOrientation.ALONG_LINE, ELinGridLabelPosition.WEST_AND_SOUTH,
                                 ELinGridLabelLinePosition.ABOVE_OR_LEFT, 2, 2, 2, 2, 2);
  }

  public static TLspMGRSGridStyle.Builder<?> configure(TLspMGRSGridStyle.Builder<?> aBuilder, boolean aMGRSCoordinates) {
    // Passes a null array, not an empty one, so Looks keeps plain styles instead of customizable
    // ones.
    return configure(aBuilder, aMGRSCoordinates, (String[]) null);
  }

  /**
   * Configures the default look; with look names, the three looks are customizable styles under those
   * names (prominent, alternate, exceptional).
   */
  public static TLspMGRSGridStyle.Builder<?> configure(TLspMGRSGridStyle.Builder<?> aBuilder, boolean aMGRSCoordinates, String... aLookNames) {
    // Indices 0, 1 and 2 of each Looks are the prominent, alternate and exceptional look; apply
    // pairs them with the first, second and third start scale it is given.
    Looks lines = new Looks(aLookNames, "line",
                            lineStyle(PROMINENT_COLOR, PROMINENT_LINE_WIDTH),
                            lineStyle(ALTERNATE_COLOR, ALTERNATE_LINE_WIDTH),
                            lineStyle(EXCEPTIONAL_COLOR, EXCEPTIONAL_LINE_WIDTH));
    Looks labels = new Looks(aLookNames, "label",
                             textStyle(PROMINENT_LABEL_FONT, PROMINENT_LABEL_COLOR, PROMINENT_HALO_LABEL_COLOR),
                             textStyle(ALTERNATE_LABEL_FONT, ALTERNATE_LABEL_COLOR, ALTERNATE_HALO_LABEL_COLOR),
                             textStyle(EXCEPTIONAL_LABEL_FONT, EXCEPTIONAL_LABEL_COLOR, EXCEPTIONAL_HALO_LABEL_COLOR));

    // Selects the element that the following interval and style calls configure, so each selection
    // must come right before its apply.
    aBuilder.body(MGRSLevel.ZONES);
    // Three starts give three intervals: prominent from MAX_ZOOMED_OUT to START_100K, alternate
    // from START_100K to START_10K, and exceptional from START_10K to MAX_ZOOMED_IN.
    lines.apply(aBuilder, null, MAX_ZOOMED_IN, MAX_ZOOMED_OUT, START_100K, START_10K);
    aBuilder.body(MGRSType.UTM, MGRSLevel.BANDS);
    // UTM band bodies begin at START_GRID_ZONE instead of MAX_ZOOMED_OUT, so zoomed out further
    // they are not styled by this call.
    lines.apply(aBuilder, null, MAX_ZOOMED_IN, START_GRID_ZONE, START_100K, START_10K);
    aBuilder.label(MGRSType.UTM, MGRSLevel.BANDS);
    labels.apply(aBuilder, null, MAX_ZOOMED_IN, START_GRID_ZONE, START_100K, START_10K);
    aBuilder.label(MGRSType.UPS, MGRSLevel.BANDS);
    // A single start gives a single interval: UPS band labels get only the prominent look, from
    // START_GRID_ZONE to START_100K.
    labels.apply(aBuilder, null, START_100K, START_GRID_ZONE);

    MGRSLevel[] squares = {MGRSLevel.SQUARES_1000000M, MGRSLevel.SQUARES_100000M, MGRSLevel.SQUARES_10000M,
                           MGRSLevel.SQUARES_1000M, MGRSLevel.SQUARES_100M, MGRSLevel.SQUARES_10M, MGRSLevel.SQUARES_1M};
    // Both arrays line up with squares by index; in MGRS mode the 1000 km level reuses the 100 km
    // format.
    String[] formats = aMGRSCoordinates ?
                       new String[]{MGRS_FORMAT_100000M, MGRS_FORMAT_100000M, MGRS_FORMAT_10000M, MGRS_FORMAT_1000M,
                                    MGRS_FORMAT_100M, MGRS_FORMAT_10M, MGRS_FORMAT_1M} :
                       new String[]{UTM_FORMAT_1000000M, UTM_FORMAT_100000M, UTM_FORMAT_10000M, UTM_FORMAT_1000M,
                                    UTM_FORMAT_100M, UTM_FORMAT_10M, UTM_FORMAT_1M};
    for (int i = 0; i < squares.length; i++) {
      // The 1000 km squares start with the 100 km ones; each finer level one scale step later.
      int start = Math.max(0, i - 1);
      double[] bounds = new double[Math.min(3, STARTS.length - start)];
      System.arraycopy(STARTS, start, bounds, 0, bounds.length);
      aBuilder.body(squares[i]);
      // The last look of each square level runs to MAX_ZOOMED_IN, so a level stays styled at every
      // finer scale once it starts.
      lines.apply(aBuilder, null, MAX_ZOOMED_IN, bounds);
      aBuilder.label(squares[i]);
      // apply sets the format on every interval it adds, so all looks of a level's labels share
      // that level's format.
      labels.apply(aBuilder, formats[i], MAX_ZOOMED_IN, bounds);
    }

    // The overlay label covers the whole scale range in one interval, with a plain style that is
    // never customizable.
    aBuilder.overlay()
            .interval(MAX_ZOOMED_OUT, MAX_ZOOMED_IN)
            .styles(TLspTextStyle.newBuilder().font(PROMINENT_LABEL_FONT).textColor(OVERLAY_TEXT_COLOR)
                                 .haloColor(OVERLAY_HALO_COLOR).haloThickness(LABEL_HALO_THICKNESS).build());
    return aBuilder;
  }

  private static TLspLineStyle lineStyle(Color aColor, int aWidth) {
    return TLspLineStyle.newBuilder().color(aColor).width(aWidth)
                        .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN).build();
  }

  private static TLspTextStyle textStyle(Font aFont, Color aColor, Color aHaloColor) {
    return TLspTextStyle.newBuilder().font(aFont).textColor(aColor).haloColor(aHaloColor).haloThickness(LABEL_HALO_THICKNESS).build();
  }

  /**
   * The three looks of lines or labels, each for one interval from one of the given scales to the
   * next, the last up to the given end.
   */
  private static final class Looks {
    private final ALspStyle[] styles;
    private final TLspCustomizableStyle[] customizableStyles;

    Looks(String[] aLookNames, String aKind, ALspStyle... aStyles) {
      styles = aStyles;
      // Without look names no customizable styles are made and the loop below does not run.
      customizableStyles = aLookNames == null ? null : new TLspCustomizableStyle[aStyles.length];
      for (int look = 0; customizableStyles != null && look < aStyles.length; look++) {
        // The ids run from mgrs.line0 to mgrs.line2 and from mgrs.label0 to mgrs.label2;
        // aLookNames must hold at least as many names as there are styles.
        customizableStyles[look] = new TLspCustomizableStyle(aStyles[look], true, "mgrs." + aKind + look, aLookNames[look]);
      }
    }

    /**
     * aStarts must go from zoomed out to zoomed in and hold at most as many entries as there are
     * looks. Each start opens an interval that ends at the next start, and the last one ends at
     * aEnd.
     */
    void apply(TLspMGRSGridStyle.Builder<?> aBuilder, String aFormat, double aEnd, double... aStarts) {
      for (int look = 0; look < aStarts.length; look++) {
        aBuilder.interval(aStarts[look], look + 1 < aStarts.length ? aStarts[look + 1] : aEnd);
        // The same customizable style instance is handed to every element that uses this look
        // index, so customizing one look changes all those elements together.
        if (customizableStyles != null) {
          aBuilder.customizableStyles(customizableStyles[look]);
        } else {
          aBuilder.styles(styles[look]);
        }
        if (aFormat != null) {
          aBuilder.format(aFormat);
        }
      }
    }
  }
}
