/*
 * Builds an optional palette style that fades colors close to a fixed set of reference colors and
 * scales every color by a percentage. createPaletteStyle wraps the adjuster from computePalette
 * into a style. computePalette chooses the reference colors, and createPalette converts them to
 * HSB before handing them to HsbPaletteAdjuster.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.format.s52.K;

import java.awt.Color;

public class ColorPalette {

  // #A07864FF
  public final static Color DEFAULT_COLOR = new Color(0xA0, 0x78, 0x64);

  public static com.luciad.view.lightspeed.k.b.a createPaletteStyle(K aConfig, float aPercentage) {
    com.luciad.util.v palette = computePalette(aConfig, aPercentage);
    // The result is null only when computePalette returns null, which happens for the custom
    // configuration at a percentage of at least 0.99.
    if (palette != null) {
      com.luciad.d.a.a.b pStyle = com.luciad.d.a.a.b.bse()
                      .q(64, 64, 64)
                      .a(com.luciad.util.h.Vap)
                      .a(palette)
                      .bsg();
      return com.luciad.view.lightspeed.k.b.a.gEV()
              .d(pStyle)
              .gEY();
    } else {
      return null;
    }
  }

  static com.luciad.util.v computePalette(K aConfig, float aPercentage) {
    // custom holds when aQQ() is true and aQP() is null. Then no reference color is faded and only
    // the scale remains: a percentage of 0.5 halves every channel.
    boolean custom = aConfig.aQQ() && aConfig.aQP() == null;
    //No palette is needed at (nearly) full percentage in this case.
    if (aPercentage >= 0.99f && custom) {
      return null;
    }
    //Colors close to these are faded out by the palette.
    Color actualBackground = DEFAULT_COLOR;
    Color unlitSand = new Color(0x94, 0x77, 0x68);
    Color darkSand = new Color(0x5b, 0x49, 0x3f);
    Color whiteHaze = new Color(0xd4, 0xc2, 0xb8);
    Color[] colors = new Color[] {actualBackground, unlitSand, darkSand, whiteHaze};
    //In the custom case only the scaling is applied.
    return createPalette(aPercentage, custom ? new Color[]{} : colors);
  }

  private static com.luciad.util.v createPalette(float aPercent, Color... aColors) {
    float[][] colorsHsb = new float[aColors.length][];
    for (int i = 0; i < aColors.length; i++) {
      // RGBtoHSB gives hue, saturation and brightness in 0..1, the form HsbPaletteAdjuster
      // compares incoming colors against.
      colorsHsb[i] = Color.RGBtoHSB(aColors[i].getRed(), aColors[i].getGreen(), aColors[i].getBlue(), null);
    }
    float threshold = 0.1f;

    return new HsbPaletteAdjuster(colorsHsb, aPercent);
  }


}
