package com.luciad.gui;

import java.awt.image.RGBImageFilter;

/**
 * An <code>ImageFilter</code> class for altering the alpha values of an image.
 */
public class AlphaFadeFilter extends RGBImageFilter {

  float alpha = 0.5f;

  public AlphaFadeFilter() {
  }

  /**
   * Constructs an <code>AlphaFadeFilter</code> for the specified alpha factor, meaning that the alpha of each pixel of
   * the image is multiplied by <i>alpha</i>.
   *
   * @param aAlpha the factor for the alpha
   */
  public AlphaFadeFilter(float aAlpha) {
    // filterRGB ignores position, so palette entries can be filtered instead of every pixel. The
    // no-argument constructor leaves this flag false.
    canFilterIndexColorModel = true;
    setAlpha(aAlpha);
  }

  /**
   * This method applies the <code>AlphaFadeFilter</code> to the pixel it receives as a parameter.
   *
   * @param aX     the x image coordinate, unused in this method
   * @param aY     the y image coordinate, unused in this method
   * @param aRGB   the packed default RGB color representation of the pixel
   * @return the packed RGB color with the alpha scaled by the set factor.
   */
  @Override
  public int filterRGB(int aX, int aY, int aRGB) {
    // Keeps the RGB bits and replaces the top byte with the scaled alpha, truncated. For example,
    // 0xFF with 0.5 gives 127.
    return aRGB & 0x00FFFFFF | (int) ((float) ((aRGB >> 24) & 0x000000FF) * alpha) << 24;
  }

  public void setAlpha(float aAlpha) {
    alpha = aAlpha;
  }

  public float getAlpha() {
    return alpha;
  }

}
