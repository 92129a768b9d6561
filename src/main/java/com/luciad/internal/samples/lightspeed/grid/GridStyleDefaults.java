/*
 * Builds the default Lightspeed XY grid style from the looks of a fresh GridPainter, so it always
 * uses default settings, never edited ones. applyStyle turns the primary, secondary and tertiary
 * looks into line and text styles and can wrap them in customizable styles. applyLooks then lays
 * them over three adjacent scale intervals per spacing, for bodies and for labels, and one overlay
 * interval is added at the end. The public entry points differ only in whether the looks are
 * customizable and under which names.
 */
package com.luciad.internal.samples.lightspeed.grid;

import com.luciad.internal.samples.gxy.grid.GridPainter;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinLabelSettings;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridLabelOrientation;
import com.luciad.internal.view.map.grid.ELinGridLabelPosition;
import com.luciad.view.lightspeed.painter.grid.TLspXYGridStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.awt.Color;
import java.awt.Font;

/**
 * The default style of Lightspeed XY grids: lines every 100 km down to every 10 m, each spacing
 * shown once its lines are 25 pixels apart and its labels once they are 100 pixels apart, first in
 * the primary look, then, ten and a hundred times closer, in the secondary and tertiary looks (the
 * looks of the GXY grids, {@link GridPainter}); and an overlay label.
 */
public final class GridStyleDefaults {

  /**
   * The default side of their line that labels go on.
   */
  public static final TLspXYGridStyle.LinePosition defaultLinePosition = TLspXYGridStyle.LinePosition.ABOVE_OR_LEFT;

  /**
   * Shared instance for newSettings; the style-building methods are static and need no instance.
   */
  public static final GridStyleDefaults DEFAULTS = new GridStyleDefaults();

  /**
   * Meters, coarsest first. The scale of a spacing is a pixel count divided by the spacing, so
   * finer spacings start at larger scales.
   */
  private static final double[] SPACINGS = {100000, 10000, 1000, 100, 10};
  private static final double MIN_PIXELS_BETWEEN_LINES = 25;
  private static final double MIN_PIXELS_BETWEEN_LABELS = 100;
  private static final double LEVEL_STEP = 10;
  private static final String[] LOOK_NAMES = {"Primary", "Secondary", "Tertiary"};

  private GridStyleDefaults() {
  }

  /**
   * Returns new default label settings: along the line, at its west and south ends, on the
   * default side, 2 pixels from the line and from the view's edges.
   */
  public TLinLabelSettings newSettings() {
    return new TLinLabelSettings(ELinGridLabelOrientation.ALONG_LINE, ELinGridLabelPosition.WEST_AND_SOUTH, ELinGridLabelLinePosition.ABOVE_OR_LEFT,
                                 2, 2, 2, 2, 2);
  }

  /**
   * Applies the default style to the builder and returns it.
   *
   * @param aCustomizable whether the looks are given as customizable styles (named Primary,
   *                      Secondary and Tertiary), so that the user can change or hide them
   */
  public static TLspXYGridStyle.Builder<?> applyDefaults(TLspXYGridStyle.Builder<?> aBuilder, boolean aCustomizable) {
    applyDefaultStyle(aBuilder, aCustomizable);
    return aBuilder;
  }

  /**
   * Applies the default style to the builder; see {@link #applyDefaults}.
   */
  public static void applyDefaultStyle(TLspXYGridStyle.Builder<?> aBuilder, boolean aCustomizable) {
    // Passing null names makes applyStyle use plain styles instead of customizable ones.
    applyStyle(aBuilder, aCustomizable ? LOOK_NAMES : null);
  }

  /**
   * Applies the default style, with customizable looks under the given three names when they are
   * given, else with plain styles.
   */
  static void applyStyle(TLspXYGridStyle.Builder<?> aBuilder, String[] aLookNames) {
    // A new painter on each call supplies its default looks. The three line and three text style
    // objects built from it are reused for all five spacings.
    GridPainter looks = new GridPainter();
    ALspStyle[] lines = {
        lineStyle(looks.getPrimaryLineColor(), looks.getPrimaryLineWidth()),
        lineStyle(looks.getSecondaryLineColor(), looks.getSecondaryLineWidth()),
        lineStyle(looks.getTertiaryLineColor(), looks.getTertiaryLineWidth())};
    ALspStyle[] labels = {
        textStyle(looks.getPrimaryLabelFont(), looks.getPrimaryLabelColor(), looks.getPrimaryLabelHaloColor(), looks.getPrimaryLabelHaloThickness()),
        textStyle(looks.getSecondaryLabelFont(), looks.getSecondaryLabelColor(), looks.getSecondaryLabelHaloColor(), looks.getSecondaryLabelHaloThickness()),
        textStyle(looks.getTertiaryLabelFont(), looks.getTertiaryLabelColor(), looks.getTertiaryLabelHaloColor(), looks.getTertiaryLabelHaloThickness())};
    TLspCustomizableStyle[] customLines = new TLspCustomizableStyle[3];
    TLspCustomizableStyle[] customLabels = new TLspCustomizableStyle[3];
    // Each look gets one customizable style object, used for all five spacings, so a change to it
    // applies to that look at every spacing. The ids line0 to line2 and label0 to label2 keep line
    // and label styles apart even though they share a name. aLookNames must hold at least three
    // entries.
    if (aLookNames != null) {
      for (int look = 0; look < 3; look++) {
        customLines[look] = new TLspCustomizableStyle(lines[look], true, "line" + look, aLookNames[look]);
        customLabels[look] = new TLspCustomizableStyle(labels[look], true, "label" + look, aLookNames[look]);
      }
    }
    for (double spacing : SPACINGS) {
      aBuilder.body(spacing);
      // Example: spacing 100 starts its lines at 25 / 100 = 0.25 and its labels at 100 / 100 =
      // 1.0.
      applyLooks(aBuilder, MIN_PIXELS_BETWEEN_LINES / spacing, lines, aLookNames == null ? null : customLines);
      aBuilder.label(spacing);
      applyLooks(aBuilder, MIN_PIXELS_BETWEEN_LABELS / spacing, labels, aLookNames == null ? null : customLabels);
    }
    // The overlay always gets a plain text style, even when the looks are customizable.
    aBuilder.overlay().interval(0, Double.MAX_VALUE)
            .styles(textStyle(looks.getOverlayLabelFont(), looks.getOverlayLabelColor(), looks.getOverlayLabelHaloColor(), looks.getOverlayLabelHaloThickness()));
  }

  // The three looks over three scale intervals, each ten times more zoomed in than the one before.
  private static void applyLooks(TLspXYGridStyle.Builder<?> aBuilder, double aMinScale, ALspStyle[] aStyles, TLspCustomizableStyle[] aCustomizableStyles) {
    // With aMinScale 0.25 the intervals are 0.25 to 2.5, 2.5 to 25, and 25 to Double.MAX_VALUE.
    // Carrying minScale forward makes each interval start where the previous one ends.
    double minScale = aMinScale;
    for (int look = 0; look < 3; look++) {
      double maxScale = look == 2 ? Double.MAX_VALUE : minScale * LEVEL_STEP;
      aBuilder.interval(minScale, maxScale);
      // Only one of the two arrays is used per call; a null aCustomizableStyles selects the plain
      // styles.
      if (aCustomizableStyles != null) {
        aBuilder.customizableStyles(aCustomizableStyles[look]);
      } else {
        aBuilder.styles(aStyles[look]);
      }
      minScale = maxScale;
    }
  }

  private static TLspLineStyle lineStyle(Color aColor, double aWidth) {
    return TLspLineStyle.newBuilder().color(aColor).width(aWidth).build();
  }

  private static TLspTextStyle textStyle(Font aFont, Color aColor, Color aHaloColor, int aHaloThickness) {
    return TLspTextStyle.newBuilder().font(aFont).textColor(aColor).haloColor(aHaloColor).haloThickness(aHaloThickness).build();
  }
}
