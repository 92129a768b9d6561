/*
 * Turns a tile decoder into an image whose tiles are decoded lazily. The constructor copies size,
 * tile size and models from the decoder's descriptor into the inherited CacheBackedImage fields.
 * getTileImpl allocates a raster at the tile's origin and asks the decoder to fill it. A decode
 * failure is logged rather than thrown, so the raster is still returned.
 */
package com.luciad.internal.imaging.format;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.image.adapter.forward.CacheBackedImage;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Point;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;

/**
 * Image that lazily decodes pixel data from a tile decoder.
 */
public class TLinDecodedRenderedImage extends CacheBackedImage {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdBasicImage.class );

  private final ALinRenderedImageTileDecoder tileDecoder;
  private final TLinDecodedRenderedImageDescriptor descriptor;

  /**
   * Set by the first decode failure so that later failures skip the warning; each failure still
   * reaches the debug log.
   */
  private boolean decodeErrorLogged = false;

  // Owner of this image.  May be null.
  private ALcdBasicImage imageOwner;

  public TLinDecodedRenderedImage( ALinRenderedImageTileDecoder aTileDecoder ) {
    tileDecoder = aTileDecoder;
    descriptor = tileDecoder.getDescriptor();

    width = descriptor.getImageWidth();
    height = descriptor.getImageHeight();
    tileWidth = descriptor.getTileWidth();
    tileHeight = descriptor.getTileHeight();
    colorModel = descriptor.getColorModel();
    sampleModel = descriptor.getSampleModel();
  }

  public void setImageOwner( ALcdBasicImage aImage ) {
    imageOwner = aImage;
  }

  @Override
  protected Raster getTileImpl( int aTileX, int aTileY ) {
    int x0 = aTileX * tileWidth;
    int y0 = aTileY * tileHeight;
    // The raster always has the full tile size and is placed at the tile's origin in image
    // coordinates, so the decoder writes at image positions.
    WritableRaster r = Raster.createWritableRaster( sampleModel.createCompatibleSampleModel( tileWidth, tileHeight ), new Point( x0, y0 ) );

    try {
      // Edge tiles are clipped to the image. With width 1000 and tile width 256, tile column 3
      // starts at x0 = 768 and decodes 1000 - 768 = 232 columns; the rest of the raster stays
      // undecoded.
      int tw = Math.min( tileWidth, width - x0 );
      int th = Math.min( tileHeight, height - y0 );
      tileDecoder.decodePixels( x0, y0, tw, th, r );
    }
    catch ( IOException e ) {
      // The check and set share one lock on this, so tile requests on different threads cannot
      // both emit the warning.
      synchronized ( this ) {
        if ( !decodeErrorLogged ) {
          decodeErrorLogged = true;
          sLogger.warn( "Error while decoding image data from [" + getSourceName() + ", " + descriptor + "]: " + e.getMessage() + " (check debug log for details)" );
        }
      }

      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Error while decoding image data from [" + getSourceName() + ", " + descriptor + "]", e );
      }
    }

    return r;
  }

  protected String getSourceName() {
    return tileDecoder.getSourceName();
  }

  protected TLinDecodedRenderedImageDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public String toString() {
    return "DecodedRenderedImage@" + hashCode() + "{" + getSourceName() + '}';
  }
}
