package com.luciad.format.raster;

import com.luciad.internal.io.InputStreamFactories;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An abstract supertype for image decoders that decode tiles of an image
 * from a file or URL. Subclasses implement the actual decoding from an input stream.
 */
public abstract class ALcdTileDecoder implements ImageDecoder, InputStreamFactoryAware {

  /**
   * This logger is static, so all instances share one logger and one trace setting.
   */
  private static Logger sLogger = LoggerFactory.getLogger( ALcdTileDecoder.class.getName() );

  /**
   * Enables or disables tracing for the complete ALcdTileDecoder class.
   * @param aTraceOn <code>true</code> to enable tracing, <code>false</code> to disable it.
   */
  public static void setClassTraceOn( boolean aTraceOn ) {
    sLogger = LogConfig.withTraceAll( sLogger, aTraceOn );
  }

  /**
   * Enable/disable tracing for this ALcdTileDecoder object.
   * @param aTraceOn <code>true</code> to enable tracing, <code>false</code> to disable it.
   */
  public void setTraceOn( boolean aTraceOn ) {
    // Replaces the shared logger, so a setting made through one instance is the one every instance
    // sees.
    sLogger = LogConfig.withTracedObject( sLogger, this, aTraceOn );
  }

  /**
   * Tells whether tracing is enabled for this ALcdTileDecoder object.
   * @return <code>true</code> if enabled, <code>false</code> otherwise.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Sets the input stream factory used to open files.
   * @param aInputStreamFactory the factory used for retrieving the image bytes
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory=aInputStreamFactory;
  }

  /**
   * Gets the input stream factory used to open files, creating a default one if none was set.
   * @return The factory used for retrieving the image bytes
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    // The default factory is created on first use when none was set, and again after null is set.
    if(inputStreamFactory==null)
      inputStreamFactory=InputStreamFactories.createCompositeFactory();
    return inputStreamFactory;
  }

  @Override
  public DecodedRaster openRaster( String aFileName, int aMinX, int aMinY, int aMaxX, int aMaxY, int aLowResMaxX, Buffer2 aBuffer ) throws ApplicationException {
    try {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Opening file [" + aFileName + "]" );
      }
      // Files are opened through the input stream factory, while URLs below are opened directly.
      InputStream inputStream = getInputStreamFactory().createInputStream(aFileName);
      try {
        return decode(inputStream, aMinX, aMinY, aMaxX, aMaxY, aLowResMaxX, aBuffer);
      }finally {
        // Closed in finally so the stream is released even when decode throws.
        inputStream.close();
      }
    }
    catch ( IOException e ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Could not open file [" + aFileName + "]" );
      }
      // Only IOException is wrapped, and the cause is kept; an ApplicationException from decode
      // passes through unchanged.
      throw new ApplicationException( e.getMessage(), e );
    }
  }

  @Override
  public DecodedRaster openRaster( URL aURL, int aMinX, int aMinY, int aMaxX, int aMaxY, int aLowResMaxX, Buffer2 aBuffer ) throws ApplicationException {
    try {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Opening URL [" + aURL + "]" );
      }
      InputStream inputStream = new BufferedInputStream( aURL.openStream() );
      try {
        final DecodedRaster decodedRaster = decode( inputStream, aMinX, aMinY, aMaxX, aMaxY, aLowResMaxX, aBuffer );
        // decode must not return null here, or this call throws a NullPointerException.
        decodedRaster.setSourceURL( aURL );
        return decodedRaster;
      }finally {
        inputStream.close();
      }
    }
    catch ( IOException e ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Could not open URL [" + aURL + "]" );
      }
      throw new ApplicationException( e.getMessage(), e );
    }
  }


  /**
   * Decodes a tile of the image from the given stream into the given buffer.
   * @param aInputStream the input stream with the data of the image
   * @param aMinX tile parameter
   * @param aMinY tile parameter
   * @param aMaxX tile parameter
   * @param aMaxY tile parameter
   * @param aLowMaxX tile parameter
   * @param aBuffer a buffer for storing the decoded data
   * @return the decoded raster
   * @throws ApplicationException if an error occurs during decoding
   */
  protected abstract DecodedRaster decode( InputStream aInputStream, int aMinX, int aMinY, int aMaxX, int aMaxY, int aLowMaxX, Buffer2 aBuffer ) throws ApplicationException;


}
