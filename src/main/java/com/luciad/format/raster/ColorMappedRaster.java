/*
 * Wraps a tile and presents it as a 32-bit ARGB tile: each value read from the delegate is masked
 * to a chosen color model's pixel size and converted with that model's getRGB. Dimensions, the
 * all-default check and every createImage variant pass straight to the delegate, so the mapping
 * applies only in retrieveValue. Disposal is forwarded when the delegate is disposable.
 */
package com.luciad.format.raster;

import com.luciad.util.Disposable;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * Raster wrapper implementing a color mapping to the wrapped raster's
 * components.
 */
class ColorMappedRaster implements Tile, Disposable {

  private Tile delegate;
  private ColorModel fColorModel;
  private int colorMask;

  public ColorMappedRaster(Tile aDelegate) {
    this(aDelegate, aDelegate.getColorModel());
  }

  /**
   * Constructor.
   *
   * @param aDelegate
   *          the raster wrapped
   * @param aColorModelToApply
   *          the color model to apply.
   */
  public ColorMappedRaster(Tile aDelegate,
                           ColorModel aColorModelToApply) {
    this.delegate = aDelegate;
    // The mask keeps the low pixel-size bits and is computed in long so a 32-bit size gives all
    // ones; e.g. 8 bits give 255. A null model gives mask 0.
    this.fColorModel = aColorModelToApply;

    // Store the applied color model's mask
    this.colorMask = fColorModel == null ? 0 : (int) ((1L << fColorModel.getPixelSize()) - 1);
  }

  // interface Raster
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
    // The fixed type and 32-bit pixel size describe the mapped ARGB output, not the delegate's own
    // values.
    return 2;
  }

  @Override
  public int getPixelSize() {
    return 32;
  }

  @Override
  public ColorModel getColorModel() {
    // ignore requests for specific color model
    return ColorModel.getRGBdefault();
  }

  @Override
  public boolean isAllDefault() {
    return delegate.isAllDefault();
  }

  @Override
  public int retrieveValue(int x, int y) {
    // Without a color model every pixel reads as 0.
    if (fColorModel == null) {
      return 0;
    }
    return fColorModel.getRGB( delegate.retrieveValue(x, y)&colorMask );
  }

  @Override
  public Image createImage() {
    return delegate.createImage();
  }

  @Override
  public Image createImage(ColorModel aColorModelToApply) {
    return delegate.createImage(aColorModelToApply);
  }

  @Override
  public Image createImage(int x, int y, int width, int height) {
    return delegate.createImage(x, y, width, height);
  }

  @Override
  public Image createImage(int x, int y, int width, int height, ColorModel aColorModelToApply) {
    return delegate.createImage(x, y, width, height, aColorModelToApply);
  }

  // interface Disposable

  @Override
  public void dispose() {
    if (delegate instanceof Disposable) {
      ((Disposable) delegate).dispose();
    }
  }
}
