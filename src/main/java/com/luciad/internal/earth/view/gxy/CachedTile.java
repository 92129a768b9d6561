/*
 * Wraps a tile, forwards every query to it, and keeps the last image it produced behind a soft
 * reference. All createImage overloads funnel into the five-argument one. That method reuses the
 * cached image only when the region and color model match the previous call; otherwise it asks the
 * delegate for a new image and replaces the cache. The color model check goes through a comparator
 * passed in at construction.
 */
package com.luciad.internal.earth.view.gxy;

import com.luciad.format.raster.ILcdTile;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.lang.ref.SoftReference;

/**
 * Caches the image created through a ILcdTile instance.
 */
public class CachedTile implements ILcdTile {

  private final ILcdTile delegate;
  private final ColorModelComparator colorModelComparator;

  /**
   * Soft, so the garbage collector may drop the image under memory pressure; a cleared reference
   * counts as a miss.
   */
  private SoftReference<Image> cachedImage;
  private int cachedX;
  private int cachedY;
  private int cachedWidth;
  private int cachedHeight;
  private ColorModel cachedColorModel;

  public CachedTile(final ILcdTile aDelegate, final ColorModelComparator aColorModelComparator) {
    delegate = aDelegate;
    colorModelComparator = aColorModelComparator;
  }

  public int getWidth() {
    return delegate.getWidth();
  }

  public int getHeight() {
    return delegate.getHeight();
  }

  public int getType() {
    return delegate.getType();
  }

  public int getPixelSize() {
    return delegate.getPixelSize();
  }

  public ColorModel getColorModel() {
    return delegate.getColorModel();
  }

  public boolean isAllDefault() {
    return delegate.isAllDefault();
  }

  public int retrieveValue(int aX, int aY) {
    return delegate.retrieveValue(aX, aY);
  }

  public Image createImage() {
    return createImage(0, 0, getWidth(), getHeight(), getColorModel());
  }

  public Image createImage(final ColorModel aColorModel) {
    return createImage(0, 0, getWidth(), getHeight(), aColorModel);
  }

  public Image createImage(final int aX, final int aY, final int aW, final int aH) {
    return createImage(aX, aY, aW, aH, getColorModel());
  }

  public Image createImage(final int aX, final int aY, final int aW, final int aH, final ColorModel aColorModel) {
    Image ret = cachedImage != null ?
                cachedImage.get() :
                null;

    // Only one region is remembered: alternating calls for (0,0,256,256) and (0,0,128,128) rebuild
    // the image on every call.
    if (ret == null ||
        cachedX != aX ||
        cachedY != aY ||
        cachedWidth != aW ||
        cachedHeight != aH ||
        !colorModelComparator.isEqualColorModel(cachedColorModel, aColorModel)) {
      ret = delegate.createImage(aX, aY, aW, aH, aColorModel);
      cachedImage = new SoftReference<>(ret);
      cachedX = aX;
      cachedY = aY;
      cachedWidth = aW;
      cachedHeight = aH;
      cachedColorModel = aColorModel;
    }

    return ret;
  }

}
