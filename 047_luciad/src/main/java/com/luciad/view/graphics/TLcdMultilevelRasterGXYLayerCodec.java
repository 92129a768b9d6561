package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.format.raster.SwitchingRasterPainter;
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

/**
 * <p>{@link GXYLayer} codec for multilevel rasters.
 * This codec can only create a layer that can manage multilevel rasters.
 * </p>
 *
 */
public class TLcdMultilevelRasterGXYLayerCodec implements InputStreamFactoryAware, OutputStreamFactoryAware, GXYLayerProvider, GXYLayerHandler, ILcdGXYLayerFactory {

  /**
   * Static and replaced by both setClassTraceOn and setTraceOn, so every instance of this class
   * reads the same logger.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcdMultilevelRasterGXYLayerCodec.class.getName());

  /**
   * Holds the stream factories, context, priority and properties; the matching getters and setters
   * here only forward to it.
   */
  private GxyStyleCodec codecDelegate;

  private static final String rasterDisplayName = "Multilevel Raster Layer Codec";

  private static final String rasterCodecId = "com.luciad.view.gxy.TLcdMultilevelRasterGXYLayerCodec v1.0";
  private String displayName;

  public TLcdMultilevelRasterGXYLayerCodec() {
    codecDelegate = new GxyStyleCodec(rasterCodecId);
    displayName = rasterDisplayName;
    // Sets a RasterModelFilter built with this codec as the default context. A later setContext
    // call replaces it.
    setContext(new RasterModelFilter(this));
  }

  /**
   * Enables or disables tracing for all instances of this class.
   *
   * @param aTrace when set to true, trace is enabled
   */
  public static void setClassTraceOn(boolean aTrace) {
    sLogger = LogConfig.withTraceAll(sLogger, aTrace);
  }

  /**
   * Enables or disables tracing for this codec.
   *
   * @param aTrace when set to true, trace is enabled
   */
  public void setTraceOn(boolean aTrace) {
    // Replaces the shared static logger rather than a per-instance one, so isTraceOn on any
    // instance reflects the result.
    sLogger = LogConfig.withTracedObject(sLogger, this, aTrace);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String aDisplayName) {
    displayName = aDisplayName;
  }

  /**
   * Returns <code>"sty"</code>.
   */
  public String getStyleKey() {
    return "sty";
  }

  // Implementations for InputStreamFactoryAware.

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return codecDelegate.getInputStreamFactory();
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    codecDelegate.setInputStreamFactory(aInputStreamFactory);
  }

  // Implementations for OutputStreamFactoryAware.

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return codecDelegate.getOutputStreamFactory();
  }

  @Override
  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    codecDelegate.setOutputStreamFactory(aOutputStreamFactory);
  }

  public ILcdFilter getContext() {
    return codecDelegate.getContext();
  }

  public void setContext(ILcdFilter aContext) {
    codecDelegate.setContext(aContext);
  }

  public int getPriority() {
    return codecDelegate.getPriority();
  }

  public void setPriority(int aPriority) {
    codecDelegate.setPriority(aPriority);
  }

  public Properties getProperties() {
    return codecDelegate.getProperties();
  }

  public void setProperties(Properties aProperties) {
    codecDelegate.setProperties(aProperties);
  }

  /**
   * Returns whether this codec can decode a layer for the given model from the given source.
   *
   * @param aModel  the {@link Model} to create the layer for.
   * @param aSource the source for the layer
   * @return true if this codec can create a layer for the given model from the given source, false otherwise
   */
  @Override
  public boolean canCreate(ILcdModel aModel, String aSource) {
    // The trace flag is read on each call, so a later setTraceOn affects what the delegate logs.
    return codecDelegate.canDecodeLayer(this, isTraceOn(), aModel, aSource);
  }

  /**
   * Returns <code>true</code> if:
   * - the codec delegate can encode the layer to the given destination
   * - the {@link GXYLayer} is a {@link ModelGXYLayer}
   * - the {@link ModelGXYLayer} has a {@link SwitchingRasterPainter} {@link GXYPainterProvider}
   */
  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aSource) {
    // The delegate's check runs first; when it fails, the painter provider is not inspected and
    // nothing is traced here.
    if (!codecDelegate.canEncodeLayer(this, sLogger.isTraceEnabled(), aLayer, aSource)) {
      return false;
    }

    if (aLayer instanceof ModelGXYLayer) {
      final ILcdGXYPainterProvider rasterPainterProvider = ((ModelGXYLayer) aLayer).getGXYPainterProvider();
      // Only the type of the painter provider is checked; its state is not inspected.
      if (rasterPainterProvider instanceof SwitchingRasterPainter) {
        return true;
      } else {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("canEncodeGXYLayer: cannot encode layer[" + aLayer + "]" +
                        " to destination[" + aSource + "]" +
                        " because layer does not have valid painter provider");
        }
      }
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("canEncodeGXYLayer: cannot encode layer[" + aLayer + "]" +
                      " to destination[" + aSource + "]" +
                      " because layer no TLcdGXYLayer");
      }
    }

    return false;
  }

  /**
   * Reads the properties form the given source,
   * and calls the {@link #buildLayer(com.luciad.model.Model, String, Properties)} method
   * to perform the actual build.
   *
   * @param aModel  the {@link Model} to create the layer for.
   * @param aSource the source for the layer style.
   * @return a new <code>GXYLayer</code> for the given <code>model</code> with styling according to the <code>source</code>
   * @throws java.io.IOException if the source could not be read
   */
  @Override
  public ILcdGXYLayer createLayer(ILcdModel aModel, String aSource) throws IOException {
    // Reads keys under the "layer." prefix, the same prefix storeLayer writes, so a stored layer
    // can be read back.
    return buildLayer(aModel, "layer.", codecDelegate.loadProperties(aSource));
  }

  /**
   * Creates a new set of <code>Properties</code>,
   * and sets the properties of the given <code>layer</code> via the {@link #applyProperties(GXYLayer, String, Properties)}  method.
   * Then stores the properties at the specified <code>destination</code>.
   *
   * @param aLayer       the layer to write down
   * @param aDestination the destination for the layer
   * @throws java.io.IOException if the layer could not be stored
   */
  @Override
  public void storeLayer(ILcdGXYLayer aLayer, String aDestination) throws IOException {
    OrderedProperties properties = new OrderedProperties();
    // Writes under "layer.", matching createLayer and createGXYLayer. The properties are filled
    // completely before the delegate stores them.
    applyProperties(aLayer, "layer.", properties);
    codecDelegate.storeProperties(properties, aDestination);
  }

  /**
   * Implementation of
   * {@link ILcdGXYLayerFactory#createGXYLayer(com.luciad.model.Model)}.
   * Fetches the properties for the given model from the codec delegate
   * and uses {@link #buildLayer(com.luciad.model.Model, String, Properties)} to build an appropriately set up {@link ModelGXYLayer}.
   *
   * @param aModel the {@link Model} to create the layer for.
   * @return the newly created {@link ModelGXYLayer}
   * @throws IllegalArgumentException if the model filter does not accept the model
   */
  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // For a model outside the filter this throws, and does not return null.
    if (!codecDelegate.acceptsModel(aModel)) {
      throw new IllegalArgumentException("Can't create layer for model[" + aModel + "] because model filter does not accept model");
    }
    return buildLayer(aModel, "layer.", codecDelegate.getModelProperties(aModel));
  }

  /**
   * Factory-method to create a new instance of {@link ModelGXYLayer}.
   * It is up to other methods to eventually setup parts of this object, like the painters.<br/>
   * <p/>
   * This method is used by {@link #buildLayer(com.luciad.model.Model, String, Properties)}.
   * A sub-class can override this method
   * to for instance return a subtype of a ModelGXYLayer.
   */
  protected ModelGXYLayer createGXYLayer() {
    return new ModelGXYLayer();
  }

  /**
   * Method creating a {@link SwitchingRasterPainter} object.
   *
   * @return the newly created {@link SwitchingRasterPainter}
   */
  protected SwitchingRasterPainter createRasterPainterProvider() {
    return new SwitchingRasterPainter();
  }


  /**
   * Builds a new {@link ModelGXYLayer} for the specified <code>model</code>.
   * The standard properties of the layer are read from the given <code>properties</code>,
   * using the given <code>prefix</code> for the properties keys.
   *
   * @param aModel      the model for whose data the new layer has to paint itself.
   * @param aPrefix     the prefix for the property keys.
   * @param aProperties the properties from which to read in the properties for the new <code>ILcdGXYLayer</code>.
   * @return a newly created layer for the specified <code>model</code>,
   *         whose standard properties have been set according to the policies of this factory.
   */
  protected ILcdGXYLayer buildLayer(ILcdModel aModel, String aPrefix, Properties aProperties) {
    PropertySet properties = new PropertySet(aProperties);

    // Subclasses can supply the layer through createGXYLayer(). setModel must run before
    // setGXYPen, which reads the model reference through the layer.
    ModelGXYLayer layer = createGXYLayer();
    layer.setModel(aModel);

    // This one object is the layer's painter provider and also the painter whose state is read
    // here and written in applyProperties.
    SwitchingRasterPainter rasterPainter = createRasterPainterProvider();

    layer.setGXYPainterProvider(rasterPainter);
    layer.setGXYPen(LabelLayout.createGXYPen(layer.getModel().getModelReference()));

    // Set the layer state.
    codecDelegate.readLayerState(properties, aPrefix, layer);

    // Set the raster painter state.
    codecDelegate.readMultilevelRasterPainter(properties, aPrefix, aModel, rasterPainter);

    // This codec sets up no editor provider and no label painter for the layer.
    return layer;
  }

  /**
   * Writes the state of the given <code>layer</code> and of its raster painter
   * into the given properties.
   *
   * @param aLayer       the {@link GXYLayer} to store
   * @param aPrefix      the property prefix that specifies this layer
   * @param aDestination the destination to write down the layer
   */
  protected void applyProperties(ILcdGXYLayer aLayer, String aPrefix, Properties aDestination) {
    PropertySet wrapper = new PropertySet(aDestination);
    // Precondition: aLayer is a ModelGXYLayer, as accepts checks; any other layer throws
    // ClassCastException here.
    ModelGXYLayer layer = (ModelGXYLayer) aLayer;
    codecDelegate.writeLayerState(layer, aPrefix, wrapper);

    // Set the raster painterprovider state
    ILcdGXYPainterProvider rasterPainterProvider = layer.getGXYPainterProvider();
    // Precondition: the painter provider is also a GXYPainter, as the SwitchingRasterPainter from
    // buildLayer is cast to one here. Any other provider throws ClassCastException, and a null
    // provider reaches the delegate as null.
    codecDelegate.writePainterProperties((ILcdGXYPainter) rasterPainterProvider, aPrefix, wrapper);

  }



}
