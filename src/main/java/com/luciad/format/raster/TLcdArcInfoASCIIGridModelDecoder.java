package com.luciad.format.raster;

import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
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
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.TLcdStringUtil;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

/**
 * Decodes ArcInfo ASCII Grid files.
 * <p>
 * The decoder recognizes the following file extensions:
 * <ul>
 * <li>asc: ASCII Grid file</li>
 * <li>grd: ASCII Grid file</li>
 * </ul>
 * </p>
 * <p>
 * This decoder uses a {@link TLcdASCIIGridTileDecoder} to decode the raster data.
 * </p>
 */
public class TLcdArcInfoASCIIGridModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder, ILcdStatusSource {

  public static final String TYPE_NAME = "ESRI ArcInfo ASCII Grid raster format";
  private static final String DISPLAY_NAME = TYPE_NAME;

  private static final MessageFormat decodingFormat = new MessageFormat("Decoding {0}");

  private static final String ascExtension = "asc";
  private static final String grdExtension = "grd";

  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  private ILcdBuffer fBuffer;
  private ILcdInputStreamFactory inputStreamFactory;
  private ILcdModelReferenceDecoder modelReferenceDecoder;
  private ILcdModelReference defaultModelReference;
  private ColorModel fColorModel;

  /**
   * Constructs a new TLcdArcInfoASCIIGridModelDecoder instance that uses the shared buffer instance.
   */
  public TLcdArcInfoASCIIGridModelDecoder() {
    this( TLcdSharedBuffer.getBufferInstance() );
  }

  /**
   * Constructs a new TLcdArcInfoASCIIGridModelDecoder instance that uses the given buffer instance
   * for storing tiles.
   *
   * @param aBuffer The buffer holding data tiles.
   */
  public TLcdArcInfoASCIIGridModelDecoder( ILcdBuffer aBuffer ) {
    fBuffer = aBuffer;
    // The default reference is geodetic, so a grid still decodes when the reference decoder yields
    // nothing.
    setDefaultModelReference( new TLcdGeodeticReference( new TLcdGeoidGeodeticDatumFactory().createGeodeticDatum( 3 ) ) );
    setModelReferenceDecoder( new TLinDefaultModelReferenceDecoder() );
    setColorModel( null );
    setInputStreamFactory( new TLcdInputStreamFactory() );
  }

  @Override
  public void addStatusListener( ILcdStatusListener aListener ) {
    fStatusEventSupport.addStatusListener( aListener );
  }

  @Override
  public void removeStatusListener( ILcdStatusListener aListener ) {
    fStatusEventSupport.removeStatusListener( aListener );
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    // A null factory is rejected at once rather than failing later inside decode.
    if ( aInputStreamFactory == null ) {
      throw new NullPointerException( "Input stream factory must not be null" );
    }
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the model reference decoder.
   * The reference decoded by this decoder is preferred over the default model reference.
   * <p>
   * See also
   * {@link TLcdArcInfoASCIIGridModelDecoder#setDefaultModelReference(com.luciad.model.ILcdModelReference)}.
   * </p>
   * @param aModelReferenceDecoder the model reference decoder
   */
  public void setModelReferenceDecoder( ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Returns the model reference decoder used by this model decoder.
   * @return the model reference decoder, or <code>null</code> if no model reference decoder is set
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets the default model reference for rasters loaded by this decoder. It is used when the model
   * reference decoder, see
   * {@link TLcdArcInfoASCIIGridModelDecoder#setModelReferenceDecoder(com.luciad.model.ILcdModelReferenceDecoder)},
   * is absent, fails or yields no reference.
   * <p>
   * <b>Note:</b> If neither a decoded nor a default model reference is available, decoding fails.</p>
   * @param aDefaultModelReference the default model reference
   */
  public void setDefaultModelReference( ILcdModelReference aDefaultModelReference ) {
    defaultModelReference = aDefaultModelReference;
  }

  /**
   * Returns the default model reference used by this model decoder.
   * See {@link #setDefaultModelReference}.
   * @return the default model reference
   */
  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  /**
   * Sets an optional color model to be used for raster rendering.
   * When this method is used, the color models for the created rasters are set to
   * the given color model.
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

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource( String aSourceName ) {
    return TLcdStringUtil.endsWithIgnoreCase( aSourceName, '.' + ascExtension ) ||
           TLcdStringUtil.endsWithIgnoreCase( aSourceName, '.' + grdExtension );
  }

  @Override
  public ILcdModel decode( String aSourceName ) throws IOException {
    final String message = decodingFormat.format( new Object[]{aSourceName} );
    InputStream inputStream = inputStreamFactory.createInputStream( aSourceName );

    // Wrapping is skipped when the factory already returns a buffered stream, so streams are never
    // buffered twice.
    if ( !( inputStream instanceof BufferedInputStream ) ) {
      inputStream = new BufferedInputStream( inputStream );
    }

    // This start event is always matched by the closing event in the finally block, even when
    // parsing throws.
    fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<>( this, 1, message, 0.0, false ) );

    ILcdStatusListener redispatcher = new ILcdStatusListener() {
      @Override
      public void statusChanged( TLcdStatusEvent aStatusEvent ) {
        // Events are only built and fired while listeners are attached; parse progress then
        // arrives with this decoder as the source and the decoding message.
        if ( fStatusEventSupport.getStatusListeners().length > 0 ) {
          fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<>( TLcdArcInfoASCIIGridModelDecoder.this, 3, message, aStatusEvent.getProgress(), aStatusEvent.isBlockingHint() ) );
        }
      }
    };

    Object raster;
    try {
      // Only the header is parsed here; pixel values are read later by the tile decoder, which
      // opens its own streams through the same factory.
      TLcdArcInfoASCIIGridFileRepresentation decoded_grid = TLcdArcInfoASCIIGridFileRepresentation.decodeGrid( inputStream, redispatcher );
      raster = createRaster( aSourceName, decoded_grid );
    } finally {
      try {
        inputStream.close();
      } catch ( IOException ignore ) {
        // ignore
      }

      // The closing event is fired after the stream is closed, whether decoding succeeded or
      // failed.
      fStatusEventSupport.fireStatusEvent( new TLcdStatusEvent<>( this, 2, "", Double.NaN, false ) );
    }

    // The reference is resolved after the stream is closed, so a missing reference fails only
    // after the raster has been built.
    ILcdModelReference reference = decodeModelReference( aSourceName );

    // Bands are described as signed-short terrain heights in metres, with the grid's default value
    // as their no-data value.
    List<ALcdBandSemantics> semantics = TLinImageSemanticsUtil.createSemantics(
        TLinImageSemanticsUtil.TERRAIN_HEIGHT_METRE,
        ALcdBandSemantics.DataType.SIGNED_SHORT,
        ( ( ILcdRaster ) raster ).getDefaultValue()
    );

    TLinImageAdapterBuilder imageBuilder = TLinImageAdapterBuilder.newBuilder(reference)
                                                                  .samplingMode(ELcdImageSamplingMode.AREA)
                                                                  .semantics(semantics);
    imageBuilder.raster( ( ILcdRaster ) raster );
    // From here on, raster holds the built image rather than the ILcdRaster, so the casts above
    // must stay before this line.
    raster = imageBuilder.build();


    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelDescriptor( new ModelDescriptor( aSourceName ) );
    model.setModelReference( reference );
    model.addElement( raster, 2 );

    return model;
  }

  private ILcdRaster createRaster( String aSourceName, TLcdArcInfoASCIIGridFileRepresentation aGrid ) throws IOException {
    TLcdASCIIGridTileDecoder decoder = new TLcdASCIIGridTileDecoder( aGrid );
    decoder.setInputStreamFactory( inputStreamFactory );

    // One buffered tile covers the whole grid and is split into sub-tiles of the size given by the
    // header.
    ILcdTile tile = new TLcdBufferedTile( aSourceName, 0, aGrid.getWidth(), aGrid.getHeight(),
                                          aGrid.getSubTileWidth(), aGrid.getSubTileHeight(),
                                          decoder, fBuffer, aGrid.getPixelSize(), aGrid.getDefaultValue(),
                                          null );

    ILcdBounds bounds = aGrid.getBounds();
    return new TLcdSingleTileRaster( bounds, bounds.getWidth(), bounds.getHeight(), tile, aGrid.getDefaultValue(), fColorModel );
  }

  private ILcdModelReference decodeModelReference( String aSourceName ) throws IOException {
    ILcdModelReference model_reference = null;

    // Order: reference decoder, then default reference, then failure. Only IOException falls back;
    // other exceptions propagate.
    if ( modelReferenceDecoder != null ) {
      try {
        model_reference = modelReferenceDecoder.decodeModelReference( aSourceName );
      } catch ( IOException ignored ) {
        // ignore
      }
    }

    if ( model_reference == null ) {
      model_reference = defaultModelReference;
    }

    if ( model_reference == null ) {
      throw new IOException( "Missing model reference" );
    }

    return model_reference;
  }

  private static class ModelDescriptor extends TLcdRasterModelDescriptor implements ILcdImageModelDescriptor {

    /**
     * Creates a new model descriptor.
     *
     * @param aSourceName the source name for the model
     */
    public ModelDescriptor( String aSourceName ) {
      // The display name is the file name only, taken from the full source name.
      super( aSourceName, TLcdIOUtil.getFileName( aSourceName ), DISPLAY_NAME );
    }

    @Override
    public boolean isElevation() {
      // ASCII grids from this decoder are always reported as elevation data.
      return true;
    }
  }
}
