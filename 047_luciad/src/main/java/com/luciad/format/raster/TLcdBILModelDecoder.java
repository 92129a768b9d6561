package com.luciad.format.raster;

import com.luciad.format.raster.reference.RasterReference;
import com.luciad.internal.format.raster.FixedWidthLineReader;
import com.luciad.internal.format.raster.RasterFactoryHolder;
import com.luciad.internal.format.raster.WorldFileDecoder;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.internal.reference.ModelReferenceDecoders;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.ModelSource;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.Buffer;
import com.luciad.util.BufferPool;
import com.luciad.util.ByteColorModel;
import com.luciad.util.LengthUnit;
import com.luciad.util.StringCase;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.UnitOfMeasures;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.service.ServiceProvider;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * <p>
 * <code>ILcdModelDecoder</code> implementation for reading BIL raster format files.
 * </p>
 */
@ServiceProvider(
    service = ILcdModelDecoder.class,
    priority = 20000
)
public class TLcdBILModelDecoder implements InputStreamFactoryAware,
                                            ILcdModelDecoder
{
  /**
   * Passed to the model reference lookup in decode.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger( TLcdBILModelDecoder.class );

  public static final String DISPLAY_NAME = "BIL";
  private static final String BIL_EXTENSION = "bil";
  private static final String HDR_EXTENSION = "hdr";
  private static final String BLW_EXTENSION = "blw";
  /**
   * Any of the three files may be given as the source. All three extensions have three characters,
   * so buildModel can swap the last three characters to reach the .bil and .hdr files.
   */
  private static final String[] EXTENSIONS = new String[] {
      BIL_EXTENSION,
      HDR_EXTENSION,
      BLW_EXTENSION
  };

  /**
   * Tiles are at most 512 by 512 pixels. A 300 by 1000 raster uses blocks of 300 by 512.
   */
  private static final int MAX_TILE_WIDTH = 512;
  private static final int MAX_TILE_HEIGHT = 512;

  private Buffer buffer;
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();
  private ILcdModelReferenceDecoder modelReferenceDecoder = ModelReferenceDecoders.createDecoder();
  private ILcdModelReference modelReference;
  private ILcdBounds bounds;
  private ColorModel colorModel;
  private int defaultValue;
  /**
   * -1 is the value handed to the jet color model factory when no index was set.
   */
  private int forcedTransparentColorIndex = -1;

  /**
   * Registers the raster factory when the class is loaded. The factory receives a decoder instance
   * and a source name.
   */
  static
  {
    RasterFactoryHolder.setRasterFactory( TLcdBILModelDecoder::decodeWithReference );
  }

  /**
   * Constructs a new decoder, using {@link BufferPool#getBuffer()}.
   */
  public TLcdBILModelDecoder() {
    this( BufferPool.getBuffer() );
  }

  /**
   * Constructs a new decoder, using the given buffer.
   * @param aBuffer The buffer that will be used.
   */
  public TLcdBILModelDecoder( Buffer aBuffer ){
    // With no reference and no bounds, the bounds must come from the header or the BLW file.
    this( aBuffer, null , null);
  }

  /**
   * Constructor of simple external BIL decoder.
   * @param aBuffer buffer that is shared by tiles.
   * @param aModelReferenceDecoder model reference decoder.
   */
  public TLcdBILModelDecoder( Buffer aBuffer, ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    this( aBuffer, null , null);
    // This assignment runs after delegation, so it replaces the decoder set by the field
    // initializer.
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Constructor of simple external BIL decoder.
   * @param aBuffer buffer that is shared by tiles.
   * @param aModelReference model reference used for reading data.
   */
  public TLcdBILModelDecoder( Buffer aBuffer, ILcdModelReference aModelReference ) {
    this( aBuffer, aModelReference, null );
  }

  /**
   * Constructor of simple external BIL decoder.
   * @param aBuffer buffer that is shared by tiles.
   * @param aModelReference model reference used for reading data.
   * @param aBounds bounds used when the BLW file cannot be read.
   */
  public TLcdBILModelDecoder( Buffer aBuffer,
                              ILcdModelReference aModelReference,
                              ILcdBounds aBounds )
  {
    // No color model, so one is derived from the header. The fallback no-data value is 0.
    this( aBuffer, aModelReference, aBounds, null, 0 );
  }

  /**
   * Constructor of simple external BIL decoder.
   * @param aBuffer buffer that is shared by tiles.
   * @param aModelReference model reference used for reading data.
   * @param aColorModel color model of the resulting raster.
   * @param aDefaultValue no-data value used when the header file specifies none.
   */
  public TLcdBILModelDecoder( Buffer aBuffer,
                              ILcdModelReference aModelReference,
                              ColorModel aColorModel,
                              int aDefaultValue ){
    this( aBuffer, aModelReference, null, aColorModel, aDefaultValue );
  }

  /**
   * Constructor of simple external BIL decoder.
   * @param aBuffer buffer that is shared by tiles.
   * @param aModelReference model reference used for reading data.
   * @param aBounds bounds used when the BLW file cannot be read.
   * @param aColorModel color model of the resulting raster.
   * @param aDefaultValue no-data value used when the header file specifies none.
   */
  public TLcdBILModelDecoder( Buffer aBuffer,
                              ILcdModelReference aModelReference,
                              ILcdBounds aBounds,
                              ColorModel aColorModel,
                              int aDefaultValue )
  {
    buffer = aBuffer;
    modelReference = aModelReference;
    bounds = aBounds;
    colorModel = aColorModel;
    defaultValue = aDefaultValue;
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aDataStreamFactory ) {
    inputStreamFactory = aDataStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the model reference decoder, to be used when creating models.
   * @param aModelReferenceDecoder a new model reference decoder to be used.
   */
  public void setModelReferenceDecoder( ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Returns the model reference decoder used to create model references.
   * @return The model reference decoder used to create model references.
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets the reference for the raster data, to be used for all models that will be decoded
   * with this model decoder.
   * @param aReference a model reference for the decoded models.
   */
  public void setReference( ILcdModelReference aReference ) {
    // setReference and setModelReference write the same field.
    modelReference = aReference;
  }

  /**
   * Returns the reference used for the decoded models.
   * @return the reference used for the decoded models.
   */
  public ILcdModelReference getReference() {
    return modelReference;
  }

  /**
   * Sets the model reference of the raster data, to be used for all models that will be decoded
   * with this model decoder.
   * @param aModelReference a model reference for the decoded models.
   */
  public void setModelReference( ILcdModelReference aModelReference ) {
    modelReference = aModelReference;
  }

  /**
   * Returns the model reference used for the decoded models.
   * @return the model reference used for the decoded models.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Sets the bounds to use when they can be derived neither from the header file nor from the BLW file.
   * @param aBounds a bounds for the decoded models.
   */
  public void setBounds( ILcdBounds aBounds ) {
    // Used only when the header gives no positive cell size and the BLW file cannot be read.
    bounds = aBounds;
  }

  /**
   * Returns the bounds used for the decoded models.
   * @return the bounds.
   */
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Sets the color model to be used to display the decoded models.
   * <p>
   * When set to <code>null</code>, the default color model is used.
   * </p>
   */
  public void setColorModel( ColorModel aColorModel ) {
    colorModel = aColorModel;
  }

  /**
   * Returns the color model to be used for display the decoded models.
   * @return The color model to be used for display the decoded models.
   */
  public ColorModel getColorModel() {
    return colorModel;
  }

  /**
   * Sets the no-data value used when the header file does not specify one.
   * @param defaultValue the default value.
   */
  public void setDefaultValue( int defaultValue ) {
    // A "nodata" keyword in the header overrides this value.
    this.defaultValue = defaultValue;
  }

  /**
   * Returns the no-data value used when the header file does not specify one.
   * @return the default value.
   */
  public int getDefaultValue() {
    return defaultValue;
  }

  /**
   * Sets the color index that needs to be transparent.
   * @param aColorIndex a color index;
   */
  public void setForcedTransparentColorIndex( int aColorIndex ) {
    // Only takes effect when a jet color model is built: no color model configured, one band, and
    // a non-negative no-data value.
    forcedTransparentColorIndex = aColorIndex;
  }

  /**
   * Returns the index of the color that will be forced transparent.
   * @return the index of the transparent color.
   */
  public int getForcedTransparentColorIndex() {
    return forcedTransparentColorIndex;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource( String aSource ) {
    for ( String extension : EXTENSIONS ) {
      if ( StringCase.endsWithIgnoreCase( aSource, "." + extension ) ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode( String aSource ) throws IOException {

    // Logs the decoding time when the model is returned.
    DecodingMonitor monitor = new DecodingMonitor( this );

    // buildModel sets the descriptor's flag, and the metadata category below reads it. The model
    // must therefore be built first.
    BilRasterFormat descriptor = new BilRasterFormat( aSource, DisplayNames.sourceNameToDisplayName( aSource, EXTENSIONS ) );
    ModelReferenceHolder referenceHolder = ModelUtils.decodeModelReference( aSource,
                                                                            modelReferenceDecoder,
                                                                            modelReference,
                                                                            inputStreamFactory,
                                                                            LOGGER );
    RasterLevel rast = buildModel( aSource, referenceHolder.getModelReference(), descriptor );

    BoundsIndexedModel model = new BoundsIndexedModel();
    model.setModelDescriptor( descriptor );
    model.setModelReference( referenceHolder.getModelReference() );
    model.addElement( rast, 2 );
    // A set flag means a negative no-data value, so the data is tagged as terrain height in
    // metres.
    ILcdISO19103UnitOfMeasure category = descriptor.getFlag()
                    ? UnitOfMeasures.specialize( LengthUnit.METRE, TLcdISO19103MeasureTypeCodeExtension.TERRAIN_HEIGHT )
                    : null;
    // The listed sources are always the .bil and .hdr names derived from the source, whichever of
    // the three files was given.
    model.setModelMetadataFunction( ModelUtils.createModelFunctionWithCategory( "application/octet-stream",
                                                                                ModelKind.RASTER,
                                                                                category,
                                                                                new ModelSource( StringCase.replaceSuffix( aSource, BIL_EXTENSION.length(), BIL_EXTENSION ), "application/octet-stream" ),
                                                                                new ModelSource( StringCase.replaceSuffix( aSource, HDR_EXTENSION.length(), HDR_EXTENSION ), "text/plain" ),
                                                                                referenceHolder.getInfo().orElse( null ) ) );
    return monitor.logDecodingTime( model );
  }

  // Builds the raster with the configured model reference and without a model descriptor.
  RasterLevel decodeWithReference( String aSource ) throws IOException {
    // Uses the configured reference as it is, without decoding one from the source. With a null
    // descriptor, the elevation flag is never set.
    return buildModel( aSource, modelReference, null );
  }

  private RasterLevel buildModel( String aBilFile, ILcdModelReference aModelReference, BilRasterFormat aDescriptor ) throws IOException {

    // replaceSuffix swaps the last three characters, so "a.hdr" and "a.blw" both give "a.bil".
    String bilFile = StringCase.replaceSuffix( aBilFile, BIL_EXTENSION.length(), BIL_EXTENSION );
    String hdrFile = StringCase.replaceSuffix( aBilFile, HDR_EXTENSION.length(), HDR_EXTENSION );

    // Header defaults: one band of 8 bits, and the configured no-data value. A zero cell size
    // means the bounds come from the BLW file.
    int cols = 0;
    int rows = 0;
    int numBands = 1;
    int numBits = 8;
    int defaultVal = defaultValue;
    boolean swapBytes = false;
    int skipBytes = 0;
    int bandRowBytes = 0;
    double ulX = 0;
    double ulY = 0;
    double llX = 0;
    double llY = 0;
    double dX = 0;
    double dY = 0;

    // Reads the header line by line. Lines without a space are skipped, and unknown keywords are
    // ignored.
    try ( FixedWidthLineReader aReader = new FixedWidthLineReader( new BufferedReader( new InputStreamReader( inputStreamFactory.createInputStream( hdrFile ) ) ) ) ) {
      while ( true ) {
        String aLine = aReader.readLine();
        if ( aLine == null ) {
          break;
        }
        int index = aLine.indexOf( ' ' );
        if ( index < 0 ) {
          continue;
        }

        String keyword = aLine.substring( 0, index );
        // Drops an optional '=' and anything after the next space: "NODATA = -9999 m" gives
        // "-9999".
        String value = aLine.substring( index + 1 ).trim();
        index = value.indexOf( '=' );
        if ( index >= 0 ) {
          value = value.substring( index + 1 ).trim();
        }
        index = value.indexOf( ' ' );
        if ( index >= 0 ) {
          value = value.substring( 0, index );
        }

        if ( keyword.equalsIgnoreCase( "ncols" ) ) {
          // A value that is not an integer throws NumberFormatException, which is not an
          // IOException.
          cols = Integer.parseInt( value );
        }
        else if ( keyword.equalsIgnoreCase( "nrows" ) ) {
          rows = Integer.parseInt( value );
        }
        else if ( keyword.equalsIgnoreCase( "nbands" ) ) {
          numBands = Integer.parseInt( value );
        }
        else if ( keyword.equalsIgnoreCase( "nbits" ) ) {
          numBits = Integer.parseInt( value );
        }
        else if ( keyword.equalsIgnoreCase( "nodata" ) ) {
          defaultVal = Integer.parseInt( value );
        }
        else if ( keyword.equalsIgnoreCase( "byteorder" ) ) {
          // Only "I" turns on byte swapping. Any other value keeps samples in file byte order.
          swapBytes = value.equalsIgnoreCase( "I" );
        }
        else if ( keyword.equalsIgnoreCase( "skipbytes" ) ) {
          skipBytes = Integer.parseInt( value );
        }
        else if ( keyword.equalsIgnoreCase( "bandrowbytes" ) ) {
          bandRowBytes = Integer.parseInt( value );
        }
        else if ( keyword.equalsIgnoreCase( "layout" ) ) {
          // A header without a "layout" line is accepted. Only an explicit layout other than bil
          // is rejected.
          if ( !value.equalsIgnoreCase( "bil" ) ) {
            throw new IOException( "Layout not supported [" + value + "]" );
          }
        }

          // Corner coordinates; only used when a cell size is given.
        else if ( keyword.equalsIgnoreCase( "xulcorner" ) ||
                  keyword.equalsIgnoreCase( "ulxmap" ) ) {
          ulX = Double.parseDouble( value );
        }
        else if ( keyword.equalsIgnoreCase( "yulcorner" ) ||
                  keyword.equalsIgnoreCase( "ulymap" ) ) {
          ulY = Double.parseDouble( value );
        }
        else if ( keyword.equalsIgnoreCase( "xllcorner" ) ||
                  keyword.equalsIgnoreCase( "llxmap" ) ) {
          llX = Double.parseDouble( value );
        }
        else if ( keyword.equalsIgnoreCase( "yllcorner" ) ||
                  keyword.equalsIgnoreCase( "llymap" ) ) {
          llY = Double.parseDouble( value );
        }
        else if ( keyword.equalsIgnoreCase( "cellsize" ) ) {
          // Sets both cell sizes. A later "xdim" or "ydim" line overrides one of them, so the
          // order of lines in the file decides.
          dX = dY = Double.parseDouble( value );
        }
        else if ( keyword.equalsIgnoreCase( "xdim" ) ) {
          dX = Double.parseDouble( value );
        }
        else if ( keyword.equalsIgnoreCase( "ydim" ) ) {
          dY = Double.parseDouble( value );
        }

      }
    }

    // Zero means the keyword was absent, because the counts start at 0.
    if ( cols == 0 || rows == 0 ) {
      throw new IOException( "Number of rows/columns not specified" );
    }
    if ( cols < 0 || rows < 0 ) {
      throw new IOException( "Invalid number of rows/columns [" + rows + "x" + cols + "]" );
    }
    // Only positivity is checked here. The tile decoder constructor rejects band and bit counts
    // other than 1/3 and 8/16 with an IllegalArgumentException.
    if ( numBands <= 0 || numBits <= 0 ) {
      throw new IOException( "Invalid number of bands/bits [" + numBands + "/" + numBits + "]" );
    }
    if ( skipBytes < 0 ) {
      throw new IOException( "Invalid number of bytes to skip [" + skipBytes + "]" );
    }

    if(aDescriptor != null){
      // A negative no-data value marks the data as elevation.
      if ( defaultVal < 0 ) {
        aDescriptor.setFlag( true );
      }
    }

    ILcdBounds rasterBounds;
    // Both cell sizes must be positive to use the header corners. Otherwise, including for NaN,
    // the bounds come from the BLW file.
    if ( !( dX > 0 && dY > 0 ) ) {
      try {
        RasterReference referencePoint = readBlwMetadata( aBilFile, cols, rows, aModelReference );
        rasterBounds = referencePoint.getBounds();
      }
      catch ( IOException e ) {
        // The configured bounds serve only as a fallback. The read failure is kept as the cause.
        if(bounds == null){
          throw (IOException) new IOException("Missing model bounds").initCause( e );
        }
        rasterBounds = bounds;
      }
    }
    else {
      rasterBounds = computeBounds( aModelReference, cols, rows, dX, dY, llX, ulX, llY, ulY );
    }

    // A local copy, so a derived color model never replaces the configured one.
    ColorModel colorModel = this.colorModel;
    if ( colorModel == null ) {
      colorModel = createColorModel( numBands, numBits, defaultVal );
    }
    // Computed as a long to avoid int overflow. For example, 1200 columns of 16 bits need 2400
    // bytes per band row.
    long minimumBandRowBytes = (long) cols * ( numBits / 8 );
    if ( minimumBandRowBytes > Integer.MAX_VALUE ) {
      throw new IOException( "Number of columns too large [" + cols + "]" );
    }
    // An absent or zero value means rows are tightly packed. A larger value means padded rows.
    if ( bandRowBytes <= 0 ) {
      bandRowBytes = (int) minimumBandRowBytes;
    }
    else if ( bandRowBytes < minimumBandRowBytes ) {
      throw new IOException( "Invalid number of bytes per band row [" + bandRowBytes + "]" );
    }

    int blockWidth = Math.min( cols, MAX_TILE_WIDTH );
    int blockHeight = Math.min( rows, MAX_TILE_HEIGHT );

    // Setup the tile decoder.
    TLcdBILTileDecoder tileDecoder = new TLcdBILTileDecoder( cols, rows, numBands, numBits, swapBytes, skipBytes, bandRowBytes, colorModel );
    tileDecoder.setInputStreamFactory( inputStreamFactory );
    // Three 16-bit bands are decoded to 8 bits per band.
    if ( numBands == 3 && numBits == 16 ) {
      numBits = 8;
    }
    Tile[][] tiles =
            new Tile[][]{ new Tile[]{ new TiledRaster( bilFile, 0, cols, rows, blockWidth, blockHeight, tileDecoder, buffer, numBands * numBits, defaultVal, colorModel ) } };

    // Compute the coverage.
    double coverage = (double)( cols * rows ) / (double)( rasterBounds.getWidth() * rasterBounds.getHeight() );

    // Construct the raster object.
    return new TileArrayRaster( rasterBounds, tiles, coverage, defaultVal, colorModel );
  }

  /**
   * One band with a negative no-data value uses the elevation map with 2^numBits entries. One band
   * otherwise uses the jet map. More bands use 24-bit RGB.
   */
  private ColorModel createColorModel( int numBands, int numBits, int defaultVal ) {
    ColorModel colorModel;
    if ( numBands == 1 ) {
      if ( defaultVal < 0 ) {
        int numColors = 1 << numBits;
        ByteColorModel byteColorModel = new ByteColorModel( numBits, numColors, ColorModelFactory.createElevationColorMap() );             // Elevation data
        colorModel = byteColorModel;
      }
      else {
        colorModel = createJetColorModel( numBits );
      }
    }
    else {
      colorModel = new DirectColorModel( 24, 0xFF0000, 0x00FF00, 0x0000FF );  // RGB
    }
    return colorModel;
  }

  private ColorModel createJetColorModel( int numBits ) {
    // 8 bits gives 256 colors, with index 0 black and index 255 white.
    int numColors = 1 << numBits;
    TLcdJetIndexColorModelFactory factory = new TLcdJetIndexColorModelFactory();
    factory.setBits( numBits );
    factory.setSize( numColors );
    factory.setColor( 0, Color.black );
    factory.setColor( numColors - 1, Color.white );
    factory.setTransparentIndex( forcedTransparentColorIndex );
    return factory.getColorModel();
  }

  private ILcdBounds computeBounds( ILcdModelReference aModelReference,
                                   int aCols,
                                   int aRows,
                                   double aDx,
                                   double aDy,
                                   double aLlX,
                                   double aUlX,
                                   double aLlY,
                                   double aUlY )
  {
    // The header corners are cell centres, so half a cell is subtracted to reach the edge. A
    // corner of exactly 0 counts as absent. For example, with ulY = 100, 10 rows and dY = 1, lY =
    // 100 - 10 + 0.5 = 90.5.
    double lW = aCols * aDx;
    double lH = aRows * aDy;

    double lX;
    if ( aLlX != 0 ) {
      lX = aLlX - .5 * aDx;
    }
    else {
      lX = aUlX - .5 * aDx;
    }

    double lY;
    if ( aLlY != 0 ) {
      lY = aLlY - .5 * aDy;
    }
    else {
      lY = aUlY - lH + .5 * aDy;
    }

    // Starts from the bounds type of the reference's model point, then moves and resizes it.
    ILcd2DEditableBounds bounds = aModelReference.makeModelPoint().getBounds().cloneAs2DEditableBounds();
    bounds.move2D( lX, lY );
    bounds.setWidth( lW );
    bounds.setHeight( lH );
    return bounds;
  }

  private RasterReference readBlwMetadata( String aBilFile, int aCols, int aRows, ILcdModelReference aModelReference ) throws IOException {
    // Uses the source itself if it already ends in "blw". Otherwise it replaces the extension:
    // "a.hdr" gives "a.blw".
    String blwFile = StringCase.endsWithIgnoreCase( aBilFile, BLW_EXTENSION ) ? aBilFile : aBilFile.substring( 0, aBilFile.lastIndexOf( '.' ) + 1 ) + BLW_EXTENSION;
    try ( BufferedReader reader = new BufferedReader( new InputStreamReader( inputStreamFactory.createInputStream( blwFile ) ) ) ) {
      // The column and row counts let the world file decoder compute the extent from the cell
      // size.
      return new WorldFileDecoder( aModelReference, aCols, aRows ).decode( reader, blwFile );
    }
  }
}
