package com.luciad.format.raster;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Basics of an <code>ILcdTileDecoder</code>.
 */
public abstract class ALcdTileDecoder implements ILcdTileDecoder, ILcdInputStreamFactoryCapable {

  /**
   * Not final, because the trace setters replace the logger with a filtered one; the change
   * applies to all instances.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdTileDecoder.class.getName() );

  /**
   * Sets if tracing is on.
   * @param aClassTraceOn  true if tracing on, false otherwise.
   * @see #setTraceOn
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Sets if tracing is on.
   * @param aTraceOn true if tracing on, false otherwise
   * @see #setClassTraceOn
   */
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns a boolean indicating whether tracing is on.
   * @return true if tracing is on, false otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Creates a new instance.
   */
  public ALcdTileDecoder() {
    // Starts with a default factory; setInputStreamFactory may replace it with any factory,
    // including null.
    inputStreamFactory = new TLcdInputStreamFactory();
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public ILcdTileInfo readTile( String aFileName, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aRowIndex, int aColumnIndex, ILcdBuffer aBuffer ) throws TLcdCodecException {
    // The stream is closed in finally even when decoding fails. IOExceptions from opening or
    // closing are wrapped in TLcdCodecException.
    try {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Opening file [" + aFileName + "]" );
      }

      InputStream inputStream = inputStreamFactory.createInputStream( aFileName );
      try {
        return readTileFromStream( inputStream, aImageIndex, aSubTileWidth, aSubTileHeight, aRowIndex, aColumnIndex, aBuffer );
      } finally {
        inputStream.close();
      }
    } catch ( IOException ex ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Could not open file [" + aFileName + "]" );
      }
      throw new TLcdCodecException( ex.getMessage(), ex );
    }
  }

  @Override
  public ILcdTileInfo readTile( URL aURL, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aRowIndex, int aColumnIndex, ILcdBuffer aBuffer ) throws TLcdCodecException {
    try {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Opening URL [" + aURL + "]" );
      }

      // URL streams are buffered here, while streams from the factory are used as returned.
      InputStream inputStream = new BufferedInputStream( aURL.openStream() );
      try {
        ILcdTileInfo info = readTileFromStream( inputStream, aImageIndex, aSubTileWidth, aSubTileHeight, aRowIndex, aColumnIndex, aBuffer );
        // The URL is stored on the returned info, so readTileFromStream must not return null on
        // this path.
        info.setURL( aURL );
        return info;
      } finally {
        inputStream.close();
      }
    } catch ( IOException ex ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Could not open URL [" + aURL + "]" );
      }

      throw new TLcdCodecException( ex.getMessage(), ex );
    }
  }

  /**
   * The method that will actually read the image from the stream.
   * After the read the stream will be closed and all necessary post-processing
   * will be done.
   *
   * @param aStream          The stream from which the image will be read.
   * @param aImageIndex      The index of the image in the file.
   * @param aSubTileWidth    The width of a subtile.
   * @param aSubTileHeight   The height of a subtile.
   * @param aRowIndex        The index of the requested subtile.
   * @param aColumnIndex     The index of the requested subtile.
   * @param aBuffer          The buffer in which the image will be read.
   *                         If null, a new Buffer will be allocated.
   * @return An object containing the read ILcdBuffer, if aBuffer is null, or an ILcdBuffer if not. The other objects in it are the same.
   * @throws TLcdCodecException when a number of errors occurs.
   */
  protected abstract ILcdTileInfo readTileFromStream( InputStream aStream,
                                                      int aImageIndex,
                                                      int aSubTileWidth,
                                                      int aSubTileHeight,
                                                      int aRowIndex,
                                                      int aColumnIndex,
                                                      ILcdBuffer aBuffer ) throws TLcdCodecException;

}
