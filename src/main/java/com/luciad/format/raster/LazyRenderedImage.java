/*
 * Presents a RenderedImage whose data is loaded from a location by an ImageLoader only when it is
 * first needed. Every interface method forwards to resolveImage, which holds the loaded image only
 * through a weak reference. The garbage collector may therefore drop the image, and the next call
 * loads it again from the same location through the same loader.
 */
package com.luciad.format.raster;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Vector;

class LazyRenderedImage implements RenderedImage {

  private final String location;
  private final ImageLoader loader;
  /**
   * Null until the first access; after that a weak reference that the garbage collector may clear
   * at any time.
   */
  private Reference<RenderedImage> imageRef;

  public LazyRenderedImage( String location, ImageLoader loader ) {
    this.location = location;
    this.loader = loader;
  }

  public Vector getSources() {
    return resolveImage().getSources();
  }

  public Object getProperty( String name ) {
    return resolveImage().getProperty( name );
  }

  public String[] getPropertyNames() {
    return resolveImage().getPropertyNames();
  }

  public ColorModel getColorModel() {
    return resolveImage().getColorModel();
  }

  public SampleModel getSampleModel() {
    return resolveImage().getSampleModel();
  }

  public int getWidth() {
    return resolveImage().getWidth();
  }

  public int getHeight() {
    return resolveImage().getHeight();
  }

  public int getMinX() {
    return resolveImage().getMinX();
  }

  public int getMinY() {
    return resolveImage().getMinY();
  }

  public int getNumXTiles() {
    return resolveImage().getNumXTiles();
  }

  public int getNumYTiles() {
    return resolveImage().getNumYTiles();
  }

  public int getMinTileX() {
    return resolveImage().getMinTileX();
  }

  public int getMinTileY() {
    return resolveImage().getMinTileY();
  }

  public int getTileWidth() {
    return resolveImage().getTileWidth();
  }

  public int getTileHeight() {
    return resolveImage().getTileHeight();
  }

  public int getTileGridXOffset() {
    return resolveImage().getTileGridXOffset();
  }

  public int getTileGridYOffset() {
    return resolveImage().getTileGridYOffset();
  }

  public Raster getTile( int tileX, int tileY ) {
    return resolveImage().getTile( tileX, tileY );
  }

  public Raster getData() {
    return resolveImage().getData();
  }

  public Raster getData( Rectangle rect ) {
    return resolveImage().getData( rect );
  }

  public WritableRaster copyData( WritableRaster raster ) {
    return resolveImage().copyData( raster );
  }

  /**
   * Reuses the image while the weak reference still holds it, and otherwise calls the loader. A
   * failed load is swallowed and stored as an empty reference, so the next call tries loading
   * again instead of remembering the failure.
   */
  private RenderedImage resolveImage() {
    RenderedImage result = (imageRef != null) ? imageRef.get() : null;
    if (result == null) {
      try {
        result = loader.loadImage(location);
      }
      catch ( IOException e ) {
        // ignore - we just register a null-reference as image
      }

      // Even a null result is wrapped, so imageRef stays non-null; get() then yields null and
      // triggers another load on the next call.
      imageRef = new WeakReference<RenderedImage>(result);
    }
    return result;
  }
}
