package com.luciad.internal.imaging.engine.jai;

import com.luciad.util.ILcdColorFilter;

/**
 * Expands a pixel to RGBA, filling missing components from opaque black. It optionally scales and
 * offsets the present ones, then runs the color filter in place.
 */
class ColorFilterFunction implements ILinOpFunction {

  private static final float[] defaultPixel = {0, 0, 0, 1};

  private final ILcdColorFilter colorFilter;
  private final double[] scales;
  private final double[] offsets;

  /**
   * If aScales is null, scaling is skipped. Otherwise aOffsets must be set too, with entries for
   * each present component up to 4.
   */
  public ColorFilterFunction(ILcdColorFilter aColorFilter, double[] aScales, double[] aOffsets) {
    this.colorFilter = aColorFilter;
    this.scales = aScales;
    this.offsets = aOffsets;
  }

  @Override
  public void getPixelValue(float[] aSourcePixel, float[] aDestinationPixel) {
    // Turn into RGBA
    for (int i = 0; i < 4; i++) {
      // Apply the scale and offset if there are any, else just copy
      aDestinationPixel[i] = i < aSourcePixel.length ? (scales != null ? (float) (aSourcePixel[i] * scales[i] + offsets[i]) : aSourcePixel[i]) : defaultPixel[i];
    }
    // Now apply color filter
    colorFilter.apply(aDestinationPixel);
  }
}
