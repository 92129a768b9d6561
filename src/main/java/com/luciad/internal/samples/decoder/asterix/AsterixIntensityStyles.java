/*
 * Gives Lightspeed line styles for precipitation intensities, taking the intensities and colours
 * from PrecipitationStyles so both views use the same palette.
 */
package com.luciad.internal.samples.decoder.asterix;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;

import java.awt.Color;
import java.util.List;

/**
 * The Lightspeed styles of the precipitation intensities of an ASTERIX weather picture, in the
 * colors of {@link PrecipitationStyles}.
 */
public final class AsterixIntensityStyles {

  private AsterixIntensityStyles() {
  }

  /**
   * @return the intensities that have a style
   */
  public static List<Integer> getIntensities() {
    return PrecipitationStyles.getIntensities();
  }

  /**
   * @return the line style of the outlines of the zones of the intensity, or null if it has none
   */
  public static ALspStyle getIntensityStyle(int aIntensity) {
    Color color = PrecipitationStyles.getIntensityColor(aIntensity);
    // A new two-pixel line style is built on every call; intensities without a colour, such as 0,
    // get null.
    return color == null ? null : TLspLineStyle.newBuilder().color(color).width(2).build();
  }
}
