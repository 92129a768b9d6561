package com.luciad.format.raster;

import com.luciad.band.DataType;
import com.luciad.band.ImageBase;
import com.luciad.band.PixelDomain;
import com.luciad.internal.imaging.image.adapter.raster.RasterImageBuilder;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.reference.ModelReferenceDecoders;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Buffer;
import com.luciad.util.BufferPool;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.StatusSupport;
import com.luciad.util.StringCase;
import com.luciad.util.service.ServiceProvider;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

/**
 * <p>
 * <code>ILcdModelDecoder</code> implementation for reading the ESRI ArcInfo ASCII Grid
 * raster format (files with extension <code>asc</code> or <code>grd</code>).
 * </p>
 * <p>
 * By default, the decoder uses a shared <code>Buffer</code> instance from <code>BufferPool</code>.
 * </p>
 */
@ServiceProvider(
    service = ILcdModelDecoder.class,
    priority = 20000
)
public class TLcdArcInfoASCIIGridModelDecoder implements InputStreamFactoryAware,
                                                         ILcdModelDecoder,
                                                         StatusSource {

  /**
   * Returned by getDisplayName.
   */
  public static final String DISPLAY_NAME = "ESRI ArcInfo ASCII Grid raster format";

  /**
   * Progress events from parsing in decode are forwarded to the listeners added here.
   */
  private final StatusSupport statusBroadcaster = new StatusSupport<>();

  private static final String FORMAT_NAME = "ESRI ArcInfo ASCII Grid raster format";

  private static final MessageFormat DECODING_FORMAT =
          new MessageFormat( "Decoding {0}" );
  private static final String ASC_EXTENSION = "asc";
  private static final String GRD_EXTENSION = "grd";

  /**
   * Stored without the dot. canDecodeSource prepends it and compares case-insensitively, so
   * "DEM.ASC" matches but "demasc" does not.
   */
  static final String[] EXTENSIONS = new String[]{
          ASC_EXTENSION,
          GRD_EXTENSION
  };

  private Buffer buffer;
  private ILcdInputStreamFactory inputStreamFactory;
  private ILcdModelReferenceDecoder modelReferenceDecoder;
  private ILcdModelReference modelReference;
  private ColorModel colorModel;

  /**
   * Constructs a new decoder, using {@link BufferPool#getBuffer()}.
   */
  public TLcdArcInfoASCIIGridModelDecoder() {
    this( BufferPool.getBuffer() );
  }

  /**
   * Constructs a new decoder, using the given buffer.
   * @param aBuffer The buffer that will be used.
   */
  public TLcdArcInfoASCIIGridModelDecoder( Buffer aBuffer ) {
    // This buffer is handed to every TiledRaster the decoder creates, so all decoded models take
    // tile memory from it.
    buffer = aBuffer;
    setModelReferenceDecoder( ModelReferenceDecoders.createDecoder() );
    // A null color model is passed unchanged to SingleTileRaster.
    setColorModel( null );
    setInputStreamFactory( CompositeStreamFactories.createCompositeFactory() );
  }

  @Override
  public void addStatusListener( StatusListener aListener ) {
    statusBroadcaster.addStatusListener( aListener );
  }

  @Override
  public void removeStatusListener( StatusListener aListener ) {
    statusBroadcaster.removeStatusListener( aListener );
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aDataStreamFactory ) {
    // Rejecting null here lets decode and the tile decoder use the factory without further checks.
    if ( aDataStreamFactory == null ) {
      throw new NullPointerException( "Input stream factory must not be null" );
    }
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
   * Sets the color model to be used to display the decoded models.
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

  /**
   * Parses the grid while the stream is open, then resolves the reference and wraps the raster in
   * an image inside a one-element model.
   */
  @Override
  public ILcdModel decode( String aSource ) throws IOException {
    String decodingStatus = DECODING_FORMAT.format( new Object[]{ aSource } );
    RasterLevel raster;
    InputStream inputStream = inputStreamFactory.createInputStream( aSource );
    // Wraps only when needed. The try block closes the wrapper, which also closes the stream from
    // the factory.
    if ( !( inputStream instanceof BufferedInputStream ) ) {
      inputStream = new BufferedInputStream( inputStream );
    }
    try ( InputStream is = inputStream ) {
      ArcInfoAsciiGrid grid = ArcInfoAsciiGrid.parse( decodingStatus, is, statusBroadcaster.asListener() );
      raster = createRasterModel( aSource, grid );
    }
    // Resolved after the stream is closed. A reference set through setReference is passed along
    // with the reference decoder.
    ModelReferenceHolder modelReferenceHolder = ModelUtils.decodeModelReference( aSource, modelReferenceDecoder, modelReference, inputStreamFactory, null );
    // Bands are declared as signed 16-bit elevation and carry the grid's no-data value.
    List semantics = RasterSemantics.createBands( RasterSemantics.ELEVATION_UNIT,
                                                  DataType.SIGNED_SHORT,
                                                  raster.getDefaultValue() );
    RasterImageBuilder imageBuilder = RasterImageBuilder.forReference( modelReferenceHolder.getModelReference() )
                                                        .setMode( PixelDomain.AREA )
                                                        .setSemantics( semantics );
    imageBuilder.addRaster( raster );
    ImageBase image = imageBuilder.build();
    BoundsIndexedModel aModel = new BoundsIndexedModel();
    aModel.setModelDescriptor( new ArcInfoAsciiGridFormat( aSource ) );
    aModel.setModelReference( modelReferenceHolder.getModelReference() );
    aModel.setModelMetadataFunction( ModelUtils.createModelFunction( "application/octet-stream",
                                                                     ModelKind.RASTER,
                                                                     modelReferenceHolder.getInfo().orElse( null ) ) );
    aModel.addElement( image, 2 );
    return aModel;
  }

  /**
   * Creates a raster model for the given file parsing the given ascii grid.
   * @param aFile the source file
   * @param aGrid the grid
   * @return a Raster
   */
  private RasterLevel createRasterModel( String aFile, ArcInfoAsciiGrid aGrid ) throws IOException {

    // Setup the tile decoder.
    TLcdASCIIGridTileDecoder tileDecoder = new TLcdASCIIGridTileDecoder( aGrid );
    // Tiles are read through the same factory as the grid header, so a custom factory covers both.
    tileDecoder.setInputStreamFactory( inputStreamFactory );
    // One tiled raster spans the whole grid. The block width is the full column count, and the
    // block height is the grid's rows per block.
    TiledRaster tile =
            new TiledRaster(
                    aFile,
                    0,
                    aGrid.getWidth(),
                    aGrid.getHeight(),
                    aGrid.getNumColumns(),
                    aGrid.getRowsPerBlock(),
                    tileDecoder,
                    buffer,
                    aGrid.getPixelSize(),
                    aGrid.getDefaultValue(),
                    null );

    // These bounds also give the raster's width and height, so the raster covers exactly the
    // grid's extent.
    ILcdBounds bounds = aGrid.getBounds();

    // Construct the raster object.
    RasterLevel raster =
            new SingleTileRaster(
                    bounds,
                    bounds.getWidth(),
                    bounds.getHeight(),
                    tile,
                    aGrid.getDefaultValue(),
                    colorModel );

    // Return raster.
    return raster;
  }
}
