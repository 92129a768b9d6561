/*
 * Builds scale-bar and overlay label styles from one shared LabelStyle and attaches them to a new
 * W instance. createScaleBarStyle steps through eight decade values and three subdivisions, and
 * for each of the 24 resulting lengths registers line and label settings over up to three
 * consecutive value ranges, taking the primary, secondary and tertiary values from the style.
 * Style values are read while the method runs, so edits made afterwards through getStyle() appear
 * only in styles built later.
 */
package com.luciad.internal.samples.gxy.style;

import com.luciad.gui.swing.O;
import com.luciad.internal.samples.common.parsing.LabelFormat;
import com.luciad.view.graphics.A;
import com.luciad.view.map.W;
import com.luciad.view.map.Z;
import com.luciad.view.map.aa;
import com.luciad.view.map.ac;
import com.luciad.view.map.ae;

import java.awt.Font;
import java.text.DecimalFormat;

/**
 * Configures and creates the scale bar for the application.
 */
public class ScaleBarFactory {

  private static final double MIN_SCALE = 0;
  /**
   * Equal to Double.MAX_VALUE; used as the open upper bound of the last range.
   */
  private static final double NO_LIMIT = 1.7976931348623157E308;
  private static final double SCALE_BAR_LENGTH = 100;
  private static final double[] SCALE_VALUES = new double[]{1E7, 1E6, 1E5, 1E4, 1E3, 100, 10, 1};
  private static final double[] SUBDIVISIONS = new double[]{5, 2, 1};

  /**
   * One LabelStyle belongs to each factory and can be edited through getStyle before the styles
   * are built.
   */
  private final LabelStyle style = new LabelStyle();

  public LabelStyle getStyle() {
    return style;
  }

  public A createScaleBarOverlay() {
    W layer = new W();

    layer.a(createScaleBarStyle());
    layer.a(
        Z
            .gGG()
            .a(aa.COORDINATE_AT_CENTER)
            .b(
                createOverlayLabelStyle()
            ), O.NORTH
    );

    return layer;
  }

  public ac createScaleBarStyle() {
    DecimalFormat f = new DecimalFormat();
    // Labels show whole numbers; because DecimalFormat rounds half-even by default, 2.5 becomes
    // "2" and 3.5 becomes "4".
    f.setMaximumFractionDigits(0);

    ae builder = ac.gGJ();
    builder.wA(true);
    builder.wB(true);

    for (int i = 0; i < SCALE_VALUES.length; i++) {
      double scale = SCALE_VALUES[i];
      boolean hasNext = i < SCALE_VALUES.length - 1;
      boolean hasNextNext = i < SCALE_VALUES.length - 2;

      //create subscales
      for (double subscale : SUBDIVISIONS) {
        double subscaleLength = scale * subscale;

        // Worked case: for i = 0 and subscale 5 the length is 5E7, from1 = 100/5E7 = 2E-6, to1 =
        // 2E-5 and to2 = 2E-4; each bound is ten times the previous one because consecutive
        // SCALE_VALUES differ by a factor of 10.
        double from1 = SCALE_BAR_LENGTH / subscaleLength;
        // At i = 6 there is no value two steps ahead, so to2 becomes NO_LIMIT and no tertiary
        // range is added; at i = 7, to1 becomes NO_LIMIT and only the primary range remains.
        double to1 = hasNext ? SCALE_BAR_LENGTH / (SCALE_VALUES[i + 1] * subscale) : NO_LIMIT;
        double to2 = hasNextNext ? SCALE_BAR_LENGTH / (SCALE_VALUES[i + 2] * subscale) : NO_LIMIT;

        // Lines
        builder.sK(subscaleLength);
        builder.dB(from1, to1).dJ(style.getPrimaryLineColor()).sM(style.getPrimaryLineWidth());
        if (hasNext) {
          builder.dB(to1, to2).dJ(style.getSecondaryLineColor()).sM(style.getSecondaryLineWidth());
        }
        if (hasNextNext) {
          builder.dB(to2, NO_LIMIT).dJ(style.getTertiaryLineColor()).sM(style.getTertiaryLineWidth());
        }

        // Labels
        builder.sL(subscaleLength);
        builder.dB(from1, to1).O(style.getPrimaryLabelFont()).dK(style.getPrimaryLabelTextColor()).dL(style.getPrimaryLabelHaloColor()).afh(style.getPrimaryLabelHaloThickness()).N(f);
        if (hasNext) {
          builder.dB(to1, to2).O(style.getSecondaryLabelFont()).dK(style.getSecondaryLabelTextColor()).dL(style.getSecondaryLabelHaloColor()).afh(style.getSecondaryLabelHaloThickness()).N(f);
        }
        if (hasNextNext) {
          builder.dB(to2, NO_LIMIT).O(style.getTertiaryLabelFont()).dK(style.getTertiaryLabelTextColor()).dL(style.getTertiaryLabelHaloColor()).afh(style.getTertiaryLabelHaloThickness()).N(f);
        }
      }
    }
    return builder.gGQ();
  }

  public ac createOverlayLabelStyle() {
    LabelFormat labelFormat = LabelFormat.DEFAULT;

    // A single range from 0 to NO_LIMIT covers every value, so the overlay label keeps one style
    // whatever the value is.
    return ac.gGJ().gGP()
             .dB(MIN_SCALE, NO_LIMIT)
             .O(style.getOverlayLabelFont())
             .dK(style.getOverlayLabelTextColor())
             .dL(style.getOverlayLabelHaloColor())
             .afh(style.getOverlayLabelHaloThickness())
             .N(labelFormat)
             .gGQ();
  }

  private static Font createFont(int size) {
    return new Font("Default", Font.BOLD, size);
  }

}
