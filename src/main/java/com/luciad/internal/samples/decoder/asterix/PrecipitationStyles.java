/*
 * Maps each precipitation intensity from 1 to 7 to one colour and builds GXY line styles from it.
 * getIntensityColor is the one lookup that both styleForIntensity and AsterixIntensityStyles use.
 */
package com.luciad.internal.samples.decoder.asterix;

import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdG2DLineStyle;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/**
 * The colors and GXY styles of the precipitation intensities of an ASTERIX weather picture
 * (category 8): intensity 1, the lightest, to 7, the heaviest. Intensity 0, no precipitation, has
 * none.
 */
public final class PrecipitationStyles {

  /**
   * One colour per intensity, in order, so the index is the intensity minus one.
   */
  private static final Color[] COLORS = {
      new Color(150, 230, 150), new Color(40, 180, 40), new Color(240, 240, 40), new Color(250, 160, 20),
      new Color(230, 30, 30), new Color(200, 40, 200), new Color(120, 30, 160)
  };

  private static final List<Integer> INTENSITIES = Arrays.asList(1, 2, 3, 4, 5, 6, 7);

  private PrecipitationStyles() {
  }

  /**
   * @return the intensities that have a color and a style
   */
  public static List<Integer> getIntensities() {
    return INTENSITIES;
  }

  /**
   * @return the color of the intensity, or null if it has none
   */
  public static Color getIntensityColor(int aIntensity) {
    // The contains check turns intensities outside the list, such as 0 or 8, into null instead of
    // an index error; intensity 3 gives COLORS[2].
    return INTENSITIES.contains(aIntensity) ? COLORS[aIntensity - 1] : null;
  }

  /**
   * @return the line style of the outlines of the zones of the intensity, or null if it has none
   */
  public static ILcdGXYPainterStyle styleForIntensity(int aIntensity) {
    Color color = getIntensityColor(aIntensity);
    // A new style with width 2 is created on every call.
    return color == null ? null : new TLcdG2DLineStyle(color, 2, Color.RED, 2);
  }
}
