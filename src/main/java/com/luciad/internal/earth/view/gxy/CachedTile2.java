/*
 * Wraps a raster tile and remembers the last image it created, so a repeated request for the same
 * region and color model reuses that image instead of calling the delegate again. All other
 * queries go straight to the delegate. The image is held softly, so under memory pressure it can
 * be dropped, which only forces a rebuild.
 */
package com.luciad.internal.earth.view.gxy;

import com.luciad.format.raster.ILcdTile;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.lang.ref.SoftReference;

public class CachedTile2 implements ILcdTile {
  private final ILcdTile delegate;
  private final ColorModelComparator colorModelComparator;

  /**
   * Key of the single cached image. Because only one entry is kept, requests that alternate
   * between two regions rebuild the image every time.
   */
  private SoftReference<Image> cachedImage;
  private int cachedX;
  private int cachedY;
  private int cachedWidth;
  private int cachedHeight;
  private ColorModel cachedColorModel;

  public CachedTile2(ILcdTile aDelegate, ColorModelComparator aColorModelComparator) {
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
  public int retrieveValue(int aX, int aY) {
    return delegate.retrieveValue(aX, aY);
  }

  @Override
  public Image createImage() {
    return createImage(0, 0, getWidth(), getHeight(), getColorModel());
  }

  @Override
  public Image createImage(int aX, int aY, int aW, int aH) {
    return createImage(aX, aY, aW, aH, getColorModel());
  }

  @Override
  public Image createImage(int aX, int aY, int aW, int aH, ColorModel aColorModel) {
    // A cleared soft reference gives null here, and that counts as a miss.
    Image ret = cachedImage != null ? cachedImage.get() : null;
    if (ret == null ||
        cachedX != aX ||
        cachedY != aY ||
        cachedWidth != aW ||
        cachedHeight != aH ||
        !colorModelComparator.isEqualColorModel(cachedColorModel, aColorModel)
    ) {
      ret = delegate.createImage(aX, aY, aW, aH, aColorModel);
      cachedImage = new SoftReference<Image>(ret);
      cachedX = aX;
      cachedY = aY;
      cachedWidth = aW;
      cachedHeight = aH;
      cachedColorModel = aColorModel;
    }
    return ret;
  }
}
