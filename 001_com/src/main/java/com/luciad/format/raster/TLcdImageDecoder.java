package com.luciad.format.raster;

import com.luciad.io.TLcdIOUtil;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Decodes a generic image file format using the standard Toolkit.
 *
 * <p>Decodes any generic image format supported by the <code>Toolkit</code>
 * into <code>ILcdTileInfo</code> instances.</p>
 */
public class TLcdImageDecoder implements ILcdTileDecoder, java.awt.image.ImageObserver {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdImageDecoder.class.getName() );

  /**
   * Set by imageUpdate when the Toolkit reports the width or height. Each decodeImage call resets
   * them, and imageUpdate stops observing once both are true.
   */
  private boolean widthKnown;
  private boolean heightKnown;

  /**
   * Utility object for file names and URL handling.
   */
  TLcdIOUtil fIOUtil = new TLcdIOUtil();

  /**
   * Reads a tile from a file name.
   *
   * @param aFileName the name of the file that must be decoded.
   * @param aImageIndex the index of the image to be read from the file.
   * @param aTileWidth the sub tile width in pixels or <= 0 for no sub tiling.
   * @param aTileHeight the sub tile height in pixels or <= 0 for no sub tiling.
   * @param aTileYIndex the sub tile row number to decode (if aTileHeight > 0).
   * @param aTileXIndex the sub tile column number to decode (if aTileWidth > 0).
   * @param aRasterBuffer the container in which the tile data should be returned.
   */
  @Override
  public synchronized ILcdTileInfo readTile( String aFileName,
                                int aImageIndex,
                                int aTileWidth,
                                int aTileHeight,
                                int aTileYIndex,
                                int aTileXIndex,
                                ILcdBuffer aRasterBuffer ) throws TLcdCodecException {

    // The shared helper is reconfigured on every call, so getFileName and getURL below describe
    // only this source.
    fIOUtil.setSourceName( aFileName );

    String file_name = fIOUtil.getFileName();
    // A null file name means the source is treated as a URL.
    if ( file_name != null ) /* This is a file name */ {
      File file = new File( fIOUtil.getFileName() );
      if ( file.exists() ) {
        return readFile( file, aImageIndex, aTileWidth, aTileHeight, aTileYIndex, aTileXIndex, aRasterBuffer );
      }
      else {
        throw new TLcdCodecException( "File " + file_name + " does not exist !" );
      }
    }
    else /* This is an URL link */ {
      URL url = fIOUtil.getURL();
      try {
        URLConnection connection = url.openConnection();
        // setDefaultUseCaches changes the default for every URLConnection created afterwards, not
        // only for this one.
        connection.setDefaultUseCaches( true );
        return readTile( url, aImageIndex, aTileWidth, aTileHeight, aTileYIndex, aTileXIndex, aRasterBuffer );
      }
      catch ( IOException e ) {
        throw new TLcdCodecException( "URL connection " + url + " cannot be opened !", e );
      }
    }
  }

  /**
   * Reads a tile from an <code>URL</code>.
   *
   * @param aURL the URL of the file that must be decoded.
   * @param aImageIndex the index of the image to be read from the file.
   * @param aTileWidth the sub tile width in pixels or <= 0 for no sub tiling.
   * @param aTileHeight the sub tile height in pixels or <= 0 for no sub tiling.
   * @param aTileRowIdx the sub tile row number to decode (if aTileHeight > 0).
   * @param aTileColIdx the sub tile column number to decode (if aTileWidth > 0).
   * @param aRasterBuffer the container in which the tile data should be returned.
   */
  @Override
  public ILcdTileInfo readTile( URL aURL,
                                int aImageIndex,
                                int aTileWidth,
                                int aTileHeight,
                                int aTileRowIdx,
                                int aTileColIdx,
                                ILcdBuffer aRasterBuffer ) throws TLcdCodecException {

    // Toolkit.getImage loads asynchronously, and the Toolkit may return the same Image for the
    // same URL. decodeImage blocks until the size and pixels are available.
    Image image = Toolkit.getDefaultToolkit().getImage( aURL );
    ILcdTileInfo td = decodeImage( image, aTileWidth, aTileHeight,
                                   aTileRowIdx, aTileColIdx, aRasterBuffer );
    td.setURL( aURL );
    return td;
  }

  /**
   * Calls decodeImage()
   */
  private synchronized ILcdTileInfo readFile( File aFile,
                                              int aImageIndex,
                                              int aTileWidth,
                                              int aTileHeight,
                                              int aTileRowIdx,
                                              int aTileColIdx,
                                              ILcdBuffer aRasterBuffer ) throws TLcdCodecException {

    // The path-string overload lets the Toolkit return a cached Image for a path it has already
    // seen.
    Image image = Toolkit.getDefaultToolkit().getImage( aFile.getPath() );

    ILcdTileInfo td = decodeImage( image, aTileWidth, aTileHeight,
                                   aTileRowIdx, aTileColIdx, aRasterBuffer );
    return td;
  }

  /**
   * Decodes an image into a buffer
   *
   * @param aImage the image to be decoded.
   * @param aTileWidth the width of the tile to be returned.
   * @param aTileHeight the height of the tile to be returned.
   * @param aTileRowIdx the row of the tile to be returned.
   * @param aTileColIdx the column of the tile to be returned.
   * @param aRasterBuffer the buffer in which to return the data.
   */
  private synchronized ILcdTileInfo decodeImage( Image aImage,
                                                 int aTileWidth,
                                                 int aTileHeight,
                                                 int aTileRowIdx,
                                                 int aTileColIdx,
                                                 ILcdBuffer aRasterBuffer ) throws TLcdCodecException {

    try {
      // The method is synchronized so that wait() holds this monitor. imageUpdate is also
      // synchronized, so it can notifyAll and wake this thread.
      widthKnown = heightKnown = false;
      int width, height;
      // getWidth returns -1 until the size is known and registers this as the observer. The value
      // is read again after every wake-up, so a spurious or unrelated notify only costs another
      // loop.
      while ( ( width = aImage.getWidth( this ) ) == -1 ) {
        checkImageFailed( aImage );
        wait();
      }
      while ( ( height = aImage.getHeight( this ) ) == -1 ) {
        checkImageFailed( aImage );
        wait();
      }

      // Calculate tile size.
      if ( aTileWidth <= 0 || aTileWidth > width ) {
        // A width of 0 or less, or one larger than the image, gives a single tile covering the
        // full width.
        aTileWidth = width;
      }
      int tile_width = aTileWidth;

      if ( aTileHeight <= 0 || aTileHeight > height ) {
        aTileHeight = height;
      }
      int tile_height = aTileHeight;

      // Read the pixels.
      int data_size = aTileWidth * aTileHeight;
      int[] intvalues = new int[ data_size ];
      // This is the upper-left pixel of the requested tile. For example, 256-pixel tiles at column
      // 2, row 1 start at (512, 256).
      int ulx = aTileColIdx * aTileWidth, uly = aTileRowIdx * aTileHeight;
      // The scan size equals the tile width, so rows are packed into intvalues without gaps.
      PixelGrabber pg = new PixelGrabber(
              aImage, ulx, uly, tile_width, tile_height,
              intvalues, 0, aTileWidth );
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Start grabbing pixels..." );
      }
      do {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "  Start trying... (status = " + pg.getStatus() + ")" );
        }
        // grabPixels returns false when grabbing was aborted or failed. Otherwise the loop repeats
        // until ALLBITS reports complete pixel data, or FRAMEBITS a complete frame of an animation.
        if ( !pg.grabPixels() ) {
          throw new TLcdCodecException( "Can't access image pixels." );
        }
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "  Done trying (status = " + pg.getStatus() + ")" );
        }
      }
      while ( ( pg.getStatus() & ( ImageObserver.ALLBITS | ImageObserver.FRAMEBITS ) ) == 0 );

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Done grabbing pixels" );
      }

      // Each pixel takes four bytes, one per ARGB component of the default RGB color model.
      ILcdBufferSegment buffer_segment =
              aRasterBuffer.allocateBufferSegment( data_size * 4 );
      int offset = buffer_segment.getOffset();
      byte[] values = buffer_segment.getBuffer().getByte();
      for ( int i = 0; i < data_size; ++i ) {
        int intvalue = intvalues[i];
        // Bytes are written big-endian, alpha first: 0x80FF0000 becomes 0x80, 0xFF, 0x00, 0x00.
        values[ offset++ ] = (byte) ( intvalue >>> 24 );
        values[ offset++ ] = (byte) ( intvalue >>> 16 );
        values[ offset++ ] = (byte) ( intvalue >>>  8 );
        values[ offset++ ] = (byte) ( intvalue        );
      }

      // The full image size is recorded here, not the tile size.
      ILcdTileInfo td = new TLcdTileInfo(
              width, height,                                  // Image width, height
              2,                                              // Bands
              4 * Byte.SIZE,                                  // BandMask (bits per band)
              0,                                              // Interleaving
              false,                                          // Alpha premultiplied
              ColorModel.getRGBdefault(),                     // ColorModel
              buffer_segment                                  // Data
      );
      return td;
    }
    catch ( InterruptedException ex ) {
      // An interrupt during wait() or grabPixels ends decoding as a codec failure.
      throw new TLcdCodecException( ex.getMessage(), ex );
    }
  }

  /**
   * This method is taken from java.awt.image.ImageObserver
   */
  @Override
  public synchronized boolean imageUpdate( Image img, int infoflags,
                                           int x, int y,
                                           int width, int height ) {
    if ( ( infoflags & ( ImageObserver.ERROR | ImageObserver.ABORT ) ) != 0 ) {
      notifyAll();
      return false;
    }
    if ( ( infoflags & ImageObserver.WIDTH ) != 0 ) {
      widthKnown = true;
      notifyAll();
    }
    if ( ( infoflags & ImageObserver.HEIGHT ) != 0 ) {
      heightKnown = true;
      notifyAll();
    }
    // Returning false tells the Toolkit that no further updates are needed once both dimensions
    // are known.
    return !widthKnown || !heightKnown;
  }

  private static void checkImageFailed( Image aImage ) throws TLcdCodecException {
    int status = Toolkit.getDefaultToolkit().checkImage( aImage, -1, -1, null );
    if ( ( status & ( ImageObserver.ERROR | ImageObserver.ABORT ) ) != 0 ) {
      throw new TLcdCodecException( "Can't load image." );
    }
  }
}
