/*
 * Tiled counterpart of ColorMappedRaster: wraps a raster level so every value it returns is a
 * 32-bit ARGB value mapped through a chosen color model. Tile geometry, bounds, caching and both
 * setters pass straight to the delegate, while retrieveTile wraps each delegate tile in a
 * ColorMappedRaster with the same color model. Disposal is forwarded when the delegate is
 * disposable.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.Disposable;

import java.awt.image.ColorModel;

/**
 * Raster wrapper implementing a color mapping to the wrapped raster's
 * components.
 */
class ColorMappedTiledRaster implements RasterLevel, Disposable {

  private RasterLevel delegate;
  private ColorModel fColorModel;
  private int colorMask;

  public ColorMappedTiledRaster(RasterLevel aDelegate) {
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
  public ColorMappedTiledRaster(RasterLevel aDelegate,
                                ColorModel aColorModelToApply) {
    this.delegate = aDelegate;
    // The color model must be non-null here, since its pixel size is read; an 8-bit model gives
    // mask 255.
    this.fColorModel = aColorModelToApply;

    // Store the applied color model's mask
    this.colorMask = (1 << fColorModel.getPixelSize()) - 1;
  }

  // interface RasterLevel
  @Override
  public double getTileWidth() {
    return delegate.getTileWidth();
  }

  @Override
  public double getTileHeight() {
    return delegate.getTileHeight();
  }

  @Override
  public int getTileRowCount() {
    return delegate.getTileRowCount();
  }

  @Override
  public int getTileColumnCount() {
    return delegate.getTileColumnCount();
  }

  @Override
  public double getPixelDensity() {
    return delegate.getPixelDensity();
  }

  @Override
  public int getType() {
    return 2;
  }

  @Override
  public int getPixelSize() {
    return 32;
  }

  @Override
  public int getDefaultValue() {
    // Returns 0, the value retrieveValue gives for default pixels outside the bounds;
    // setDefaultValue still changes only the delegate's default.
    return 0;
  }

  @Override
  public void setDefaultValue(int aDefaultValue) {
    delegate.setDefaultValue(aDefaultValue);
  }

  @Override
  public Tile retrieveTile(int aColumn, int aRow) {
    return new ColorMappedRaster(delegate.retrieveTile(aColumn, aRow), fColorModel);
  }

  @Override
  public int retrieveValue(double aScreenX, double aScreenY) {
    // A pixel maps to 0 only when it both equals the delegate's default and lies outside its
    // bounds; default values inside the bounds still go through the color model. Example: with
    // default 0, a 0 outside the bounds returns 0, but inside returns getRGB(0).
    int val = delegate.retrieveValue(aScreenX, aScreenY);
    // apply colormap if not default value or inside bounds
    if (val == delegate.getDefaultValue() && !delegate.getBounds().contains2D(aScreenX, aScreenY)) {
      return 0;
    }
    return fColorModel.getRGB(val & colorMask);
  }

  @Override
  public ColorModel getColorModel() {
    return ColorModel.getRGBdefault();
  }

  @Override
  public void setColorModel(ColorModel aColorModel) {
    // Changes the delegate's color model, not the one this wrapper maps through, which stays
    // fixed.
    delegate.setColorModel(aColorModel);
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    delegate.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return delegate.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return delegate.removeCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    delegate.clearCache();
  }

  // interface Disposable

  @Override
  public void dispose() {
    if (delegate instanceof Disposable) {
      ((Disposable) delegate).dispose();
    }
  }
}
