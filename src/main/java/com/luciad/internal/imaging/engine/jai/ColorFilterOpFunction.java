/*
 * Adapts a colour filter to the pixel-function interface. It builds a four-channel pixel from the
 * source, optionally scaling and offsetting each channel, pads missing channels with opaque black,
 * and then lets the filter rewrite that pixel in place.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.util.ILcdColorFilter;

class ColorFilterOpFunction
    implements ILinOpFunction {
  private static final float[] defaultColor = new float[]{0, 0, 0, 1};

  private final ILcdColorFilter colorFilter;
  private final double[] scales;
  private final double[] offsets;

  public ColorFilterOpFunction(ILcdColorFilter aColorFilter, double[] aScales, double[] aOffsets) {
    colorFilter = aColorFilter;
    scales = aScales;
    offsets = aOffsets;
  }

  @Override
  public void getPixelValue(float[] aSourcePixel, float[] aDestinationPixel) {
    for (int i = 0; i < 4; i++) {
      // offsets is read only when scales is non-null; a two-band source yields its two values
      // followed by 0 and 1.
      aDestinationPixel[i] = (i < aSourcePixel.length) ?
                             (scales != null ? (float) (aSourcePixel[i] * scales[i] + offsets[i]) : aSourcePixel[i]) :
                             defaultColor[i];
    }
    colorFilter.apply(aDestinationPixel);

  }
}
