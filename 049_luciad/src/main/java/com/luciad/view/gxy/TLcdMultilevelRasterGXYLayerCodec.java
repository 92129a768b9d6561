package com.luciad.view.gxy;

import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Properties;

/**
 * <p>Codec for <code>ILcdGXYLayer</code> instances with a <code>TLcdMultilevelRasterPainter</code>.
 *
 * <p>The properties for the layer and painter in this layer use the property prefix <i>layer.</i>
 * Valid properties are all those from <code>GXYLayerStyleCodec.readLayerProperties(Configuration, String, TLcdGXYLayer)</code>
 * and all those from <code>GXYLayerStyleCodec.readMultilevelRasterPainterProperties(Configuration, String, ILcdModel, TLcdMultilevelRasterPainter)</code>
 *
 * @see TLcdGXYLayer
 * @see TLcdMultilevelRasterPainter
 */
public class TLcdMultilevelRasterGXYLayerCodec implements ILcdInputStreamFactoryCapable,
                                                          ILcdOutputStreamFactoryCapable,
                                                          ILcdGXYLayerDecoder,
                                                          ILcdGXYLayerEncoder,
                                                          ILcdGXYLayerFactory {

  /**
   * Not final because setClassTraceOn and setTraceOn replace this logger. Being static, the
   * replacement applies to every instance of the class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdMultilevelRasterGXYLayerCodec.class.getName() );

  private static final String DISPLAY_NAME = "Multilevel Raster Layer Codec";
  /**
   * Passed to the shared GXYLayerStyleCodec, which does the reading, writing and model checks for
   * this codec.
   */
  private static final String CODEC_ID = "com.luciad.view.gxy.TLcdMultilevelRasterGXYLayerCodec v1.0";


  private GXYLayerStyleCodec codecSupport = new GXYLayerStyleCodec( CODEC_ID );
  /**
   * Starts as DISPLAY_NAME. setDisplayName may replace it with any value, null included.
   */
  private String fDisplayName = DISPLAY_NAME;

  /**
   * Constructs a codec for GXY layers with a <code>TLcdMultilevelRasterPainter</code>.
   *
   */
  public TLcdMultilevelRasterGXYLayerCodec() {
    // Default filter: only models whose descriptor is a TLcdMultilevelRasterModelDescriptor are
    // accepted; null and non-model objects are rejected. A subclass override of setModelFilter is
    // already called here, during construction.
    setModelFilter( new ILcdFilter() {
      @Override
      public boolean accept( Object aObject ) {
        return ( aObject != null && aObject instanceof ILcdModel &&
                 ( (ILcdModel) aObject ).getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor );
      }
    } );
  }

  /**
   * Sets whether tracing on class level is on or off.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Sets whether tracing on instance level is on or off.
   */
  public void setTraceOn( boolean aTraceOn ) {
    // Although called on an instance, this reassigns the static logger, so isTraceOn on other
    // instances sees the change too.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns whether tracing on instance level is on or off.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public String getDisplayName() {
    return fDisplayName;
  }

  public void setDisplayName( String aDisplayName ) {
    fDisplayName = aDisplayName;
  }

  public String getFileExtension() {
    // Fixed for every instance; unlike the display name it cannot be changed.
    return "sty";
  }

  // Implementations for interface ILcdInputStreamFactoryCapable.

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return codecSupport.getInputStreamFactory();
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    codecSupport.setInputStreamFactory( aInputStreamFactory );
  }

  // Implementations for interface ILcdOutputStreamFactoryCapable.

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return codecSupport.getOutputStreamFactory();
  }

  @Override
  public void setOutputStreamFactory( ILcdOutputStreamFactory aOutputStreamFactory ) {
    codecSupport.setOutputStreamFactory( aOutputStreamFactory );
  }

  /**
   * Returns the model filter of this codec. By default it accepts only models with a
   * <code>TLcdMultilevelRasterModelDescriptor</code>.
   *
   * @return The model filter for this GXY layer codec.
   */
  public ILcdFilter getModelFilter() {
    return codecSupport.getModelFilter();
  }

  /**
   * Sets the model filter of this codec.
   *
   * @param aModelFilter The new model filter for this GXY layer codec.
   */
  public void setModelFilter( ILcdFilter aModelFilter ) {
    codecSupport.setModelFilter( aModelFilter );
  }

  public int getScreenResolution() {
    return codecSupport.getScreenResolution();
  }

  public void setScreenResolution( int aScreenResolution ) {
    codecSupport.setScreenResolution( aScreenResolution );
  }

  public Properties getDefaultProperties() {
    return codecSupport.getDefaultProperties();
  }

  public void setDefaultProperties( Properties aDefaultProperties ) {
    codecSupport.setDefaultProperties( aDefaultProperties );
  }

  // Implementations for interface ILcdGXYLayerDecoder.

  @Override
  public boolean canDecodeGXYLayer( ILcdModel aModel, String aSourceName ) {
    // Unlike canEncodeGXYLayer there is no painter check here, because decoding creates its own
    // TLcdMultilevelRasterPainter.
    return codecSupport.canDecodeGXYLayer( this, isTraceOn(), aModel, aSourceName );
  }

  // Implementations for interface ILcdGXYLayerEncoder.

  @Override
  public boolean canEncodeGXYLayer( ILcdGXYLayer aGXYLayer, String aDestinationName ) {
    // The checks below guard the casts in the protected encodeGXYLayer, which would otherwise
    // throw ClassCastException.
    if ( codecSupport.canEncodeGXYLayer( this, sLogger.isTraceEnabled(), aGXYLayer, aDestinationName ) ) {

      if ( aGXYLayer instanceof TLcdGXYLayer ) {
        if ( ( (TLcdGXYLayer) aGXYLayer ).getGXYPainterProvider() instanceof TLcdMultilevelRasterPainter ) {
          return true;
        }
        else {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination[" + aDestinationName + "]" +
                           " because layer does not have valid painter provider" );
          }
        }
      }
      else {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination[" + aDestinationName + "]" +
                         " because layer no TLcdGXYLayer" );
        }
      }
    }
    return false;
  }

  // Implementations for interface ILcdGXYLayerDecoder.

  @Override
  public ILcdGXYLayer decodeGXYLayer( ILcdModel aModel, String aSourceName ) throws IOException {
    Properties properties = codecSupport.readProperties( aSourceName );
    // The same "layer." prefix as encodeGXYLayer uses, so a file written by this codec is read
    // back under the same keys.
    return createGXYLayer( aModel, "layer.", properties );
  }

  // Implementations for interface ILcdGXYLayerEncoder.

  @Override
  public void encodeGXYLayer( ILcdGXYLayer aGXYLayer, String aDestinationName ) throws IOException {
    // All keys are collected first and written to the destination in one call at the end.
    Properties properties = new OrderedProperties();
    encodeGXYLayer( aGXYLayer, "layer.", properties );
    codecSupport.writeProperties( properties, aDestinationName );
  }

  // Implementations for interface ILcdGXYLayerFactory.

  @Override
  public ILcdGXYLayer createGXYLayer( ILcdModel aModel ) {
    // A rejected model raises IllegalArgumentException instead of returning null.
    if ( !codecSupport.acceptsModel( aModel ) ) {
      throw new IllegalArgumentException( "Can't create layer for model[" + aModel + "] because model filter does not accept model" );
    }
    // Here the properties come from the model itself rather than from a separate source.
    return createGXYLayer( aModel, "layer.", codecSupport.loadModelProperties( aModel ) );
  }

  // Protected factory methods to create the TLcdGXYLayer and TLcdMultilevelRasterPainter.
  // This allows a subclass to provide its own subclasses of those classes.

  /**
   * Creates a new, empty <code>TLcdGXYLayer</code>.
   *
   * @return a new TLcdGXYLayer instance.
   */
  protected TLcdGXYLayer createGXYLayer() {
    // Overridable factory, called once for each layer this codec creates.
    return new TLcdGXYLayer();
  }

  /**
   * Creates a new <code>TLcdMultilevelRasterPainter</code> instance.
   *
   * @return a new TLcdMultilevelRasterPainter instance.
   */
  protected TLcdMultilevelRasterPainter createMultilevelRasterPainter() {
    return new TLcdMultilevelRasterPainter();
  }

  // Protected method to instantiate a TLcdGXYLayer from a ILcdModel with certain Properties.

  protected ILcdGXYLayer createGXYLayer( ILcdModel aModel, String aPrefix, Properties aProperties ) {
    Configuration configuration = new Configuration( aProperties );

    // Create the layer and set the model
    TLcdGXYLayer gxy_layer = createGXYLayer();
    // decodeGXYLayer reaches this method without a model filter check, so the model is used as
    // given.
    gxy_layer.setModel( aModel );

    // Create and set the painter
    TLcdMultilevelRasterPainter painter = createMultilevelRasterPainter();
    // Each layer gets its own new painter from the factory method.
    gxy_layer.setGXYPainterProvider( painter );

    // Prepare the layer before properties are read for the layer and the painter.
    codecSupport.initLayerTransformation( gxy_layer );

    // Read and apply properties for both the layer and painter of this TLcdGXYLayer.
    codecSupport.readLayerProperties( configuration, aPrefix, gxy_layer );
    // Painter properties are read after the layer properties, and the painter also receives the
    // model.
    codecSupport.readMultilevelRasterPainterProperties( configuration, aPrefix, aModel, painter );

    return gxy_layer;
  }

  // Protected method to store the properties of a TLcdGXYLayer in the given Properties.

  protected void encodeGXYLayer( ILcdGXYLayer aGXYLayer, String aPrefix, Properties aPropertiesSFCT ) {
    Configuration configuration = new Configuration( aPropertiesSFCT );
    // Store properties for both the layer and painter of this TLcdGXYLayer.
    TLcdGXYLayer layer = (TLcdGXYLayer) aGXYLayer;
    codecSupport.writeLayerProperties( layer, aPrefix, configuration );
    // Both casts assume canEncodeGXYLayer returned true for this layer.
    codecSupport.writeGXYPainterProperties( (ILcdGXYPainter) layer.getGXYPainterProvider(), aPrefix, configuration );
  }
}
