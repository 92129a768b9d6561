/*
 * A RenderedImage that forwards every call, tile and raster access included, to the image it was
 * built with, adding no state or behaviour of its own. Two wrappers are equal, and hash alike,
 * exactly when their wrapped images are equal, so a wrapper can stand in for its image as a map or
 * cache key.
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
   * The wrapped image; every RenderedImage method returns this image's answer unchanged.
   */
  private final RenderedImage delegate;

  public TLinRenderedImageWrapper( RenderedImage aDelegate ) {
    delegate = aDelegate;
  }

  public Vector<RenderedImage> getSources() {
    return delegate.getSources();
  }

  public Object getProperty( String name ) {
    return delegate.getProperty( name );
  }

  public String[] getPropertyNames() {
    return delegate.getPropertyNames();
  }

  public ColorModel getColorModel() {
    return delegate.getColorModel();
  }

  public SampleModel getSampleModel() {
    return delegate.getSampleModel();
  }

  public int getWidth() {
    return delegate.getWidth();
  }

  public int getHeight() {
    return delegate.getHeight();
  }

  public int getMinX() {
    return delegate.getMinX();
  }

  public int getMinY() {
    return delegate.getMinY();
  }

  public int getNumXTiles() {
    return delegate.getNumXTiles();
  }

  public int getNumYTiles() {
    return delegate.getNumYTiles();
  }

  public int getMinTileX() {
    return delegate.getMinTileX();
  }

  public int getMinTileY() {
    return delegate.getMinTileY();
  }

  public int getTileWidth() {
    return delegate.getTileWidth();
  }

  public int getTileHeight() {
    return delegate.getTileHeight();
  }

  public int getTileGridXOffset() {
    return delegate.getTileGridXOffset();
  }

  public int getTileGridYOffset() {
    return delegate.getTileGridYOffset();
  }

  public Raster getTile( int tileX, int tileY ) {
    return delegate.getTile( tileX, tileY );
  }

  public Raster getData() {
    return delegate.getData();
  }

  public Raster getData( Rectangle rect ) {
    return delegate.getData( rect );
  }

  public WritableRaster copyData( WritableRaster raster ) {
    return delegate.copyData( raster );
  }

  /**
   * Equality is decided by the wrapped image's own equals. A wrapper is never equal to the bare
   * delegate, because the instanceof check rejects any object that is not a wrapper.
   */
  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( !( o instanceof TLinRenderedImageWrapper ) ) {
      return false;
    }

    TLinRenderedImageWrapper that = (TLinRenderedImageWrapper) o;

    if ( !delegate.equals( that.delegate ) ) {
      return false;
    }

    return true;
  }

  /**
   * Uses the delegate's hash, which keeps hashCode consistent with equals above.
   */
  @Override
  public int hashCode() {
    return delegate.hashCode();
  }
}
