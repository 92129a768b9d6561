/*
 * Adjusts RGBA colors in place. A color within HSB distance 0.1 of any palette color is set to
 * zero, and every color is then multiplied by scale.
 */
package com.luciad.internal.format.s52.sector;

import java.awt.Color;

class HsbPaletteAdjuster implements com.luciad.util.v {

  final float[][] palette;
  final float scale;

  HsbPaletteAdjuster(float[][] aColorsHsb, float aV) {
    palette = aColorsHsb;
    scale = aV;
  }

  public void apply(float[] aColor) {

    float[] hsb = new float[3];
    // Channels are taken as floats in 0..1 and rounded to integers in 0..255 for RGBtoHSB.
    Color.RGBtoHSB(
        (int) (aColor[0] * 255f + 0.5),
        (int) (aColor[1] * 255f + 0.5),
        (int) (aColor[2] * 255f + 0.5),
        hsb
    );

    for (float[] basis : palette) {
      float hueDiff = Math.abs(basis[0] - hsb[0]);
      // Hue is circular, so the difference wraps: hues 0.95 and 0.05 differ by 0.1, not 0.9.
      hueDiff = Math.min(hueDiff, 1f - hueDiff);
      // Saturation and brightness differences are halved, so they weigh less than hue.
      float distance = (float) Math.sqrt(
          hueDiff * hueDiff +
              ((basis[1] - hsb[1]) / 2) * ((basis[1] - hsb[1]) / 2) +
              ((basis[2] - hsb[2]) / 2) * ((basis[2] - hsb[2]) / 2)
      );

      float threshold = 0.1f;

      if (distance < threshold) {
        //Closeness to the palette color
        float percent = (threshold - distance) / threshold;
        //Matching colors are faded out completely.
        float target = 0f;

        aColor[0] *= target;
        aColor[1] *= target;
        aColor[2] *= target;
        aColor[3] *= target;
      }
    }

    //Also, we've got a scaling factor altogether.
    aColor[0] *= scale;
    aColor[1] *= scale;
    aColor[2] *= scale;
    aColor[3] *= scale;
  }
}
