package com.luciad.format.raster;

import com.luciad.format.raster.reference.ILcdRasterReference;
import com.luciad.format.raster.reference.ILcdRasterReferencer;
import com.luciad.format.raster.reference.TLcdRasterReference;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.internal.format.raster.TLinConcurrentBufferedTile;
import com.luciad.internal.format.raster.jpeg2000.TLcdGenericJPEG2000ImageDecoder;
import com.luciad.internal.format.raster.jpeg2000.TLcdJPIPImageKduCache;
import com.luciad.internal.format.raster.jpeg2000.JPEG2000Image;
import com.luciad.internal.format.raster.jpeg2000.ImageFactory;
import com.luciad.internal.format.raster.jpeg2000.ImageSourceFactory;
import com.luciad.internal.imaging.format.TLinDecodedRenderedImage;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.transport.ILcdTransportFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.sun.media.imageioimpl.plugins.tiff.TIFFIFD;

import java.awt.image.ColorModel;
import java.io.IOException;

/**
 * <p>JPIP decoder.</p>
 *
 * <p>The JPEG 2000 Interactive Protocol (JPIP) is a client-server protocol that enables views of large JPEG 2000 images to be
 * incrementally transferred to a client.</p>
 */
public class TLcdJPIPModelDecoder implements ILcdModelDecoder {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdJPIPModelDecoder.class );

  private static final String DEFAULT_DISPLAY_NAME = "JPIP";

  // Lower bound for the size of the image cache
  private final static int minimumCacheSize =
      4 * TLcdJPEG2000ModelDecoder.getSubTileSize
          ( 1, 1000 ) * TLcdJPEG2000ModelDecoder.getSubTileSize
          ( 1, 1000 ) * 4 * 4;
  /**
   * Default for the maximum residual tie point error handed to the default raster referencer when
   * no other value is set.
   */
  private static final double EPSILON = 10;

  private final ILcdBuffer fBuffer;

  /**
   * Each of these fields is null until its setter is called; a null reference decoder, default
   * reference or default bounds simply skips that fallback step in decodeRasterReference.
   */
  private ILcdModelReferenceDecoder modelReferenceDecoder = null;
  private ILcdModelReference defaultModelReference = null;
  private ILcdBounds fBounds = null;
  private int minimumTiePointCount = 3;
  private boolean allowOrthographicReferencing = true;
  private double maximumResidualTiePointError = EPSILON;
  private ILcdRasterReferencer rasterReferencer = null;
  private int fDefaultValue = 0;
  /**
   * This one factory supplies the cache, the transport factory and the image factory, so setting
   * the transport or cache size here affects every image decoded afterwards.
   */
  private final ImageSourceFactory imageCache = new ImageSourceFactory();
  private boolean queryServerOnCanDecode = true;

  /**
   * Initializes a new {@link TLcdJPIPModelDecoder} instance.
   */
  public TLcdJPIPModelDecoder() {
    this( TLcdSharedBuffer.getBufferInstance() );
  }

  /**
   * Initializes a new {@link TLcdJPIPModelDecoder} instance which makes use of the given buffer to decode tiles
   * of the model data.
   *
   * @param aBuffer The buffer used for decoding tiles.
   */
  public TLcdJPIPModelDecoder( ILcdBuffer aBuffer ) {
    this.fBuffer = aBuffer;
  }

  /**
   * Sets a model reference decoder that the decoder should use to create a model reference if required.
   * @param aModelReferenceDecoder The model reference decoder.
   */
  public void setModelReferenceDecoder( ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    this.modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Gets the model reference decoder to be used.
   * @return The model reference decoder.
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * <p>Sets the default model reference. This model reference will be used if it's not possible to decode the model reference
   * from the file itself or with the model reference decoder.</p>
   *
   * <p>If no model reference can be determined at all, decoding fails with an exception.</p>
   *
   * @param aDefaultModelReference The default model reference.
   */
  public void setDefaultModelReference( ILcdModelReference aDefaultModelReference ) {
    this.defaultModelReference = aDefaultModelReference;
  }

  /**
   * Gets the default model reference for this decoder
   * @return The default model reference for this decoder
   */
  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  /**
   * Set the default raster bounds to decode the raster, if it's not possible to decode the raster bounds from the file itself.
   *
   * @param aBounds the default raster bounds
   */
  public void setDefaultBounds( ILcdBounds aBounds ) {
    this.fBounds = aBounds;
  }

  /**
   * Gets the default raster bounds to decode the raster in case they're needed
   * @return the default raster bounds
   */
  public ILcdBounds getDefaultBounds() {
    return fBounds;
  }

  /**
   * Sets the minimum number of tie points used by the default raster referencer.
   *
   * @param aMinimumTiePointCount the minimum number of tie points
   */
  public void setMinimumTiePointCount( int aMinimumTiePointCount ) {
    this.minimumTiePointCount = aMinimumTiePointCount;
  }

  /**
   * Gets the minimum number of tie points used by the default raster referencer.
   * @return the minimum number of tie points
   */
  public int getMinimumTiePointCount() {
    return minimumTiePointCount;
  }

  /**
   * Sets whether the default raster referencer may create an orthographic referencing.
   *
   * @param aAllowOrthographicReferencing whether orthographic referencing is allowed.
   */
  public void setAllowOrthographicReferencing( boolean aAllowOrthographicReferencing ) {
    this.allowOrthographicReferencing = aAllowOrthographicReferencing;
  }

  /**
   * Returns whether the default raster referencer may create an orthographic referencing.
   * @return <code>true</code> if orthographic referencing is allowed, <code>false</code> otherwise.
   */
  public boolean isAllowOrthographicReferencing() {
    return allowOrthographicReferencing;
  }

  /**
   * Sets the maximum residual tie point error used by the default raster referencer.
   *
   * @param aMaximumResidualTiePointError the maximum residual error of the tie points.
   */
  public void setMaximumResidualTiePointError( double aMaximumResidualTiePointError ) {
    this.maximumResidualTiePointError = aMaximumResidualTiePointError;
  }

  /**
   * Gets the maximum residual tie point error used by the default raster referencer.
   * @return the maximum residual error of the tie points.
   */
  public double getMaximumResidualTiePointError() {
    return maximumResidualTiePointError;
  }

  /**
   * Sets the raster referencer used to decode the raster bounds from the embedded GeoJP2 data.
   * If none is set, a default raster referencer is created from the tie point settings of this decoder.
   *
   * @param aRasterReferencer the raster referencer to use
   */
  public void setRasterReferencer( ILcdRasterReferencer aRasterReferencer ) {
    this.rasterReferencer = aRasterReferencer;
  }

  /**
   * Gets the raster referencer used to decode the raster bounds (if any).
   * @return the raster referencer (if any).
   */
  public ILcdRasterReferencer getRasterReferencer() {
    return rasterReferencer;
  }

  /**
   * Sets the default value.
   * @param aDefaultValue The default value.
   */
  public void setDefaultValue( int aDefaultValue ) {
    this.fDefaultValue = aDefaultValue;
  }

  /**
   * Gets the default value.
   * @return The default value.
   */
  public int getDefaultValue() {
    return fDefaultValue;
  }

  /**
   * Returns the transport factory used by this decoder to access image source data.
   *
   * @return The transport factory.
   */
  public ILcdTransportFactory getTransportFactory() {
    return imageCache.getTransportFactory();
  }

  /**
   * Sets the transport factory used by this decoder to access image source data.
   *
   * @param aTransportFactory The transport factory to use.
   */
  public void setTransportFactory( ILcdTransportFactory aTransportFactory ) {
    this.imageCache.setTransportFactory( aTransportFactory );
  }

  /**
   * The size (in bytes) of the cache used by this decoder while reading images.
   *
   * @return The maximum size of the image cache (in bytes).
   */
  public int getImageCacheSize() {
    return this.imageCache.getTargetCacheSize();
  }

  /**
   * Sets the size (in bytes) of the cache used by this decoder while reading images.
   * Values below an internal minimum are raised to that minimum.
   *
   * @param aCacheSize The maximum size of the image cache (in bytes).
   */
  public void setImageCacheSize( int aCacheSize ) {
    // Requests below minimumCacheSize are raised rather than rejected, so getImageCacheSize may
    // return more than was asked for.
    this.imageCache.setTargetCacheSize( Math.max( aCacheSize, minimumCacheSize ) );
  }

  /**
   * Returns whether or not to query the JPIP server when {@link #canDecodeSource(String)} is called.
   *
   * Querying the server guarantees that {@link #canDecodeSource(String)} will return <code>false</code>
   * when the server with the given {@code source name} can not be found or contacted. If this property is <code>false</code>,
   * <code>true</code> may be returned even if the server cannot be contacted. The returned value depends on the validity
   * of the {@code source name}.
   *
   * @return <code>true</code> if the JPIP server is queried when {@link #canDecodeSource(String)} is called;
   * <code>false</code> otherwise.
   */
  public boolean isQueryServerOnCanDecode() {
    return queryServerOnCanDecode;
  }

  /**
   * Sets whether or not to query the JPIP server when {@link #canDecodeSource(String)} is called.
   *
   * @see #isQueryServerOnCanDecode()
   */
  public void setQueryServerOnCanDecode( boolean aQueryServerOnCanDecode ) {
    this.queryServerOnCanDecode = aQueryServerOnCanDecode;
  }

  @Override
  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  /**
   * Checks whether the JPIP Kdu-cache is initialized and the source name is valid, and if so optionally checks by
   * querying the server if the JPIP source exists.
   * @param aSourceName The name of the JPIP source.
   * @return <code>true</code> if can decode, <code>false</code> otherwise.
   */
  @Override
  public boolean canDecodeSource( String aSourceName ) {
    // The cheap local check runs first, so an invalid name never leads to a server query.
    if ( !isValidSourceName( aSourceName ) ) {
      return false;
    }
    if ( queryServerOnCanDecode ) {
      try {
        // A connection failure is logged at debug level and reported as false, so canDecodeSource
        // never throws for an unreachable server.
        return imageCache.isSourceAvailable( aSourceName );
      } catch ( IOException e ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Error while connecting to server [" + aSourceName + "]", e );
        }
        return false;
      }
    }
    // With server querying off, only the local name check decides, so true here does not promise
    // the server can be reached.
    return true;
  }

  /**
   * Returns whether the given source name is a valid JPIP source name.
   *
   * @param aSourceName The JPIP source name to validate.
   *
   * @return Whether the given source name is a valid JPIP source name.
   */
  private boolean isValidSourceName( String aSourceName ) {
    try {
      // A Kdu cache that is not initialized makes every name invalid, and the name itself is not
      // looked at then.
      return TLcdJPIPImageKduCache.isInitialized() && TLcdJPIPImageKduCache.isSupportedSource( aSourceName );
    } catch ( IOException e ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Error while verifying source name [" + aSourceName + "]", e );
      }
      return false;
    }
  }

  @Override
  public ILcdModel decode( String aSourceName ) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger( this );

    if ( !isValidSourceName( aSourceName ) ) {
      throw new IOException( "Cannot decode [" + aSourceName + "]" );
    }

    // Start by decoding the image header
    ImageFactory imageFactory = imageCache.copy();
    // The header is read before any reference or bounds work, because the descriptor metadata used
    // by decodeRasterReference comes from this image.
    JPEG2000Image image = imageFactory.open( aSourceName );
    // The decoder is used for all tiles of the image, since the image source is always the same.
    TLcdGenericJPEG2000ImageDecoder decoder = new TLcdGenericJPEG2000ImageDecoder( imageFactory, image );

    int component_count = image.getColorComponentCount();
    int level_count = image.getLevelCount();

    // Using the filename as the model name
    String jpipFileName = TLcdIOUtil.getFileName( aSourceName );
    TLcdJPIPModelDescriptor modelDescriptor = new TLcdJPIPModelDescriptor( aSourceName, jpipFileName );
    modelDescriptor.setMetadata( image );

    // Get the model reference
    ILcdRasterReference rasterReference = decodeRasterReference( modelDescriptor );

    // Sanity checks
    if ( rasterReference == null || rasterReference.getModelReference() == null ) {
      throw new IOException( "Could not decode model reference for [" + aSourceName + "]" );
    } else if ( rasterReference.getBounds() == null ) {
      throw new IOException( "Could not decode raster bounds for [" + aSourceName + "]" );
    }

    TLinImageAdapterBuilder imageBuilder = TLinImageAdapterBuilder.newBuilder( rasterReference.getModelReference() );

    // Create the multi level raster
    ILcdBounds bounds = rasterReference.getBounds();
    ColorModel color_model = TLcdGenericJPEG2000ImageDecoder.convertTo32Bit( image );
    // Bytes per pixel is the size of one component times the number of components, for example 1 x
    // 3 = 3 for 8-bit RGB.
    int pixelSize = image.getColorComponentSize() * image.getColorComponentCount();
    ILcdRaster[] rasters = new ILcdRaster[level_count];
    // Raster index 0 gets the highest resolution JPEG 2000 level, so rasters run from fine to
    // coarse. For example, with 5 levels, raster 0 reads level 4 and raster 4 reads level 0.
    for ( int level = 0; level < level_count; level++ ) {

      // We turn the level upside down, because JPIP stores levels from low resolution to high resolution.
      int jpeg2000_level = level_count - 1 - level;

      // The actual width and height of this level of the image
      int tile_width = image.getWidth( jpeg2000_level );
      int tile_height = image.getHeight( jpeg2000_level );

      // The dimensions of tiles strictly needed to read out the image
      int sub_tile_width = TLcdJPEG2000ModelDecoder.getSubTileSize( image.getTileWidth( jpeg2000_level ), tile_width );
      int sub_tile_height = TLcdJPEG2000ModelDecoder.getSubTileSize( image.getTileHeight( jpeg2000_level ), tile_height );

      // This counts one byte per component and ignores the component size, so it can be smaller
      // than pixelSize times the pixel count for components wider than one byte.
      int subTileSize = sub_tile_width * sub_tile_height * component_count;
      // The buffer must hold at least one whole sub-tile at every level; if any level needs more,
      // decoding stops here instead of failing later while tiles are read.
      if ( subTileSize > fBuffer.getSize() ) {
        throw new IOException( "Memory buffer not large enough to decode a single tile: 1 tile = " + subTileSize + " bytes, buffer = " + fBuffer.getSize() + " bytes" );
      }

      // Create tiles at this level. The bounds are the same for all levels.
      ILcdTile tile = new TLinConcurrentBufferedTile( image.getSourceName(), jpeg2000_level, tile_width, tile_height, sub_tile_width, sub_tile_height, decoder, fBuffer, pixelSize, 0, color_model );

      // We construct a single tile raster at this level containing one tile for the whole raster region.
      rasters[level] = new TLcdSingleTileRaster( bounds, bounds.getWidth(), bounds.getHeight(), tile, 0, color_model );

      // Create an image for the raster
      TLcdJPEG2000RenderedImageTileDecoder tileDecoder = new TLcdJPEG2000RenderedImageTileDecoder( image, jpipFileName, jpeg2000_level, sub_tile_width, sub_tile_height );
      TLinDecodedRenderedImage renderedImage = new TLinDecodedRenderedImage( tileDecoder );
      ALcdBasicImage basicImage = TLcdImageBuilder.newBuilder()
                                                  .image( renderedImage )
                                                  .bounds( bounds )
                                                  .imageReference( rasterReference.getModelReference() )
                                                  .semantics( tileDecoder.getSemantics() )
                                                  .buildBasicImage();
      imageBuilder.image( basicImage );
    }
    // The multilevel raster is disposable, so disposing it disposes each level raster that
    // supports disposal.
    ILcdMultilevelRaster multiLevelRaster = new DisposableMultilevelRaster( bounds, rasters );
    imageBuilder.multiLevelRaster( multiLevelRaster );

    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelDescriptor( modelDescriptor );
    model.setModelReference( rasterReference.getModelReference() );
    // The same model reference is used for the model and for every image, so the element and the
    // model always agree.
    model.addElement( imageBuilder.build(), 2 );

    return performance_logger.finish( model );
  }

  /**
   * Decodes the {@link ILcdRasterReference raster reference} from the given model descriptor.
   * When no valid raster reference can be determined, an attempt will be made to use the
   * {@link #setDefaultModelReference(com.luciad.model.ILcdModelReference) default model reference} and
   * {@link #setDefaultBounds(com.luciad.shape.ILcdBounds) default bounds}.
   *
   * @param aModelDescriptor The descriptor of the model (with metadata about the JP2 file)
   *
   * @return The decoded raster reference
   *
   * @throws IOException If no valid raster reference could be determined, or a valid raster reference could
   * not be created.
   */
  protected ILcdRasterReference decodeRasterReference( TLcdJPIPModelDescriptor aModelDescriptor ) throws IOException {
    // Keep track of all failures
    String failures = "";

    // Attempt to decode an embedded geo tiff file header from the JP2 file
    TIFFIFD tiffifd = null;
    try {
      // Any exception here, including an unchecked one, is recorded as a failure and decoding
      // moves on to the next source of referencing.
      tiffifd = TLcdJPEG2000ModelDecoder.decodeTIFFIFD( aModelDescriptor.getUUIDBox() );
    } catch ( Exception e ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Could not decode embedded geoJP2 from  " + aModelDescriptor.getUUIDBox(), e );
      }
      failures += "decode embedded geoJP2 (" + e.getMessage() + "), ";
    }

    // When an embedded geo tiff header is found, attempt to decode the model reference from it
    ILcdRasterReference rasterReference = null;
    if ( tiffifd != null ) {
      try {
        rasterReference = TLcdJPEG2000ModelDecoder.decodeGeoTIFFRasterReference( tiffifd );
      } catch ( IOException e ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Could not decode raster reference from embedded geoJP2", e );
        }
        failures += "decode reference from embedded geoJP2 (" + e.getMessage() + "), ";
      }
    }

    // When we could not decode the model reference from the embedded geotiff data, try the
    // user defined model reference decoder next.
    if ( ( rasterReference == null ) && modelReferenceDecoder != null ) {
      try {
        // A reference from the user decoder carries no bounds, so the bounds still have to come
        // from the embedded data or from the default bounds.
        rasterReference = new TLcdRasterReference( modelReferenceDecoder.decodeModelReference( aModelDescriptor.getSourceName() ), null );
      } catch ( Exception e ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Error while decoding model reference", e );
        }
        failures += "model reference decoder (" + e.getMessage() + "), ";
      }
    }

    // Use the default model reference to create the raster reference if it is not available
    if ( rasterReference == null && defaultModelReference != null ) {
      // The default model reference is used only when both the embedded data and the user decoder
      // gave no reference.
      rasterReference = new TLcdRasterReference( defaultModelReference, null );
    }

    // If still no raster reference could be found, we fall back to no model reference
    if ( rasterReference == null ) {
      // A reference with a null model reference stands in here so the bounds steps below can still
      // run; it is rejected at the end if nothing fills it in.
      rasterReference = new TLcdRasterReference( null, null );
    }

    // If no bounds were directly available, using the raster reference try to decode them from the embedded geo tiff model reference
    if ( rasterReference.getBounds() == null && tiffifd != null && rasterReference.getModelReference() != null ) {
      try {
        ILcdRasterReferencer referencer;
        if ( rasterReferencer != null ) {
          // Use the user defined raster referencer
          referencer = rasterReferencer;
        } else {
          // Using the user defined options, create a default raster referencer
          referencer = TLcdJPEG2000ModelDecoder.createDefaultRasterReferencer( allowOrthographicReferencing, maximumResidualTiePointError, minimumTiePointCount );
        }

        // Obtain the bounds from the referencer
        rasterReference = TLcdGeoTIFFModelDecoder.decodeBounds( referencer, rasterReference.getModelReference(), aModelDescriptor.getWidth( aModelDescriptor.getLevelCount() - 1 ), aModelDescriptor.getHeight( aModelDescriptor.getLevelCount() - 1 ), tiffifd );
      } catch ( Exception e ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Could not decode raster bounds from embedded geoJP2", e );
        }
        failures += "decode bounds from embedded geoJP2 (" + e.getMessage() + "), ";
      }
    }

    // Finally fall back to the default bounds when necessary
    if ( rasterReference.getBounds() == null ) {
      // The default bounds may also be null, and then the check below rejects the result.
      rasterReference = new TLcdRasterReference( rasterReference.getModelReference(), fBounds );
    }

    // Remove trailing comma and space
    if ( failures.length() > 2 ) {
      failures = failures.substring( 0, failures.length() - 2 );
    }

    // Sanity checks
    if ( rasterReference == null || rasterReference.getModelReference() == null ) {
      throw new IOException( "Could not decode model reference. Failures: " + failures );
    } else if ( rasterReference.getBounds() == null ) {
      throw new IOException( "Could not decode raster bounds. Failures: " + failures );
    }

    return rasterReference;
  }

  /**
   * Adds disposing capabilities to a multilevel raster.
   * Disposing the multilevel raster also disposes all its children rasters.
   */
  private static class DisposableMultilevelRaster extends TLcdMultilevelRaster implements ILcdDisposable {

    private final ILcdRaster[] rasters;

    private DisposableMultilevelRaster( ILcdBounds aBounds, ILcdRaster[] aRasters ) {
      super( aBounds, aRasters );
      rasters = aRasters;
    }

    @Override
    public void dispose() {
      // Only level rasters that implement ILcdDisposable are disposed; others are skipped without
      // any error.
      for ( int i = 0; i < rasters.length; i++ ) {
        ILcdRaster raster = rasters[i];
        if ( raster instanceof ILcdDisposable ) {
          ( ( ILcdDisposable ) raster ).dispose();
        }
      }
    }
  }

  /**
   * Adds disposing capabilities to a raster.
   * Disposable by disposing all its children tiles.
   */
  private static class DisposableRaster extends TLcdRaster implements ILcdDisposable {

    private DisposableRaster( ILcdBounds aBounds, double aTileWidth, double aTileHeight, ILcdTile[][] aTiles, double aPixelDensity, int aDefaultValue, ColorModel aColorModel ) {
      super( aBounds, aTileWidth, aTileHeight, aTiles, aPixelDensity, aDefaultValue, aColorModel );
    }

    @Override
    public void dispose() {
      // Null tile arrays and null rows are skipped, so a sparsely filled tile grid can still be
      // disposed.
      if ( fTiles != null ) {
        // Iterate over all tiles
        for ( int r = 0; r < fTiles.length; r++ ) {
          ILcdTile[] tileColumn = fTiles[r];
          if ( tileColumn != null ) {
            for ( int c = 0; c < tileColumn.length; c++ ) {
              ILcdTile tile = tileColumn[c];
              if ( tile instanceof ILcdDisposable ) {
                ( ( ILcdDisposable ) tile ).dispose();
              }
            }
          }
        }
      }
    }
  }
}
