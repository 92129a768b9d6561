package com.luciad.format.raster;

import com.luciad.format.raster.reference.ILcdRasterReference;
import com.luciad.format.raster.reference.ILcdRasterReferencer;
import com.luciad.format.raster.reference.TLcdRasterReference;
import com.luciad.format.raster.reference.TLcdResidualErrorCheckingRasterReferencer;
import com.luciad.format.raster.reference.TLcdTiePointCheckingRasterReferencer;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.format.raster.TLinBufferedTile;
import com.luciad.internal.format.raster.TLinGeoTIFFModelReferenceDecoder;
import com.luciad.internal.format.raster.TLinRasterUtil;
import com.luciad.internal.format.raster.jpeg2000.TLcdGenericJPEG2000ImageDecoder;
import com.luciad.internal.format.raster.jpeg2000.TLinJPEG2000Image;
import com.luciad.internal.format.reference.TLinRasterReferencerFactory;
import com.luciad.internal.imaging.format.TLinDecodedRenderedImage;
import com.luciad.internal.imaging.image.TLinMultilevelImage;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.internal.io.TLinByteArrayImageInputStream;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.reference.format.TLinDefaultModelReferenceDecoder;
import com.luciad.internal.util.TLinIOUtil;
import com.luciad.internal.util.TLinMultiCaseErrorHandler;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.sun.media.imageioimpl.plugins.tiff.TIFFIFD;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageMetadata;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageReaderSpi;

import java.awt.image.ColorModel;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageReader;

/**
 * <p>
 * JPEG2000 model decoder.
 * </p>
 * <p>The JPEG2000 model decoder reads JPEG2000 images with associated model or
 * raster reference information, and returns a corresponding {@link com.luciad.model.ILcdModel ILcdModel}.
 * The decoder accepts sources with the extensions <code>.jp2</code>, <code>.j2k</code>, <code>.jpx</code>
 * and <code>.jpw</code>.
 * </p>
 * <p>
 * The decoded model contains a single element that holds a multilevel image with one
 * {@link com.luciad.imaging.ALcdBasicImage ALcdBasicImage} per level and, if the image has a color model,
 * a {@link TLcdMultilevelRaster TLcdMultilevelRaster}.
 * </p>
 * <p>
 * The model reference is taken from the first of these sources that provides one:
 * <ul>
 * <li>the GeoJP2 information embedded in the file,
 * <li>a <code>.tab</code> file next to the image,
 * <li>the <code>reference decoder</code>,
 * <li>the <code>default model reference</code>.
 * </ul>
 * The raster bounds are taken from the embedded GeoJP2 information, a <code>.jpw</code> or <code>.j2w</code>
 * world file, or the <code>default bounds</code>, in that order.
 * If either the model reference or the bounds cannot be determined, the model decoding fails.
 * </p>
 * <p>
 * By default, a {@link com.luciad.internal.reference.format.TLinDefaultModelReferenceDecoder TLinDefaultModelReferenceDecoder}
 * is used as reference decoder.
 * </p>
 * <p>
 * The tile size of the decoded images can be changed with the system property
 * {@code com.luciad.format.raster.jpeg2000.tileSize}.
 * </p>
 */
public class TLcdJPEG2000ModelDecoder implements ILcdModelDecoder {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdJPEG2000ModelDecoder.class);

  public static final String DEFAULT_DISPLAY_NAME = "JPEG2000";

  private static final String JP2_EXTENSION = "jp2";
  private static final String J2K_EXTENSION = "j2k";
  private static final String JPX_EXTENSION = "jpx";
  private static final String JPW_EXTENSION = "jpw";
  private static final String J2W_EXTENSION = "j2w";
  private static final String TAB_EXTENSION = "tab";

  /**
   * Read once when the class loads; a value set after that has no effect.
   */
  private static final TLinSystemProperty<Integer> tileSizeProperty =
      TLinSystemProperty.getInt("com.luciad.format.raster.jpeg2000.tileSize", 256, sLogger);

  /**
   * Default maximum residual tie point error of this decoder.
   */
  public static final double EPSILON = 10.0;

  private ILcdBuffer fBuffer;
  private ILcdModelReferenceDecoder modelReferenceDecoder;
  private ILcdModelReference defaultModelReference;
  private ILcdBounds fBounds;
  /**
   * Used only by the default referencer in the embedded geoJP2 bounds step; the TAB step ignores
   * it.
   */
  private int minimumTiePointCount = 3;
  private boolean allowOrthographicReferencing = true;
  private double maximumResidualTiePointError = EPSILON;
  private ILcdRasterReferencer rasterReferencer = null;
  private int fDefaultValue;

  /**
   * Initializes a new JPEG2000 model decoder with the shared buffer
   * {@link com.luciad.util.TLcdSharedBuffer TLcdSharedBuffer.getBufferInstance()}.
   * A default model reference decoder is used; no default model reference and bounds are used.
   */
  public TLcdJPEG2000ModelDecoder() {
    this( TLcdSharedBuffer.getBufferInstance() );
  }

  /**
   * Initializes a new JPEG2000 model decoder with the given byte buffer.
   * A default model reference decoder is used; no default model reference and bounds are used.
   *
   * @param aBuffer the buffer to be used for tile array decoding.
   */
  public TLcdJPEG2000ModelDecoder( ILcdBuffer aBuffer ) {
    this( aBuffer, new TLinDefaultModelReferenceDecoder(), null, 0 );
  }

  /**
   * Initializes a new JPEG2000 model decoder with the given byte buffer.
   * By default, no default model reference and bounds are used.
   *
   * @param aBuffer                the buffer to be used for tile array decoding.
   * @param aModelReferenceDecoder the model reference decoder.
   */
  public TLcdJPEG2000ModelDecoder( ILcdBuffer aBuffer, ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    this( aBuffer, aModelReferenceDecoder, null, 0 );
  }

  /**
   * Initializes a new JPEG2000 model decoder with the given byte buffer.
   * By default, no default model reference and bounds are used.
   *
   * @param aBuffer                the buffer to be used for tile array decoding.
   * @param aModelReferenceDecoder the model reference decoder.
   * @param aDefaultValue          the raster default value.
   */
  public TLcdJPEG2000ModelDecoder( ILcdBuffer aBuffer, ILcdModelReferenceDecoder aModelReferenceDecoder, int aDefaultValue ) {
    this( aBuffer, aModelReferenceDecoder, null, aDefaultValue );
  }

  /**
   * Initializes a new JPEG2000 model decoder with the given arguments.
   * By default, no model reference decoder and bounds are used.
   *
   * @param aBuffer                  the buffer to be used for tile array decoding.
   * @param aDefaultModelReference   The model reference, if any, that is to be used for this decoder.
   *                                 If the image contains model reference information this takes precedence over
   *                                 the default model reference.
   */
  public TLcdJPEG2000ModelDecoder( ILcdBuffer aBuffer, ILcdModelReference aDefaultModelReference ) {
    this( aBuffer, null, aDefaultModelReference, 0 );
  }

  public TLcdJPEG2000ModelDecoder( ILcdBuffer aBuffer, ILcdModelReference aDefaultModelReference, int aDefaultValue ) {
    this( aBuffer, null, aDefaultModelReference, aDefaultValue );
  }

  public TLcdJPEG2000ModelDecoder( ILcdBuffer aBuffer, ILcdModelReferenceDecoder aModelReferenceDecoder, ILcdModelReference aDefaultModelReference, int aDefaultValue ) {
    fBuffer = aBuffer;
    modelReferenceDecoder = aModelReferenceDecoder;
    defaultModelReference = aDefaultModelReference;
    fDefaultValue = aDefaultValue;
  }

  /**
   * Sets the model reference decoder to this decoder.
   */
  public void setModelReferenceDecoder( ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Returns the model reference decoder.
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Associates the given default model reference with this decoder.
   *
   * @param aDefaultModelReference the new default model reference for this decoder. If the image contains
   *                               model reference information this takes precedence over the default model reference.
   */
  public void setDefaultModelReference( ILcdModelReference aDefaultModelReference ) {
    defaultModelReference = aDefaultModelReference;
  }

  /**
   * Returns the default model reference that is associated with this decoder.
   *
   * @return the default model reference.
   */
  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }


  /**
   * Sets the default bounds, which are used when no bounds can be decoded from the
   * embedded GeoJP2 information or a world file.
   *
   * @param aBounds the new default bounds.
   */
  public void setBounds( ILcdBounds aBounds ) {
    fBounds = aBounds;
  }

  /**
   * Returns the bounds that is set to this decoder as the default bound.
   *
   * @return the default bounds.
   */
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * The minimum amount of tie points needed to construct a reference.
   *
   * @param aMinimumTiePointCount a positive value.
   */
  public void setMinimumTiePointCount( int aMinimumTiePointCount ) {
    minimumTiePointCount = aMinimumTiePointCount;
  }

  public int getMinimumTiePointCount() {
    return minimumTiePointCount;
  }

  /**
   * Sets whether orthographic rectangular referencing may be used for simple affine transformations between
   * map and image space.
   *
   * @param aAllowOrthographicReferencing whether orthographic referencing is allowed.
   */
  public void setAllowOrthographicReferencing( boolean aAllowOrthographicReferencing ) {
    allowOrthographicReferencing = aAllowOrthographicReferencing;
  }

  public boolean isAllowOrthographicReferencing() {
    return allowOrthographicReferencing;
  }

  /**
   * The maximum error between the interpolated and specified tie point location.
   *
   * @param aMaximumResidualTiePointError a positive value.
   */
  public void setMaximumResidualTiePointError( double aMaximumResidualTiePointError ) {
    maximumResidualTiePointError = aMaximumResidualTiePointError;
  }

  public double getMaximumResidualTiePointError() {
    return maximumResidualTiePointError;
  }

  /**
   * Sets the raster referencer which will create the transformation between image- and map coordinates.
   * If no raster referencer is set, a referencer based on the tie point settings of this decoder is used.
   * @param aRasterReferencer the raster referencer to use.
   * @see #setAllowOrthographicReferencing(boolean)
   * @see #setMinimumTiePointCount(int)
   * @see #setMaximumResidualTiePointError(double)
   */
  public void setRasterReferencer(ILcdRasterReferencer aRasterReferencer) {
    rasterReferencer = aRasterReferencer;
  }

  /**
   * Returns the raster referencer, or <code>null</code> if none is set.
   * @return the raster referencer.
   * @see #setRasterReferencer(ILcdRasterReferencer)
   */
  public ILcdRasterReferencer getRasterReferencer() {
    return rasterReferencer;
  }

  /**
   * Specifies the default value of the decoded raster.
   *
   * @param aDefaultValue the default value.
   */
  public void setDefaultValue( int aDefaultValue ) {
    fDefaultValue = aDefaultValue;
  }

  /**
   * Returns the default value of the decoded rasters.
   *
   * @return default value.
   */
  public int getDefaultValue() {
    return fDefaultValue;
  }

  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  /**
   * Returns whether or not a model source can be decoded.
   *
   * @param aSourceName the name of the source to be decoded.
   *
   * @return true if the decoder is able to decode the model source, false otherwise.
   */
  public boolean canDecodeSource( String aSourceName ) {
    // Without the native JPEG2000 support no source can be decoded, whatever its name.
    if ( !TLinJPEG2000Image.isInitialized() ) {
      return false;
    }

    try {
      URI uri = new URI( aSourceName );
      // A source with a scheme other than file is refused; a name without a scheme is treated as a
      // local path.
      if ( uri.getScheme() != null && !"file".equalsIgnoreCase(uri.getScheme()) ) {
        return false;
      }
    } catch ( URISyntaxException e ) {
      // Ignore - Assume a file if the String wasn't a valid URI
    }

    // Only the extension is checked, not the contents. The .j2w world file extension is not
    // accepted as a source.
    return TLcdStringUtil.endsWithIgnoreCase( aSourceName, "." + JP2_EXTENSION ) ||
           TLcdStringUtil.endsWithIgnoreCase( aSourceName, "." + J2K_EXTENSION ) ||
           TLcdStringUtil.endsWithIgnoreCase( aSourceName, "." + JPX_EXTENSION ) ||
           TLcdStringUtil.endsWithIgnoreCase( aSourceName, "." + JPW_EXTENSION );
  }

  /**
   * Decodes the specified source.
   *
   * @param aSourceName the name of the source that has to be decoded.
   *
   * @return the decoded model.
   *
   * @throws IOException if an I/O exception occurs while reading the file or decoding it.
   */
  public ILcdModel decode( String aSourceName ) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger( this );

    // A class path source is resolved to a file first, and the canonical path then names the image
    // for the tiles.
    String jpeg2000_filename = TLinIOUtil.getFileFromClassPath( aSourceName );
    File jpeg2000_file = new File( jpeg2000_filename );
    jpeg2000_filename = jpeg2000_file.getCanonicalPath();
    TLinJPEG2000Image jpeg2000_image = new TLinJPEG2000Image( jpeg2000_filename );

    int component_count = jpeg2000_image.getColorComponentCount();
    int level_count = jpeg2000_image.getLevelCount();

    TLcdJPEG2000ModelDescriptor modelDescriptor = new TLcdJPEG2000ModelDescriptor( aSourceName, TLcdIOUtil.getFileName( aSourceName ) );
    modelDescriptor.setMetadata( jpeg2000_image );
    // The reference is decoded from the descriptor metadata, so the descriptor must get its
    // metadata first.
    ILcdRasterReference rasterReference = decodeRasterReference( modelDescriptor );
    // decodeRasterReference already throws in these cases; these checks only guard overriding
    // subclasses.
    if ( rasterReference == null || rasterReference.getModelReference() == null ) {
      throw new IOException( "Could not decode model reference for [" + aSourceName + "]" );
    }
    if ( rasterReference.getBounds() == null ) {
      throw new IOException( "Could not decode raster bounds for [" + aSourceName + "]" );
    }

    // we reuse the same bounds
    ILcdBounds bounds = rasterReference.getBounds();

    // A single decoder over the opened image is shared by the tile raster of every level.
    ILcdTileDecoder decoder = new TLcdCloseableJPEG2000ImageDecoder( jpeg2000_image );

    ColorModel color_model = TLcdGenericJPEG2000ImageDecoder.convertTo32Bit( jpeg2000_image );
    // Bit size/pixel of the tile data read from the image, not the rendered image
    int pixelSize = jpeg2000_image.getColorComponentCount() * jpeg2000_image.getColorComponentSize();

    ILcdRaster[] rasters = new ILcdRaster[ level_count ];

    TLinImageAdapterBuilder imageBuilder = TLinImageAdapterBuilder.newBuilder( rasterReference.getModelReference() );

    List<ALcdBasicImage> images = new ArrayList<>();

    // handle each level (or resolution)
    for ( int level = 0; level < level_count; level++ ) {
      // Level 0 of the models is the coarsest level, so the native levels are read in reverse.
      // With 4 levels, model level 0 reads native level 3.
      int jpeg2000_level = level_count - 1 - level;
      // get tile width for this zoom level in image coordinates
      int tile_width = jpeg2000_image.getWidth( jpeg2000_level );
      // get tile height for this zoom level in image coordinates
      int tile_height = jpeg2000_image.getHeight( jpeg2000_level );

      // The sub tile is the block read into the buffer in one read, so it is capped by the full
      // level size.
      int sub_tile_width = getSubTileSize( jpeg2000_image.getTileWidth( jpeg2000_level ), tile_width );
      int sub_tile_height = getSubTileSize( jpeg2000_image.getTileHeight( jpeg2000_level ), tile_height );

      // One byte per component is assumed. For example, 256 x 256 x 3 needs a buffer of at least
      // 196608.
      if ( sub_tile_width * sub_tile_height * component_count > fBuffer.getSize() ) {
        throw new IOException( "Memory buffer not large enough to decode image" );
      }

      // Create a single tile raster for this level
      ILcdTile tile = new TLinBufferedTile(
          jpeg2000_filename,
          jpeg2000_level,
          tile_width,
          tile_height,
          sub_tile_width,
          sub_tile_height,
          decoder,
          fBuffer,
          pixelSize, fDefaultValue, color_model );
      // Every level covers the same model bounds; only its pixel resolution differs.
      rasters[ level ] = new TLcdSingleTileRaster( bounds, bounds.getWidth(), bounds.getHeight(), tile, fDefaultValue, color_model );

      TLcdJPEG2000RenderedImageTileDecoder tileDecoder = new TLcdJPEG2000RenderedImageTileDecoder( jpeg2000_image, jpeg2000_filename, jpeg2000_level, sub_tile_width, sub_tile_height );
      TLinDecodedRenderedImage renderedImage = new TLinDecodedRenderedImage( tileDecoder );

      ALcdBasicImage basicImage = TLcdImageBuilder.newBuilder()
                                                  .image( renderedImage )
                                                  .bounds( bounds )
                                                  .imageReference( rasterReference.getModelReference() )
                                                  .semantics( tileDecoder.getSemantics() )
                                                  .buildBasicImage();
      images.add( basicImage );
    }

    // The list is ordered from coarse to fine to match the overview level relationship.
    TLinMultilevelImage mli = new TLinMultilevelImage( images, ELcdLevelRelationship.OVERVIEW );
    imageBuilder.image( mli );

    ILcdMultilevelRaster mlr = new TLcdMultilevelRaster( bounds, rasters );
    imageBuilder.multiLevelRaster( mlr );

    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelDescriptor( modelDescriptor );
    model.setModelReference( rasterReference.getModelReference() );
    // Without a color model the images are kept but no raster is built for the element.
    if ( jpeg2000_image.getColorModel() == null ) {
      imageBuilder.withoutRaster( true );
    }

    model.addElement( imageBuilder.build(), ILcdModel.NO_EVENT );

    return performance_logger.finish( model );
  }

  /**
   * Returns the sub tile size to use for the given native sizes, taking the tile size system property into account.
   */
  static int getSubTileSize( int aNativeSubTileSize, int aNativeTileSize ) {
    // Without a property value, a size near the native sub tile size is chosen between 256 and
    // 512. An explicit value is used as is, capped at the tile size.
    if ( tileSizeProperty.isDefault() ) {
      return TLinRasterUtil.getIdealSubTileSize( aNativeSubTileSize, aNativeTileSize, tileSizeProperty.getValue(), tileSizeProperty.getValue() * 2 );
    }
    else {
      return Math.min( tileSizeProperty.getValue(), aNativeTileSize );
    }
  }

  /**
   * Decodes the raster reference of a JPEG2000 image.
   * The model reference is taken from the embedded GeoJP2 information, a TAB file, the model reference decoder
   * or the default model reference; the bounds from the embedded GeoJP2 information, a world file or the default bounds.
   */
  protected ILcdRasterReference decodeRasterReference( TLcdJPEG2000ModelDescriptor aModelDescriptor ) throws IOException {
    // Collects the failed attempts so the final error message can list every cause.
    TLinMultiCaseErrorHandler errorHandler = new TLinMultiCaseErrorHandler( sLogger );

    // Read geoJP2 information
    // Get TIFF IFD for embedded geoJP2 support

    TIFFIFD tiffifd = null;
    try {
      // A missing or broken UUID box only disables geoJP2; the other sources are still tried.
      tiffifd = decodeTIFFIFD( aModelDescriptor.getUUIDBox() );
    } catch ( Exception e ) {
      errorHandler.attemptFailed( "decode embedded geoJP2", e );
    }
    // The last native level is taken as the full resolution image, so its size is used for
    // georeferencing.
    int width = aModelDescriptor.getWidth( aModelDescriptor.getLevelCount() - 1 );
    int height = aModelDescriptor.getHeight( aModelDescriptor.getLevelCount() - 1 );

    ILcdRasterReference rasterReference = null;


    // rasterReference is always null here, so only the box decides whether this step runs.
    if ( rasterReference == null && tiffifd != null ) {
      try {
        rasterReference = decodeGeoTIFFRasterReference( tiffifd );
      } catch ( IOException e ) {
        errorHandler.attemptFailed( "decode reference from embedded geoJP2", e );
      }
    }

    if ( rasterReference == null ) {
      try {
        rasterReference = decodeTabRasterReference( aModelDescriptor.getSourceName(), width, height );
      } catch ( IOException e ) {
        errorHandler.attemptFailed( "decode reference from TAB file", e );
      }
    }

    if ( rasterReference == null && modelReferenceDecoder != null ) {
      try {
        // Only a model reference comes from here, so the bounds must come from one of the later
        // steps.
        rasterReference = new TLcdRasterReference( modelReferenceDecoder.decodeModelReference( aModelDescriptor.getSourceName() ), null );
      } catch ( Exception e ) {
        errorHandler.attemptFailed( "decode reference with reference decoder", e );
      }
    }

    if ( rasterReference == null && defaultModelReference != null ) {
      rasterReference = new TLcdRasterReference( defaultModelReference, null );
    }

    // A model reference is required
    if ( rasterReference == null || rasterReference.getModelReference() == null ) {
      // Without a model reference the bounds steps cannot run, so decoding stops before them.
      throw new IOException( "Could not decode model reference. " + errorHandler.getCombinedMessage() );
    }

    // A new handler is used so the bounds error lists only the bounds attempts.
    errorHandler = new TLinMultiCaseErrorHandler( sLogger );

    // The image bounds are needed as well
    if ( rasterReference.getBounds() == null && tiffifd != null && rasterReference.getModelReference() != null ) {
      // Fall back to geoJP2 information to decode bounds
      try {
        // A referencer that was set replaces the default, including its tie point count and
        // residual error checks.
        ILcdRasterReferencer referencer = rasterReferencer != null ? rasterReferencer : getDefaultRasterReferencer();
        rasterReference = TLcdGeoTIFFModelDecoder.decodeBounds(
                referencer,
                rasterReference.getModelReference(), width, height, tiffifd );
      } catch ( Exception e ) {
        errorHandler.attemptFailed( "decode bounds from embedded geoJP2", e );
      }
    }

    // Fall back on world-file
    if ( rasterReference.getBounds() == null && rasterReference.getModelReference() != null ) {
      try {
        // The JPW file is tried before the J2W file; the first one that gives bounds wins.
        rasterReference = decodeJpwRasterReference( aModelDescriptor.getSourceName(), width, height, rasterReference.getModelReference() );
      } catch ( Exception e ) {
        errorHandler.attemptFailed( "decode bounds from JPW file", e );
      }
    }
    if ( rasterReference.getBounds() == null && rasterReference.getModelReference() != null ) {
      try {
        rasterReference = decodeJ2wRasterReference( aModelDescriptor.getSourceName(), width, height, rasterReference.getModelReference() );
      } catch ( Exception e ) {
        errorHandler.attemptFailed( "decode bounds from J2W file", e );
      }
    }

    // Fall back on a user-defined bounds
    if ( rasterReference.getBounds() == null ) {
      // Also used when fBounds is null, which leads to the error just below.
      rasterReference = new TLcdRasterReference( rasterReference.getModelReference(), fBounds );
    }

    if ( rasterReference.getBounds() == null ) {
      // Bounds are absolutely necessary
      throw new IOException( "Could not decode raster bounds. " + errorHandler.getCombinedMessage() );
    }

    return rasterReference;
  }

  private ILcdRasterReference decodeTabRasterReference( String aSourceName, int aWidth, int aHeight ) throws IOException {
    // Replaces the last 3 characters with tab, so it assumes a three letter extension such as jp2.
    String tab_filename = TLcdStringUtil.replaceSuffixPreserveCase( aSourceName, 3, TAB_EXTENSION );

    TLcdIOUtil io_util = new TLcdIOUtil();
    io_util.setSourceName( tab_filename );

    BufferedReader reader = null;
    try {
      reader = new BufferedReader( new InputStreamReader( io_util.retrieveInputStream() ) );
      TLcdTABFile tabFile = new TLcdTABParser( reader ).parse();
      // The TAB path builds its own referencer without the tie point count check used in the
      // geoJP2 step.
      return tabFile.getReference( rasterReferencer != null ? rasterReferencer : TLinRasterReferencerFactory.createRasterReferencer( maximumResidualTiePointError, allowOrthographicReferencing ), aWidth, aHeight );
    }
    finally {
      try {
        if ( reader != null )
          reader.close();
      }
      catch ( IOException ignored ) {
        // Ignored.
      }
    }
  }

  /**
   * Decode model reference information from a GeoTIFF image directory.
   */
  static TLcdRasterReference decodeGeoTIFFRasterReference( TIFFIFD aTIFFIFD ) throws IOException {
    TLinGeoTIFFModelReferenceDecoder modelRefDecoder = new TLinGeoTIFFModelReferenceDecoder();
    // Only the model reference is taken from the directory; the bounds are decoded later from the
    // same directory.
    ILcdModelReference modelRef = modelRefDecoder.decodeModelReference( aTIFFIFD, false );
    return new TLcdRasterReference(modelRef, null);
  }

  /**
   * Decodes the JPEG2000 metadata to obtain a TIFF IFD that can be used to decode the geoJP2 information.
   */
  static TIFFIFD decodeTIFFIFD( TLcdJPEG2000Box aUuidBox ) throws IOException {
    // A null box means the file has no geoJP2 data, and the method returns null instead of
    // failing.
    if ( aUuidBox != null ) {
      byte[] contents = aUuidBox.getContents();
      // The first 16 bytes hold the UUID of the box
      byte[] data = new byte[contents.length - 16];
      // The rest of the box is read as a TIFF stream, and image 0 of that stream holds the
      // directory with the geo keys.
      System.arraycopy( contents, 16, data, 0, data.length );

      TIFFImageReaderSpi spi = new TIFFImageReaderSpi();
      ImageReader reader = spi.createReaderInstance();

      reader.setInput( new TLinByteArrayImageInputStream( data ) );
      TIFFImageMetadata metadata = (TIFFImageMetadata) reader.getImageMetadata( 0 );
      return metadata.getRootIFD();
    }
    return null;
  }

  private ILcdRasterReferencer getDefaultRasterReferencer() {
    return createDefaultRasterReferencer(allowOrthographicReferencing, maximumResidualTiePointError, minimumTiePointCount);
  }

  static ILcdRasterReferencer createDefaultRasterReferencer(boolean aAllowOrthographicReferencing, double aMaximumResidualTiePointError, int aMinimumTiePointCount) {
    ILcdRasterReferencer referencer = TLinRasterReferencerFactory.createRasterReferencer( aMaximumResidualTiePointError, aAllowOrthographicReferencing );
    // The tie point count is checked first, then the residual error, before the base referencer is
    // used.
    referencer = new TLcdTiePointCheckingRasterReferencer(aMinimumTiePointCount, new TLcdResidualErrorCheckingRasterReferencer( aMaximumResidualTiePointError, referencer ) );
    return referencer;
  }

  /**
   * Reads the raster reference from the JPW world file that belongs to the given image file.
   *
   * @param aImageFileName the name of the image file for which a JPW file needs to be found.
   *
   * @return the raster reference based on the JPW information.
   */
  private ILcdRasterReference decodeJpwRasterReference( String aImageFileName, int aWidth, int aHeight, ILcdModelReference aModelReference ) throws IOException {
    return decodeWorldFileRasterReference( aImageFileName, aWidth, aHeight, aModelReference, JPW_EXTENSION );
  }

  /**
   * Reads the raster reference from the J2W world file that belongs to the given image file.
   *
   * @param aImageFileName the name of the image file for which a J2W file needs to be found.
   *
   * @return the raster reference based on the J2W information.
   */
  private ILcdRasterReference decodeJ2wRasterReference( String aImageFileName, int aWidth, int aHeight, ILcdModelReference aModelReference) throws IOException {
    return decodeWorldFileRasterReference( aImageFileName, aWidth, aHeight, aModelReference, J2W_EXTENSION );
  }

  /**
   * Reads the raster reference from the world file with the given extension that belongs to the given image file.
   */
  private ILcdRasterReference decodeWorldFileRasterReference( String aImageFileName, int aWidth, int aHeight, ILcdModelReference aModelReference, String aExtension ) throws IOException {
    // A source that is itself the world file is used as is. Otherwise its extension is replaced,
    // as photo.jp2 becomes photo.jpw.
    String filename = TLcdStringUtil.endsWithIgnoreCase( aImageFileName, aExtension ) ? aImageFileName : aImageFileName.substring( 0, aImageFileName.lastIndexOf( '.' ) + 1 ) + aExtension;
    TLcdIOUtil io_util = new TLcdIOUtil();
    io_util.setSourceName( filename );
    BufferedReader reader = new BufferedReader(
        new InputStreamReader( io_util.retrieveInputStream() )
    );
    try {
      return new TLcdTFWParser( aModelReference, aWidth, aHeight ).parseRasterReference( reader );
    }
    finally {
      reader.close();
    }
  }

}
