/*
 * Reads and writes the state of raster GXY layers as property sets, delegating storage, model
 * filtering and property handling to a GxyStyleCodec identified by CODEC_ID. decodeGXYLayer loads
 * properties from a source, and createGXYLayer takes them from the model; both then build the
 * layer through createLayer under the "layer." prefix. encodeGXYLayer goes the other way:
 * writeLayerProperties fills ordered properties that the delegate stores. The protected factory
 * methods supply the layer and painter provider, so subclasses can replace them.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Properties;

public class TLcdRasterGXYLayerCodec implements InputStreamFactoryAware, OutputStreamFactoryAware, ShapeModel, GXYLayerCodec, ILcdGXYLayerFactory {
  /**
   * The logger is static, so every trace setter reassigns the field that all instances share.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcdRasterGXYLayerCodec.class.getName());

  private static final String DEFAULT_DISPLAY_NAME = "Raster Layer Codec";
  private static final String CODEC_ID = "com.luciad.view.gxy.TLcdRasterGXYLayerCodec v1.0";

  /**
   * Holds the stream factories, model filter, properties and default scale that the getters and
   * setters below pass through.
   */
  private GxyStyleCodec codecDelegate = new GxyStyleCodec(CODEC_ID);

  private String displayName = DEFAULT_DISPLAY_NAME;

  public TLcdRasterGXYLayerCodec() {
    // Installs a RasterModelFilter on the delegate; register replaces any filter set earlier,
    // including this one.
    register( new RasterModelFilter( this ) );
  }

  public static void setClassTraceOn( boolean aTraceOn ) {
    sLogger = LogConfig.setClassTraceOn( sLogger, aTraceOn );
  }

  public void setTraceOn( boolean aTraceOn ) {
    sLogger = LogConfig.setInstanceTraceOn( sLogger, this, aTraceOn );
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName( String aDisplayName ) {
    displayName = aDisplayName;
  }

  public String getFileExtension() {
    // Extension of the style files that this codec reads and writes.
    return "sty";
  }

  //////////////////////// getters and setters ////////////////////////

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return codecDelegate.getInputStreamFactory();
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aStreamFactory ) {
    codecDelegate.setInputStreamFactory( aStreamFactory );
  }

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return codecDelegate.getOutputStreamFactory();
  }

  @Override
  public void setOutputStreamFactory( OutputStreamFactory aStreamFactory ) {
    codecDelegate.setOutputStreamFactory( aStreamFactory );
  }

  public ILcdFilter getLayerTarget() {
    return codecDelegate.getModelFilter();
  }

  public void register( ILcdFilter aModelFilter ) {
    codecDelegate.setModelFilter( aModelFilter );
  }

  public int getVersion() {
    return codecDelegate.getDefaultScale();
  }

  public void setVersion( int aDefaultScale ) {
    codecDelegate.setDefaultScale( aDefaultScale );
  }

  public Properties getProperties() {
    return codecDelegate.getProperties();
  }

  public void setProperties( Properties aProperties ) {
    codecDelegate.setProperties( aProperties );
  }

  //////////////////////// typed methods ////////////////////////

  @Override
  public boolean canEncodeModel( ILcdModel aModel, String aDestination ) {
    return codecDelegate.canDecodeLayer( this, isTraceOn(), aModel, aDestination );
  }

  @Override
  public boolean canEncodeGXYLayer( ILcdGXYLayer aGXYLayer, String aDestination ) {
    // Returns true only when the delegate accepts the layer, the layer is a ModelGXYLayer, and its
    // painter provider is a RasterPainterProvider; every other case is traced and falls through to
    // false.
    boolean res = codecDelegate.canEncodeLayer( this, sLogger.isTraceEnabled(), aGXYLayer, aDestination );
    if ( res ) {
      if ( aGXYLayer instanceof ModelGXYLayer ) {
        if ( ( (ModelGXYLayer) aGXYLayer ).getGXYPainterProvider() instanceof com.luciad.format.raster.RasterPainterProvider ) {
          return true;
        }
        else {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination[" + aDestination + "] because layer does not have valid painter provider" );
          }
        }
      }
      else {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination[" + aDestination + "] because layer no TLcdGXYLayer" );
        }
      }
    }
    return false;
  }

  @Override
  public ILcdGXYLayer decodeGXYLayer( ILcdModel aModel, String aSource ) throws IOException {
    // The delegate loads the properties from the source, so read failures surface as an
    // IOException from this call.
    Properties props = codecDelegate.loadProperties( aSource );
    return createLayer( aModel, "layer.", props );
  }

  @Override
  public void encodeGXYLayer( ILcdGXYLayer aLayer, String aDestination ) throws IOException {
    // write properties
    OrderedProperties properties = new OrderedProperties();
    // Layer state and painter settings are written under the same "layer." prefix that decoding
    // reads back.
    writeLayerProperties( aLayer, "layer.", properties );
    codecDelegate.storeProperties( properties, aDestination );
  }

  @Override
  public ILcdGXYLayer createGXYLayer( ILcdModel aModel ) {
    // A model that the registered filter rejects fails here with IllegalArgumentException instead
    // of yielding a layer.
    if ( !codecDelegate.acceptsModel( aModel ) ) {
      throw new IllegalArgumentException( "Can't create layer for model[" + aModel + "] because model filter does not accept model" );
    }
    final Properties modelProperties = codecDelegate.getModelProperties( aModel );
    return createLayer( aModel, "layer.", modelProperties );
  }

  //////////////////////// layer, shape, painter factory methods ////////////////////////

  protected ModelGXYLayer createGXYLayer() {
    return new ModelGXYLayer();
  }

  protected com.luciad.format.raster.RasterPainterProvider createPainterProvider() {
    return new com.luciad.format.raster.RasterPainterProvider();
  }

  //////////////////////// load/store methods ////////////////////////

  protected ILcdGXYLayer createLayer( ILcdModel aModel, String aLayerPrefix, Properties aProperties ) {
    PropertySet ps = new PropertySet( aProperties );

    // create raster layer and painter provider
    final ModelGXYLayer layer = createGXYLayer();
    // The model must be set before the pen is created, since the pen is built from the model's
    // reference.
    layer.setModel( aModel );

    com.luciad.format.raster.RasterPainterProvider painterProvider = createPainterProvider();

    layer.setGXYPainterProvider( painterProvider );
    layer.setGXYPen( PenFactory.createPen( layer.getModel().getModelReference() ) );

    // set properties
    codecDelegate.readLayerState( ps, aLayerPrefix, layer );
    // Painter settings are read into the provider that was already attached to the layer, so the
    // layer uses them without a further call.
    codecDelegate.readRasterPainter( ps, aLayerPrefix, aModel, painterProvider );

    return layer;
  }

  protected void writeLayerProperties( ILcdGXYLayer aGXYLayer, String aLayerPrefix, Properties aProperties ) {
    PropertySet ps = new PropertySet( aProperties );
    // layer state
    ModelGXYLayer layer = (ModelGXYLayer) aGXYLayer;
    // The layer is cast to ModelGXYLayer without a check, so callers are expected to pass only
    // layers that canEncodeGXYLayer accepts.
    codecDelegate.writeLayerState( layer, aLayerPrefix, ps );
    // painter provider
    codecDelegate.writePainterProperties( (ILcdGXYPainter) layer.getGXYPainterProvider(), aLayerPrefix, ps );
  }
}
