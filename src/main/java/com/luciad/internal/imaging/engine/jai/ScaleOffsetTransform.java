package com.luciad.internal.imaging.engine.jai;

import com.luciad.util.FloatArrayProcessor;

/**
 * A {@link FloatArrayTransform} that first applies a scale and offset, and then
 * invokes a {@link FloatArrayProcessor}. If the scales are <code>null</code>
 * the source samples are copied unchanged. Bands missing from the source pixel
 * are taken from a constant opaque black pixel, so the destination is always a
 * four-band pixel.
 */
class ScaleOffsetTransform
    implements FloatArrayTransform {

  /**
   * Fill-in values for bands 0..3 that the source pixel lacks: zeros for the first three bands and
   * 1 for the fourth.
   */
  private static final float[] defaultPixel = new float[]{0, 0, 0, 1};

  private final FloatArrayProcessor fProcessor;
  private final double[] fScales;
  private final double[] fOffsets;

  public ScaleOffsetTransform(FloatArrayProcessor aProcessor,
                              double[] aScales, double[] aOffsets) {
    fProcessor = aProcessor;
    fScales = aScales;
    fOffsets = aOffsets;
  }

  @Override
  public void transform(float[] aSourcePixel, float[] aDestPixel) {
    // Always writes exactly four destination entries, so aDestPixel needs a length of at least 4.
    // A longer source pixel has its extra bands ignored.
    for (int i = 0; i < 4; ++i) {
      if (i < aSourcePixel.length) {
        // When scales are given, fOffsets must be non-null as well. Both need an entry for every
        // band index below min(4, source length). For example, d = v * 2 + 10 turns 5 into 20.
        if (fScales != null) {
          float d = (float) (aSourcePixel[i] * fScales[i] + fOffsets[i]);
          aDestPixel[i] = d;
        }
        else {
          aDestPixel[i] = aSourcePixel[i];
        }
      }
      else {
        aDestPixel[i] = defaultPixel[i];
      }
    }
    // The processor runs after all four bands are written, so it always sees a complete pixel,
    // including the filled-in bands.
    fProcessor.apply(aDestPixel);
  }
}
