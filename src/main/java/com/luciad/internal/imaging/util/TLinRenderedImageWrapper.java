/*
 * Implements RenderedImage by forwarding each call to one wrapped image, so the wrapper reports
 * exactly that image's layout, properties, tiles and pixel data. Equality and hash code also come
 * from the wrapped image, so two wrappers around equal images are equal and hash alike.
 */
package com.luciad.internal.imaging.util;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public class TLinRenderedImageWrapper implements RenderedImage {
  /**
   * Must not be null: every method, including hashCode, dereferences it.
   */
  private final RenderedImage delegate;

  public TLinRenderedImageWrapper(RenderedImage aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public Vector<RenderedImage> getSources() {
    return delegate.getSources();
  }

  @Override
  public Object getProperty(String name) {
    return delegate.getProperty(name);
  }

  @Override
  public String[] getPropertyNames() {
    return delegate.getPropertyNames();
  }

  @Override
  public ColorModel getColorModel() {
    return delegate.getColorModel();
  }

  @Override
  public SampleModel getSampleModel() {
    return delegate.getSampleModel();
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
  public int getMinX() {
    return delegate.getMinX();
  }

  @Override
  public int getMinY() {
    return delegate.getMinY();
  }

  @Override
  public int getNumXTiles() {
    return delegate.getNumXTiles();
  }

  @Override
  public int getNumYTiles() {
    return delegate.getNumYTiles();
  }

  @Override
  public int getMinTileX() {
    return delegate.getMinTileX();
  }

  @Override
  public int getMinTileY() {
    return delegate.getMinTileY();
  }

  @Override
  public int getTileWidth() {
    return delegate.getTileWidth();
  }

  @Override
  public int getTileHeight() {
    return delegate.getTileHeight();
  }

  @Override
  public int getTileGridXOffset() {
    return delegate.getTileGridXOffset();
  }

  @Override
  public int getTileGridYOffset() {
    return delegate.getTileGridYOffset();
  }

  @Override
  public Raster getTile(int tileX, int tileY) {
    return delegate.getTile(tileX, tileY);
  }

  @Override
  public Raster getData() {
    return delegate.getData();
  }

  @Override
  public Raster getData(Rectangle rect) {
    return delegate.getData(rect);
  }

  @Override
  public WritableRaster copyData(WritableRaster raster) {
    return delegate.copyData(raster);
  }

  /**
   * A wrapper never equals a plain image that is not a wrapper, even the one it wraps; only
   * another wrapper with an equal wrapped image matches.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof TLinRenderedImageWrapper))
      return false;

    TLinRenderedImageWrapper that = (TLinRenderedImageWrapper) o;

    if (!delegate.equals(that.delegate))
      return false;

    return true;
  }

  /**
   * Consistent with equals: wrappers with equal wrapped images get that image's hash code, which
   * keeps them usable as hash keys.
   */
  @Override
  public int hashCode() {
    return delegate.hashCode();
  }
}
