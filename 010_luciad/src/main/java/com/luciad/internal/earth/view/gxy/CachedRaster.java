/*
 * Wraps a RasterSource and forwards every query to it, but remembers the image from the most
 * recent createImage request. The full-argument createImage compares the requested bounds and
 * color model with those of the last call. It asks the delegate for a new image only when they
 * differ or when the garbage collector has reclaimed the softly held image. The convenience
 * overloads fill in the whole raster or the delegate's color model and then call that method.
 */
package com.luciad.internal.earth.view.gxy;

import com.luciad.format.raster.RasterSource;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.lang.ref.SoftReference;

public class CachedRaster implements RasterSource {

  private final RasterSource delegate;
  private final PixelCache colorModelComparator;
  /**
   * Held softly so the JVM may reclaim the image under memory pressure; a cleared reference is
   * treated as a cache miss.
   */
  private SoftReference<Image> cachedImage;
  /**
   * Key of the cached image: the four bounds arguments and the color model of the call that
   * produced it, stored exactly as passed.
   */
  private int cachedX;
  private int cachedY;
  private int cachedWidth;
  private int cachedHeight;
  private ColorModel cachedColorModel;


  public CachedRaster(RasterSource aDelegate, PixelCache aColorModelComparator) {
    delegate = aDelegate;
    colorModelComparator = aColorModelComparator;
  }

  @Override
  public int getWidth() {
    return delegate.getWidth();
  }

  @Override
  public int getHeight() {
    return delegate.getHeight();
  }

  @Override
  public int getType() {
    return delegate.getType();
  }

  @Override
  public int getPixelSize() {
    return delegate.getPixelSize();
  }

  @Override
  public ColorModel getColorModel() {
    return delegate.getColorModel();
  }

  @Override
  public boolean isAllDefault() {
    return delegate.isAllDefault();
  }

  @Override
  public int retrieveValue(int aX1, int aY1) {
    return delegate.retrieveValue(aX1, aY1);
  }

  public Image createImage() {
    return createImage(0, 0, getWidth(), getHeight(), getColorModel());
  }

  public Image createImage(ColorModel aColorModel) {
    return createImage(0, 0, getWidth(), getHeight(), aColorModel);
  }

  public Image createImage(int aX1, int aY1, int aX2, int aY2) {
    return createImage(aX1, aY1, aX2, aY2, getColorModel());
  }

  @Override
  public Image createImage(int aX1, int aY1, int aX2, int aY2, ColorModel aColorModel) {
    // Reuses the last image as long as the requested area and color model are unchanged
    Image cached = cachedImage != null ? cachedImage.get() : null;
    // Any mismatch triggers a fresh delegate call: after (0,0,256,256,cm), a call with
    // (0,0,256,256,cm2) reuses the image only if colorModelComparator judges cm and cm2
    // equivalent.
    if (cached == null ||
        cachedX != aX1 ||
        cachedY != aY1 ||
        cachedWidth != aX2 ||
        cachedHeight != aY2 ||
        !colorModelComparator.isEquivalent(cachedColorModel, aColorModel)) {
      // There is a single cache slot, so alternating between two areas recreates the image on
      // every call.
      cached = delegate.createImage(aX1, aY1, aX2, aY2, aColorModel);
      cachedImage = new SoftReference<Image>(cached);
      cachedX = aX1;
      cachedY = aY1;
      cachedWidth = aX2;
      cachedHeight = aY2;
      cachedColorModel = aColorModel;
    }
    return cached;
  }
}
