package com.luciad.gui;

import java.awt.image.RGBImageFilter;

/**
 * Filters the colors of an image, typically using transparency.
 * Use this class in combination with an <code>ImageProducer</code>
 * and its filtered version, to make a semi-transparent image.
 * <pre>
 * Image image = new ImageIcon("your.gif").getImage();
 * ImageProducer source = image.getSource();
 * ImageFilter filter = new TLcdImageFilter(.5f);
 * ImageProducer producer = new FilteredImageSource(source,filter);
 * Image filtered = Toolkit.getDefaultToolkit().createImage(producer);
 * </pre>
 * <P>
 * This class mixes the alpha component of the original image, with a given transparency level.
 * The given argument for transparency level should be between 0 (completely transparent) and
 * 1 (unaltered).
 * </P>
 */
public class TLcdImageFilter extends RGBImageFilter {

  float alpha = .5f;

  /** Create an <code>ImageFilter</code> that alters every pixel in the source image, to alpha = 0.5 transparency. */
  public TLcdImageFilter() {
  }

  /**
   * Create an <code>ImageFilter</code> that alters every pixel in the source image, to the given transparency level.
   * @param aAlpha Transparency level for the image.
   */
  public TLcdImageFilter(float aAlpha) {
    // Only this constructor enables filtering the index color model directly; the no-argument
    // constructor leaves it false, so every pixel is filtered.
    canFilterIndexColorModel = true;
    setAlpha(aAlpha);
  }

  public int filterRGB(int x, int y, int aRGB) {
    // The alpha byte (bits 24 to 31) is scaled while RGB is left unchanged. For example, alpha 255
    // with a factor of 0.5 becomes 127 through float truncation.
    int alphaValue = (aRGB >> 24) & 0xFF;
    alphaValue *= alpha; // re-apply the transparency to the pixels
    // A factor above 1 can push alphaValue past 255 and spill into higher bits; callers are
    // expected to stay within 0 to 1.
    return (aRGB & 0x00FFFFFF) | (alphaValue << 24);
  }

  /** Set the transparency level for the image. */
  public void setAlpha(float aAlpha) {
    alpha = aAlpha;
  }

  /** Get the transparency level for the image. */
  public float getAlpha() {
    return alpha;
  }


}
