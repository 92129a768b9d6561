package com.luciad.internal.format.raster;

import java.awt.image.RGBImageFilter;

/**
 * Supports transparency on images AND (brightness level)/(or gamma level).
 */
public class TLinTransparentImageFilter extends RGBImageFilter {
  private final float alpha, beta, gamma;
  private final int[] gammaTable;

  /**
   * @param aAlpha transparency amount. Goes from 0.0f (totally transparent) to 1.0f (totally opaque).
   * @param aBeta brightness amount. Goes from 0.0f (totally dark) to 1.0f (normal) to increasingly higher numbers. No upper bound.
   * @param aGamma gamma correction amount. Goes from 0.0f (totally grey) to 1.0f (normal) to increasingly higher numbers. No upper bound.
   */
  public TLinTransparentImageFilter(float aAlpha, float aBeta, float aGamma) {
    alpha = aAlpha;
    beta = aBeta;
    gamma = aGamma;
    // When brightness and gamma are both neutral, no table is built and filterRGB copies the
    // colour bits unchanged.
    if (beta == 1.0f && gamma == 1.0f) {
      gammaTable = null;
    } else {
      // create table for gamma and beta corrections
      gammaTable = new int[256];
      // The table maps v to beta * 255 * (v / 255)^(1 / gamma), truncated and clamped to 255. For
      // gamma 2 and beta 1, entry 64 becomes 127.
      double exponent = 1.0 / gamma;
      // 0.00392156862745098 == 1.0/255
      double factor = beta * Math.pow(0.00392156862745098, exponent - 1.0);
      for (int i = 0; i < 256; i++) {
        int index = (int) (factor * Math.pow(i, exponent));
        gammaTable[i] = (index > 255) ? 255 : index;
      }
    }
    // filterRGB ignores the pixel position, so palette entries of an IndexColorModel can be
    // filtered instead of each pixel.
    canFilterIndexColorModel = true;
  }

  /**
   * Returns whether this filter has no effect.
   *
   * @return true if this filter has no visible effect.
   */
  public boolean isNoOp() {
    return alpha == 1.0f && beta == 1.0f && gamma == 1.0f;
  }

  @Override
  public int filterRGB(int aX, int aY, int aRGB) {
    // The alpha byte is scaled by alpha and truncated. For example, 255 with alpha 0.5 becomes
    // 127.
    return ((int) (alpha * (aRGB >>> 24)) << 24) |
           (gammaTable != null ?
            ((gammaTable[(aRGB >>> 16) & 0xFF] << 16) |
             (gammaTable[(aRGB >>> 8) & 0xFF] << 8) |
             gammaTable[aRGB & 0xFF]) :
            (aRGB & 0xFFFFFF));
  }

}
