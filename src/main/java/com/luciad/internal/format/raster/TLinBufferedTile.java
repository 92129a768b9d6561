package com.luciad.internal.format.raster;

import com.luciad.format.raster.ILcdTileDecoder;
import com.luciad.format.raster.TLcdBufferedTile;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.ColorModel;
import java.io.Closeable;
import java.io.IOException;

/**
 * A buffered tile that can close its {@link ILcdTileDecoder} when it is disposed.
 */
public class TLinBufferedTile
    extends TLcdBufferedTile {

  /**
   * Instances log under the TLcdBufferedTile category.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdBufferedTile.class );

  /**
   * Defaults to true, so a disposed tile closes its decoder unless a caller opts out.
   */
  private boolean closeTileDecoderOnDispose = true;

  /**
   * Creates a new buffered tile.
   *
   * @param aFileName         the name of the file the tile is loaded from
   * @param aImageIndex       the index of the image in the file
   * @param aWidth            the width in pixels of the tile
   * @param aHeight           the height in pixels of the tile
   * @param aSubTileWidth     the width in pixels of the sub-tiles
   * @param aSubTileHeight    the height in pixels of the sub-tiles
   * @param aDecoder          the tile decoder
   * @param aBuffer           the buffer
   * @param aPixelSize        the pixel size
   * @param aDefaultValue     the default pixel value
   * @param aColorModel       color model for this tile
   */
  public TLinBufferedTile( String aFileName, int aImageIndex, int aWidth, int aHeight, int aSubTileWidth, int aSubTileHeight,
                           ILcdTileDecoder aDecoder, ILcdBuffer aBuffer, int aPixelSize, int aDefaultValue,
                           ColorModel aColorModel ) {
    super( aFileName, aImageIndex, aWidth, aHeight, aSubTileWidth, aSubTileHeight, aDecoder, aBuffer, aPixelSize, aDefaultValue, aColorModel );
  }

  /**
   * Returns whether the {@link ILcdTileDecoder} should be closed when the
   * {@link #dispose()} method of this tile is called. The default value is {@code true}.
   *
   * @return whether the {@link ILcdTileDecoder} should be closed when the
   *         {@link #dispose()} method of this tile is called.
   */
  public boolean isCloseTileDecoderOnDispose() {
    return closeTileDecoderOnDispose;
  }

  /**
   * Sets whether the {@link ILcdTileDecoder} should be closed when the
   * {@link #dispose()} method of this tile is called.
   *
   * @param aCloseTileDecoderOnDispose whether the {@link ILcdTileDecoder} should be closed when the
   *         {@link #dispose()} method of this tile is called.
   */
  public void setCloseTileDecoderOnDispose( boolean aCloseTileDecoderOnDispose ) {
    closeTileDecoderOnDispose = aCloseTileDecoderOnDispose;
  }

  /**
   * The decoder is closed only after the superclass has disposed the tile. Decoders that are not
   * Closeable are left alone.
   */
  @Override
  public synchronized void dispose() {
    super.dispose();
    if ( closeTileDecoderOnDispose ) {
      ILcdTileDecoder tileDecoder = getTileDecoder();
      if ( tileDecoder instanceof Closeable ) {
        try {
          ( (Closeable) tileDecoder ).close();
        } catch ( IOException e ) {
          // A failed close is swallowed, so dispose never throws; the error is visible only at
          // debug level.
          if ( sLogger.isDebugEnabled() ) {
            sLogger.debug( "Error while closing tile decoder: " + tileDecoder, e );
          }
        }
      }
    }
  }

}
