/*
 * Decodes a whole image or one sub-tile of it, from a local file or a URL, into 32-bit pixels
 * through the AWT Toolkit. readTile(String) uses TLcdIOUtil to pick the file or URL path, and both
 * paths load an Image and pass it to grabTile. grabTile blocks until the image size is known,
 * waking on notifications from imageUpdate, because this decoder is its own ImageObserver. It then
 * copies the requested sub-tile with a PixelGrabber into a buffer segment, four bytes per pixel.
 * The shared flags and the wait/notify handshake rely on grabTile and imageUpdate synchronizing on
 * the same instance.
 */
package com.luciad.format.raster;

import com.luciad.internal.util.logging.TLinFilteredLogger;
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

/**
 * The <code>TLcdImageDecoder</code> is an image decoder capable of decoding
 * width up to 32-bit images from file. It is based on the capabilities of the
 * platform's imaging libary.
 */
public class TLcdImageDecoder implements ILcdTileDecoder, java.awt.image.ImageObserver {

  /**
   * Static, so both trace setters replace the logger that every instance uses.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdImageDecoder.class.getName());
  /**
   * Set by imageUpdate once the width or height is reported; grabTile clears them before each
   * load.
   */
  private boolean widthReady, heightReady;
  /**
   * Reused across calls; readTile(String) changes its source name, so that method is synchronized.
   */
  TLcdIOUtil fIOUtil = new TLcdIOUtil();

  /**
   * Enables or disables all tracing for all TLcdImageDecoders.
   * @param aClassTraceOn true to enable tracing, false to disable it
   **/
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Enables or disables all tracing for this TLcdImageDecoder.
   * @param aTraceOn true to enable tracing, false to disable it
   **/
  public void setTraceOn( boolean aTraceOn ) {
    // Replaces the shared static logger, so the setting is seen by every instance.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns true if this TLcdImageDecoder and the TLcdImageDecoder class both are
   * tracing, false otherwise.
   * @return true if this TLcdImageDecoder and the TLcdImageDecoder class both are
   * tracing, false otherwise.
   **/
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Implemented to comply with the <code>ILcdTileDecoder</code> interface.
   * @param aFileName refers to a file from which the image will be read.
   * @param aImageIndex only relevant for multi-paged images, i.e. for most
   * images, this value will be 0 .
   * @param aSubTileWidth the bounding box contains a hint of the size of the
   * sub-tiles that the caller plans to use to organize the image. This can
   * be used by the decoder to avoid having to extract the same sub-tile more
   * than once when decoding having to decode the same tile more than once.
   * @param aSubTileHeight see subTileWidth.
   * @param aRowIndex retrieve the nth sub-tile of the given tile, counted
   * from top to bottom
   * @param aColumnIndex retrieve the nth sub-tile of the given tile, counted
   * from left to right
   * @param aBuffer a buffer from which a buffer segment for the resulting pixel values
   * will be queried
   * @throws TLcdCodecException in case of errors during the reading of the file
   */
  @Override
  public synchronized ILcdTileInfo readTile( String aFileName,
                                int aImageIndex,
                                int aSubTileWidth,
                                int aSubTileHeight,
                                int aRowIndex,
                                int aColumnIndex,
                                ILcdBuffer aBuffer ) throws TLcdCodecException {

    // The source name is resolved into either a file name or a URL; a file name takes precedence,
    // and the URL is used only when there is none.
    fIOUtil.setSourceName( aFileName );
    String file_name = fIOUtil.getFileName();
    if ( file_name != null ) {
      File file = new File( fIOUtil.getFileName() );
      if (file.exists()) {
        return readTileFromFile( file, aImageIndex, aSubTileWidth, aSubTileHeight, aRowIndex, aColumnIndex, aBuffer );
      }
      else {
        throw new TLcdCodecException( "File " + file_name + " does not exist !" );
      }
    }
    else {
      URL url = fIOUtil.getURL();
      try {
        // Opening the connection here makes an unreachable URL fail as a codec exception before
        // loading starts. setDefaultUseCaches changes the default for later URL connections, not
        // just this one.
        url.openConnection().setDefaultUseCaches( true );
        return readTile( url, aImageIndex, aSubTileWidth, aSubTileHeight, aRowIndex,
                         aColumnIndex, aBuffer );
      }
      catch ( IOException e ) {
        throw new TLcdCodecException( "URL connection " + url + " cannot be opened !", e );
      }
    }
  }

  /**
   * Implemented to comply with the <code>ILcdTileDecoder</code> interface.
   * @param aURL refers to a file from which the image will be read.
   * @param aImageIndex only relevant for multi-paged images, i.e. for most
   * images, this value will be 0 .
   * @param aSubTileWidth the bounding box contains a hint of the size of the
   * sub-tiles that the caller plans to use to organize the image. This can
   * be used by the decoder to avoid having to extract the same sub-tile more
   * than once when decoding having to decode the same tile more than once.
   * @param aSubTileHeight see subTileWidth.
   * @param aRowIndex retrieve the nth sub-tile of the given tile, counted
   * from top to bottom
   * @param aColumnIndex retrieve the nth sub-tile of the given tile, counted
   * from left to right
   * @param aBuffer a buffer from which a buffer segment for the resulting pixel values
   * will be queried
   * @throws TLcdCodecException in case of errors during the reading of the file
   */
  @Override
  public ILcdTileInfo readTile( URL aURL, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aRowIndex, int aColumnIndex, ILcdBuffer aBuffer ) throws TLcdCodecException {
    // Not synchronized itself, but grabTile is, so pixel grabbing for one decoder runs one call at
    // a time.
    Image image = Toolkit.getDefaultToolkit().getImage( aURL );
    ILcdTileInfo td = grabTile( image, aSubTileWidth, aSubTileHeight, aRowIndex, aColumnIndex, aBuffer );
    td.setURL( aURL );
    return td;
  }

  private synchronized ILcdTileInfo readTileFromFile( File aFile, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aRowIndex, int aColumnIndex, ILcdBuffer aB ) throws TLcdCodecException {
    Image image = Toolkit.getDefaultToolkit().getImage( aFile.getPath() );
    ILcdTileInfo td = grabTile( image, aSubTileWidth, aSubTileHeight, aRowIndex, aColumnIndex, aB );
    return td;
  }

  private synchronized ILcdTileInfo grabTile( Image aImage, int aSubTileWidth, int aSubTileHeight, int aRowIndex, int aColumnIndex, ILcdBuffer aB ) throws TLcdCodecException {
    try {
      widthReady = false;
      heightReady = false;
      int width;
      // getWidth returns -1 until the size is known. The load status is checked before each wait
      // so a failed image throws instead of waiting forever, and wait releases the monitor so
      // imageUpdate can run and notify.
      while ( ( width = aImage.getWidth( this ) ) == -1 ) {
          checkImageFailed( aImage );
          wait();
      }
      int height;
      while ( ( height = aImage.getHeight( this ) ) == -1 ) {
          checkImageFailed( aImage );
          wait();
      }
      // A non-positive or oversized sub-tile size falls back to the full image dimension, so the
      // whole image becomes a single tile.
      if ( aSubTileWidth <= 0 || aSubTileWidth > width ) {
          aSubTileWidth = width;
      }
      int sub_tile_width = aSubTileWidth;
      if ( aSubTileHeight <= 0 || aSubTileHeight > height ) {
          aSubTileHeight = height;
      }
      int sub_tile_height = aSubTileHeight;

      // Return RGB pixel ints from the image at the given location.
      int count = aSubTileWidth * aSubTileHeight;
      int intvalues[] = new int[count];
      // Tile origin in pixels; for example 256 x 256 sub-tiles at row 1, column 2 start at x 512,
      // y 256.
      int ulx = aColumnIndex * aSubTileWidth;
      int uly = aRowIndex * aSubTileHeight;
      // Scan width equals the sub-tile width, so rows sit back to back in intvalues.
      PixelGrabber grabber = new PixelGrabber( aImage, ulx, uly, sub_tile_width, sub_tile_height, intvalues, 0, aSubTileWidth );
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Start grabbing pixels...");
      }
      for (;;) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Start trying... (status = " + grabber.getStatus() + ")");
        }
        // grabPixels returns false when grabbing is aborted or fails, and the call is turned into
        // a codec exception.
        if ( !grabber.grabPixels() ) {
          throw new TLcdCodecException( "Can't access image pixels." );
        }
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("  Done trying (status = " + grabber.getStatus() + ")");
        }

        // Loops until the grabber reports either a complete image or a complete frame.
        if ((grabber.getStatus() & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0) {
          break;
        }
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Done grabbing pixels");
      }

      // Four bytes per pixel. Each int is written high byte first, so 0x80FF0000 becomes 0x80,
      // 0xFF, 0x00, 0x00, in the alpha, red, green, blue order of the default RGB model.
      ILcdBufferSegment buffer_segment = aB.allocateBufferSegment( 4 * count );
      int offset = buffer_segment.getOffset();
      byte[] values = buffer_segment.getBuffer().getByte();
      for (int i = 0; i < count; i ++) {
        int intvalue = intvalues[i];
        values[offset++] = (byte) (intvalue >>> 24);
        values[offset++] = (byte) (intvalue >>> 16);
        values[offset++] = (byte) (intvalue >>> 8);
        values[offset++] = (byte) intvalue;
      }

      ILcdTileInfo td = new TLcdTileInfo( width, height, 2, 32, 0, false, ColorModel.getRGBdefault(), buffer_segment );
      return td;
    }
    catch ( InterruptedException ex ) {
      // Interruption while waiting for the size or grabbing the pixels is reported as a codec
      // exception.
      throw new TLcdCodecException(ex.getMessage(), ex);
    }
  }

  /**
   * This method is a callback used by Java to notify the receiver when certain infos become available.
   */
  @Override
  public synchronized boolean imageUpdate( Image img, int infoflags, int x, int y, int width, int height ) {
    // On error or abort this wakes the waiting grabTile, which then throws through
    // checkImageFailed. Returning false stops further updates.
    if ( ( infoflags & ( ImageObserver.ERROR | ImageObserver.ABORT ) ) != 0 ) {
      notifyAll();
      return false;
    }
    if ( ( infoflags & ImageObserver.WIDTH ) != 0 ) {
      widthReady = true;
      notifyAll();
    }
    if ( ( infoflags & ImageObserver.HEIGHT ) != 0 ) {
      heightReady = true;
      notifyAll();
    }

    // Updates keep coming until both the width and the height have been reported.
    return !( widthReady && heightReady );
  }

  private static void checkImageFailed( Image aImage ) throws TLcdCodecException {
    // Queries the current status flags of the image without registering an observer.
    int status = Toolkit.getDefaultToolkit().checkImage( aImage, -1, -1, null );
    if ( ( status & ( ImageObserver.ERROR | ImageObserver.ABORT ) ) != 0 ) {
      throw new TLcdCodecException( "Can't load image." );
    }
  }
}
