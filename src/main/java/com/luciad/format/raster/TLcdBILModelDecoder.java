package com.luciad.format.raster;

import com.luciad.format.raster.reference.ILcdRasterReference;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.reference.format.TLinDefaultModelReferenceDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * <p>Reads Band Interleaved by Line (BIL) raster files. The raster layout (number of rows, columns,
 * bands and bits, byte order, no-data value, ...) is read from the accompanying header (.hdr) file.</p>
 * <p>When the header file gives no cell size, the bounds are read from a world (.blw) file.</p>
 *
 * @see TLcdBILTileDecoder
 */
public class TLcdBILModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdBILModelDecoder.class);

  /**
   * Default display name for this model decoder.
   */
  public static final String DEFAULT_DISPLAY_NAME = "BIL";

  private static final String bilExtension = "bil";
  private static final String hdrExtension = "hdr";
  private static final String blwExtension = "blw";

  private static final int subtileWidth = 512;
  private static final int subtileHeight = 512;

  private ILcdBuffer fBuffer;

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private ILcdModelReferenceDecoder modelReferenceDecoder = new TLinDefaultModelReferenceDecoder();
  private ILcdModelReference defaultModelReference;

  private ILcdBounds fBounds;
  private ColorModel fColorModel;
  private int fDefaultValue;
  private int fForcedTransparentColorIndex = -1;

  /**
   * Constructs a new TLcdBILModelDecoder instance that uses the shared buffer instance.
   */
  public TLcdBILModelDecoder() {
    this( TLcdSharedBuffer.getBufferInstance() );
  }

  /**
   * Constructs a new TLcdBILModelDecoder instance that uses the given buffer instance
   * for storing tiles.
   *
   * @param aBuffer The buffer holding data tiles.
   */
  public TLcdBILModelDecoder( ILcdBuffer aBuffer ) {
    // Keeps the field defaults: the TLinDefaultModelReferenceDecoder, no default reference, no
    // default bounds, no forced color model and default value 0.
    this( aBuffer, null, null );
  }

  /**
   * Constructs a new TLcdBILModelDecoder instance that uses the given buffer instance
   * and modelReferenceDecoder for storing tiles and decoding model references.
   *
   * @param aBuffer               a buffer holding data tiles.
   * @param aModelReferenceDecoder a reference decoder to be used to decode references.
   */
  public TLcdBILModelDecoder( ILcdBuffer aBuffer,
                              ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    this( aBuffer, null, null );

    // Replaces the field's default reference decoder; passing null leaves only the default
    // reference.
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Constructs a new TLcdBILModelDecoder instance that uses the given buffer instance and the given default model reference.
   *
   * @param aBuffer            a buffer holding data tiles.
   * @param aDefaultModelReference   the model reference to use when none can be decoded.
   */
  public TLcdBILModelDecoder( ILcdBuffer aBuffer,
                              ILcdModelReference aDefaultModelReference ) {
    this( aBuffer, aDefaultModelReference, null );
  }

  /**
   * Constructs a new TLcdBILModelDecoder instance that uses the given buffer instance, the given default model reference, and the given default bounds.
   *
   * @param aBuffer            a buffer holding data tiles.
   * @param aDefaultModelReference   the model reference to use when none can be decoded.
   * @param aDefaultBounds the bounds to use if they can't be read from the world file.
   */
  public TLcdBILModelDecoder( ILcdBuffer aBuffer,
                              ILcdModelReference aDefaultModelReference,
                              ILcdBounds aDefaultBounds ) {
    this( aBuffer, aDefaultModelReference, aDefaultBounds, null, 0 );
  }

  /**
   * Constructs a new TLcdBILModelDecoder instance that uses the given buffer instance, the given default model reference, color model, and the default value.
   *
   * @param aBuffer            a buffer holding data tiles.
   * @param aDefaultModelReference   the model reference to use when none can be decoded.
   * @param aColorModel the color model to associate to the raster.
   * @param aDefaultValue   the default value of the raster.
   */
  public TLcdBILModelDecoder( ILcdBuffer aBuffer,
                              ILcdModelReference aDefaultModelReference,
                              ColorModel aColorModel,
                              int aDefaultValue ) {
    this( aBuffer, aDefaultModelReference, null, aColorModel, aDefaultValue );
  }

  /**
   * Constructs a new TLcdBILModelDecoder instance that uses the given buffer instance, the given default model reference, default bounds, color model, and default value.
   *
   * @param aBuffer            a buffer holding data tiles.
   * @param aDefaultModelReference   the model reference to use when none can be decoded.
   * @param aDefaultBounds the bounds to use if they can't be read from the world file.
   * @param aColorModel the color model to associate to the raster.
   * @param aDefaultValue   the default value of the raster.
   */
  public TLcdBILModelDecoder( ILcdBuffer aBuffer,
                              ILcdModelReference aDefaultModelReference,
                              ILcdBounds aDefaultBounds,
                              ColorModel aColorModel,
                              int aDefaultValue ) {
    fBuffer = aBuffer;
    defaultModelReference = aDefaultModelReference;
    fBounds = aDefaultBounds;
    fColorModel = aColorModel;
    fDefaultValue = aDefaultValue;
  }

  /**
   * Sets the input stream factory for this decoder. The input stream factory
   * is responsible for creating the input streams that the decoder reads.
   *
   * @see com.luciad.io.ILcdInputStreamFactory
   */
  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Returns the input stream factory for this decoder.
   *
   * @see com.luciad.io.ILcdInputStreamFactory
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the model reference decoder.
   * The reference decoded by this decoder is preferred over the model reference set on this model decoder.
   * <p>
   * See also:
   * {@link TLcdBILModelDecoder#setModelReference(com.luciad.model.ILcdModelReference)}.
   * </p>
   *
   * @param aModelReferenceDecoder the model reference decoder
   */
  public void setModelReferenceDecoder( ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Returns the reference decoder used by this model decoder.
   *
   * @return the reference decoder, or <code>null</code> if no reference decoder is set
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets the default model reference. It is used if the model reference
   * cannot be decoded or if there is no model reference decoder.
   *
   * @param aDefaultModelReference the default model reference
   */
  public void setDefaultModelReference( ILcdModelReference aDefaultModelReference ) {
    defaultModelReference = aDefaultModelReference;
  }

  /**
   * Returns the default model reference used by this model decoder.
   *
   * @return the default model reference
   */
  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  /**
   * Sets the model reference to be used. Use this method in combination with <code>null</code> reference decoder.
   *
   * @param aDefaultModelReference the model reference to be used
   */
  public void setModelReference(ILcdModelReference aDefaultModelReference){
    // Shares its field with setDefaultModelReference; the last call to either wins.
    defaultModelReference = aDefaultModelReference;
  }

  /**
   * Returns the model reference defined in this model decoder.
   *
   * @return the model reference
   */
  public ILcdModelReference getModelReference(){
    return defaultModelReference;
  }

  /**
   * Sets the model bounds to be used when they can't be derived from the header file or the world file.
   *
   * @param aBounds the bounds to be used
   */
  public void setBounds( ILcdBounds aBounds ){
    fBounds = aBounds;
  }

  /**
   * Returns the bounds used by this decoder.
   *
   * @return the bounds
   */
  public ILcdBounds getBounds(){
    return fBounds;
  }

  /**
   * Sets an optional color model to be used for raster rendering.
   * When this method is used, the color models for the created rasters are set to
   * the given color model. Do not use this method if the color model must be
   * determined by the raster decoder.
   */
  public void setColorModel( ColorModel aColorModel ) {
    fColorModel = aColorModel;
  }

  /**
   * Returns the optional color model or <code>null</code> if no color model was set.
   */
  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * Set the default value of the produced rasters.
   * @param aDefaultValue a default value (should match the one used by the producer of the files).
   */
  public void setDefaultValue( int aDefaultValue ) {
    fDefaultValue = aDefaultValue;
  }

  /**
   * Returns the default value assigned to the raster.
   * @return the default value.
   */
  public int getDefaultValue() {
    return fDefaultValue;
  }

  /**
   * Sets the color index to be considered transparent in the color model created by this decoder.
   *
   * @param aForcedTransparentColorIndex an index of color in the color model
   */
  public void setForcedTransparentColorIndex( int aForcedTransparentColorIndex ) {
    fForcedTransparentColorIndex = aForcedTransparentColorIndex;
  }

  /**
   * Returns the forced transparent color index.
   *
   * @return the forced transparent color index.
   */
  public int getForcedTransparentColorIndex() {
    return fForcedTransparentColorIndex;
  }

  @Override
  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource( String aSourceName ) {
    return TLcdStringUtil.endsWithIgnoreCase( aSourceName, '.' + bilExtension ) ||
           TLcdStringUtil.endsWithIgnoreCase( aSourceName, '.' + hdrExtension ) ||
           TLcdStringUtil.endsWithIgnoreCase( aSourceName, '.' + blwExtension );
  }

  @Override
  public ILcdModel decode( String aSourceName ) throws IOException {
    //remember time to give some metrics for the decoding
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger( this );

    TLcdBILModelDescriptor model_descriptor = new TLcdBILModelDescriptor( aSourceName, TLcdIOUtil.getFileName( aSourceName ) );

    ILcdModelReference model_reference = defaultModelReference;

    // Only an IOException from the reference decoder keeps the default reference; whatever the
    // decoder returns is used otherwise.
    try {
      if ( modelReferenceDecoder != null ) {
        model_reference = modelReferenceDecoder.decodeModelReference( aSourceName );
      }
    } catch ( IOException ex ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Error while decoding model reference", ex );
      }
    }

    if ( model_reference == null ) {
      throw new IOException( "Missing model reference" );
    }

    // Read raster from file
    ILcdRaster raster = readRaster( aSourceName, model_reference, model_descriptor );

    // Build model object
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();

    model.setModelDescriptor( model_descriptor );
    model.setModelReference( model_reference );
    model.addElement( raster, 2 );

    return performance_logger.finish( model );
  }

  /**
   * Reads with the default reference and no descriptor, so the elevation flag is never set on this
   * path.
   */
  ILcdRaster createRaster( String aSourceName ) throws IOException {
    return readRaster( aSourceName, defaultModelReference, null );
  }

  private ILcdRaster readRaster( String aSourceName, ILcdModelReference aModelReference, TLcdBILModelDescriptor aModelDescriptor ) throws IOException {
    // Both names keep the base of the source, so a .bil, .hdr or .blw source all find the same
    // pair, e.g. "dem.hdr" gives "dem.bil".
    String bil_filename = TLcdStringUtil.replaceSuffixPreserveCase( aSourceName, bilExtension.length(), bilExtension );
    String hdr_filename = TLcdStringUtil.replaceSuffixPreserveCase( aSourceName, hdrExtension.length(), hdrExtension );

    // Default file info
    int tile_width = 0;
    int tile_height = 0;

    int band_count = 1;
    int bit_count = 8;
    int no_data = fDefaultValue;
    boolean little_endian = false;
    int skip_bytes = 0;
    int band_row_bytes = 0;
    double xul = 0;
    double yul = 0;
    double xll = 0;
    double yll = 0;
    double x_dim = 0;
    double y_dim = 0;

    // Read/parse header
    TLcdFixedLineReader reader = new TLcdFixedLineReader( new BufferedReader( new InputStreamReader( inputStreamFactory.createInputStream( hdr_filename ) ) ) );

    try {
      while ( true ) {
        String line = reader.readLine();
        if ( line == null ) {
          break;
        }

        // The keyword ends at the first space; lines without a space, such as tab-separated ones,
        // are skipped.
        int index1 = line.indexOf( ' ' );
        if ( index1 < 0 ) {
          continue;
        }

        String key_word = line.substring( 0, index1 );
        String value = line.substring( index1 + 1 ).trim();

        // An optional '=' and anything after the first space in the value are dropped, e.g.
        // "NODATA = -9999 m" gives "-9999".
        int index2 = value.indexOf( '=' );
        if ( index2 >= 0 ) {
          value = value.substring( index2 + 1 ).trim();
        }

        int index3 = value.indexOf( ' ' );
        if ( index3 >= 0 ) {
          value = value.substring( 0, index3 );
        }

        // Get number of columns/rows in the whole tile
        if ( key_word.equalsIgnoreCase( "ncols" ) ) {      // Keyword "ncols"
          // A value that is not a number throws NumberFormatException rather than IOException.
          tile_width = Integer.valueOf( value );
        } else if ( key_word.equalsIgnoreCase( "nrows" ) ) {       // Keyword "nrows"
          tile_height = Integer.valueOf( value );
        } else if ( key_word.equalsIgnoreCase( "nbands" ) ) {      // Keyword "nbands"
          band_count = Integer.valueOf( value );
        } else if ( key_word.equalsIgnoreCase( "nbits" ) ) {       // Keyword "nbits"
          bit_count = Integer.valueOf( value );
        } else if ( key_word.equalsIgnoreCase( "nodata" ) ) {      // Keyword "nodata"
          no_data = Integer.valueOf( value );
        } else if ( key_word.equalsIgnoreCase( "byteorder" ) ) {   // Keyword "byteorder"
          // Only "I" selects little-endian; any other value means big-endian.
          little_endian = value.equalsIgnoreCase( "I" );
        } else if ( key_word.equalsIgnoreCase( "skipbytes" ) ) {   // Keyword "skipbytes"
          skip_bytes = Integer.valueOf( value );
        } else if ( key_word.equalsIgnoreCase( "bandrowbytes" ) ) {// Keyword "bandrowbytes"
          band_row_bytes = Integer.valueOf( value );
        } else if ( key_word.equalsIgnoreCase( "layout" ) ) {      // Keyword "layout"
          if ( !value.equalsIgnoreCase( "bil" ) ) { // Only BIL is supported
            throw new IOException( "Layout not supported [" + value + "]" );
          }
        } else if ( key_word.equalsIgnoreCase( "xulcorner" ) || // Keyword "xulcorner"
                    key_word.equalsIgnoreCase( "ulxmap" ) ) { // Keyword "ulxmap"
          xul = Double.valueOf( value );
        } else if ( key_word.equalsIgnoreCase( "yulcorner" ) || // Keyword "yulcorner"
                    key_word.equalsIgnoreCase( "ulymap" ) ) { // Keyword "ulymap"
          yul = Double.valueOf( value );
        } else if ( key_word.equalsIgnoreCase( "xllcorner" ) || // Keyword "xllcorner"
                    key_word.equalsIgnoreCase( "llxmap" ) ) { // Keyword "llxmap"
          xll = Double.valueOf( value );
        } else if ( key_word.equalsIgnoreCase( "yllcorner" ) || // Keyword "yllcorner"
                    key_word.equalsIgnoreCase( "llymap" ) ) { // Keyword "llymap"
          yll = Double.valueOf( value );
        } else if ( key_word.equalsIgnoreCase( "cellsize" ) ) {    // Keyword "cellsize"
          // Sets both sizes; a later xdim or ydim line overrides this, and a later cellsize
          // overrides them.
          x_dim = y_dim = Double.valueOf( value );
        } else if ( key_word.equalsIgnoreCase( "xdim" ) ) {        // Keyword "xdim"
          x_dim = Double.valueOf( value );
        } else if ( key_word.equalsIgnoreCase( "ydim" ) ) {        // Keyword "ydim"
          y_dim = Double.valueOf( value );
        }
      }
    } finally {
      reader.close();
    }

    // Check, tile size specified ?
    if ( tile_width == 0 || tile_height == 0 ) {
      throw new IOException( "Number of rows/columns not specified" );
    }
    if ( tile_width < 0 || tile_height < 0 ) {
      throw new IOException( "Invalid number of rows/columns [" + tile_height + "x" + tile_width + "]" );
    }
    if ( band_count <= 0 ) {
      throw new IOException( "Invalid number of bands [" + band_count + "]" );
    }
    if ( bit_count <= 0 ) {
      throw new IOException( "Invalid number of bits [" + bit_count + "]" );
    }
    if ( skip_bytes < 0 ) {
      throw new IOException( "Invalid number of skip bytes [" + skip_bytes + "]" );
    }

    // A negative no-data value is taken as a sign of elevation data.
    if ( aModelDescriptor != null && no_data < 0) {
      // Assume this is an elevation model
      aModelDescriptor.setElevation( true );
    }

    // Compute bounds
    ILcdBounds bounds;
    // Header cell sizes win; otherwise the world file is read, then the configured bounds, and the
    // world-file error is kept as the cause.
    if ( x_dim > 0 && y_dim > 0 ) {
      bounds = computeBounds( aModelReference, tile_width, tile_height, x_dim, y_dim, xll, xul, yll, yul );
    } else {
      try {
        ILcdRasterReference raster_reference = readRasterReference( aSourceName, tile_width, tile_height, aModelReference );
        bounds = raster_reference.getBounds();
      } catch ( IOException ex1 ) {
        bounds = fBounds;

        if ( bounds == null ) {
          throw (IOException) new IOException( "Missing model bounds" ).initCause( ex1 );
        }
      }
    }

    // Build color map
    ColorModel color_model = fColorModel;
    if ( color_model == null ) {
      // Checked only when a color model must be built, since the index color models built below
      // are limited to 16 bits.
      if ( band_count == 1 && bit_count > 16 ) {
        // Indexed color models support at most 16 bits per pixel
        throw new IOException( "Number of bits not supported for single band data [" + bit_count + "]" );
      }
      color_model = createColorModel( band_count, bit_count, no_data );
    }

    // Compute band row bytes if not provided
    if ( band_row_bytes <= 0 ) {
      // Computed in long to detect overflow, e.g. 1200 columns of 16 bits give 1200 × 2 = 2400
      // bytes. Integer division gives 0 bytes for fewer than 8 bits.
      long computed_band_row_bytes = ( long ) tile_width * ( bit_count / 8 );
      if ( computed_band_row_bytes > Integer.MAX_VALUE ) {
        throw new IOException( "Number of columns too large [" + tile_width + "]" );
      }
      band_row_bytes = ( int ) computed_band_row_bytes;
    }

    // Build raster
    int subtile_width = Math.min( tile_width, subtileWidth );
    int subtile_height = Math.min( tile_height, subtileHeight );

    TLcdBILTileDecoder decoder = new TLcdBILTileDecoder( tile_width, tile_height,
                                                         band_count, bit_count,
                                                         little_endian, skip_bytes, band_row_bytes,
                                                         color_model );
    decoder.setInputStreamFactory( inputStreamFactory );

    // Runs after the tile decoder is built, so the decoder keeps 16 bits per band; only the tile's
    // pixel size drops, e.g. 3 × 8 = 24 instead of 48.
    if ( band_count == 3 && bit_count == 16 ) {
      bit_count = 8;
    }

    ILcdTile[][] tiles = {
        {new TLcdBufferedTile( bil_filename, 0, tile_width, tile_height, subtile_width, subtile_height,
                               decoder,
                               fBuffer,
                               bit_count * band_count, no_data,
                               color_model )}};
    // Pixels per unit of model area, e.g. 1200 × 1200 pixels over 1 × 1 units gives 1,440,000.
    double pixel_density = ( tile_width * tile_height ) / ( bounds.getWidth() * bounds.getHeight() );
    return new TLcdRaster( bounds, tiles, pixel_density, no_data, color_model );
  }

  private ColorModel createColorModel( int aBandCount, int aBitCount, int aNoData ) {
    ColorModel color_model;
    if ( aBandCount == 1 ) {
      if ( aNoData < 0 ) {
        // One entry per possible value, e.g. 16 bits give 1 << 16 = 65536 entries.
        color_model = new TLcdIndexColorModel( aBitCount, 1 << aBitCount, TLcdColorModelFactory.createElevationColorMap() );
      } else {
        color_model = createJetColorModel( aBitCount );
      }
    } else {
      // Multi-band data is shown as packed 24-bit RGB, red in the high byte.
      color_model = new DirectColorModel( 24, 0x00FF0000, 0x0000FF00, 0x000000FF );
    }
    return color_model;
  }

  private ColorModel createJetColorModel( final int aBitCount ) {
    // The jet ramp runs from black at index 0 to white at the last index, e.g. 0 to 255 for 8
    // bits.
    final int size = 1 << aBitCount;
    final TLcdJetIndexColorModelFactory factory = new TLcdJetIndexColorModelFactory();
    factory.setBits( aBitCount );
    factory.setSize( size );
    factory.setBasicColor( 0, Color.black );
    factory.setBasicColor( size - 1, Color.white );
    factory.setTransparentIndex( fForcedTransparentColorIndex );
    return factory.createColorModel();
  }

  private ILcdBounds computeBounds( ILcdModelReference aModelReference,
                                    int aTileWidth, int aTileHeight,
                                    double aXDim, double aYDim,
                                    double aXll, double aXul, double aYll, double aYul ) {
    double bounds_width = aTileWidth * aXDim;
    double bounds_height = aTileHeight * aYDim;

    // Header corners give cell centres, so half a cell is subtracted to reach the edge. An xll of
    // exactly 0 counts as absent and falls back to xul.
    double bounds_x = ( ( aXll != 0 ) ? aXll : aXul );
    bounds_x -= 0.5 * aXDim;

    // From the upper-left centre, e.g. yul 50, 100 rows of 0.01: 50 - 1 + 0.005 = 49.005.
    double bounds_y = ( ( aYll != 0 ) ? aYll - 0.5 * aYDim : aYul - bounds_height + 0.5 * aYDim );

    // Starting from the reference's model point keeps the bounds of the same coordinate kind as
    // the reference.
    ILcd2DEditableBounds bounds = aModelReference.makeModelPoint().getBounds().cloneAs2DEditableBounds();
    bounds.move2D( bounds_x, bounds_y );
    bounds.setWidth( bounds_width );
    bounds.setHeight( bounds_height );

    return bounds;
  }

  private ILcdRasterReference readRasterReference( String aImageFileName, int aWidth, int aHeight, ILcdModelReference aModelReference ) throws IOException {
    // Without a dot in the name, lastIndexOf gives -1, so the world file name becomes just "blw".
    String blw_filename = TLcdStringUtil.endsWithIgnoreCase( aImageFileName, blwExtension ) ? aImageFileName : aImageFileName.substring( 0, aImageFileName.lastIndexOf( '.' ) + 1 ) + blwExtension;

    BufferedReader reader = new BufferedReader( new InputStreamReader( inputStreamFactory.createInputStream( blw_filename ) ) );

    try {
      return new TLcdTFWParser( aModelReference, aWidth, aHeight ).parseRasterReference( reader );
    } finally {
      reader.close();
    }
  }

}
