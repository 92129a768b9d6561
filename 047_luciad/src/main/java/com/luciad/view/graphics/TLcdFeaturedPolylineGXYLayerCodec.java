package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.editor.MultiShapePainterImpl;
import com.luciad.view.gxy.editor.ShapeEditor;

import java.io.IOException;
import java.util.Properties;

/**
 * <p>GXY layer codec that handles featured polyline layers
 * that are painted with a {@link MultiShapePainterImpl}
 * and a {@link ShapeEditor} as a styling and editing provider.
 * </p>
 *
 */
public class TLcdFeaturedPolylineGXYLayerCodec implements InputStreamFactoryAware, OutputStreamFactoryAware, GXYLayerProvider, GXYLayerHandler, ILcdGXYLayerFactory {

  /**
   * Static and replaced by both setClassTraceOn and setTraceOn, so every instance of this class
   * reads the same logger.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcdFeaturedPolylineGXYLayerCodec.class.getName());

  /**
   * Holds the stream factories, context, priority and properties; the matching getters and setters
   * here only forward to it.
   */
  private GxyStyleCodec codecDelegate;

  private static final String polylineDisplayName = "Featured Polyline Layer Codec";

  /**
   * Passed to the delegate in the constructor as this codec's identifier.
   */
  private static final String polylineCodecId = "com.luciad.view.gxy.TLcdFeaturedPolylineGXYLayerCodec v1.0";
  private String displayName;

  public TLcdFeaturedPolylineGXYLayerCodec() {
    codecDelegate = new GxyStyleCodec(polylineCodecId);
    displayName = polylineDisplayName;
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
   * - the {@link ModelGXYLayer} has a {@link PainterRegistry} with a {@link ShapeEditor}
   *   in polyline mode and a {@link MultiShapePainterImpl}
   */
  @Override
  public boolean accepts(ILcdGXYLayer aLayer, String aSource) {
    // The delegate's check runs first; when it fails, the painter layout is not inspected and
    // nothing is traced here.
    if (!codecDelegate.canEncodeLayer(this, sLogger.isTraceEnabled(), aLayer, aSource)) {
      return false;
    }

    if (aLayer instanceof ModelGXYLayer) {
      // Only the painter layout that buildLayer creates is accepted: a PainterRegistry with one
      // ShapeEditor in mode 4 and one MultiShapePainterImpl.
      if (hasValidPainterProvider(((ModelGXYLayer) aLayer).getGXYPainterProvider())) {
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
   * Returns true only for a PainterRegistry holding exactly two painters, one a
   * MultiShapePainterImpl and one a ShapeEditor in mode 4. A null provider, a provider of another
   * type or a null painter array gives false. Two painters of the same kind also give false,
   * because both flags must end up set.
   */
  private boolean hasValidPainterProvider(ILcdGXYPainterProvider aPainterProvider) {

    boolean validEditingMode = false;
    boolean hasMultiShapePainter = false;


    if (aPainterProvider instanceof PainterRegistry) {

      ILcdGXYPainter[] painters = ((PainterRegistry) aPainterProvider).getPainters();

      if (painters != null) {
        // buildLayer registers exactly two painters, so a registry with any other count is
        // rejected without looking at the painters.
        if (painters.length != 2) {
          return false;
        }

        for (int i = 0; i < painters.length; i++) {

          ILcdGXYPainter painter = painters[i];

          if (painter instanceof ShapeEditor) {

            ShapeEditor editor = (ShapeEditor) painter;

            int mode = editor.getMode();
            // only the mode set by buildLayer is accepted
            validEditingMode = (mode == 4);
          } else if (painter instanceof MultiShapePainterImpl) {
            hasMultiShapePainter = true;
          }

        }
      }
    }

    return hasMultiShapePainter && validEditingMode;
  }

  /**
   * Reads the properties form the given source,
   * and calls the {@link #buildLayer(Model, String, Properties)} method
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
   * {@link ILcdGXYLayerFactory#createGXYLayer(Model)}.
   * Fetches the properties for the given model from the codec delegate
   * and uses {@link #buildLayer(Model, String, Properties)} to build an appropriately set up {@link ModelGXYLayer}.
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
   * <p>
   * This method is used by {@link #buildLayer(Model, String, Properties)}.
   * A sub-class can override this method
   * to for instance return a subtype of a ModelGXYLayer.
   */
  protected ModelGXYLayer createGXYLayer() {
    return new ModelGXYLayer();
  }

  /**
   * Method creating a {@link ShapeEditor} object
   * which is generally used to both paint the polyline,
   * and edit the polyline.
   *
   * @return the newly created ShapeEditor
   */
  protected ShapeEditor createShapePainterProvider() {
    ShapeEditor shapePainterProvider = new ShapeEditor();
    return shapePainterProvider;
  }

  /**
   * Method creating a {@link FeatureIndexSimpleLabelPainter} object
   * which is used to both paint simple labels on the polyline,
   * and generally edit the polyline label.
   *
   * @return the newly created FeatureIndexSimpleLabelPainter
   */
  protected FeatureIndexSimpleLabelPainter createPolylineLabelPainterProvider() {
    FeatureIndexSimpleLabelPainter labelPainterProvider = new FeatureIndexSimpleLabelPainter();
    return labelPainterProvider;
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

    // create and set a new shape painter
    ShapeEditor shapePainterProvider = createShapePainterProvider();
    // hasValidPainterProvider accepts only mode 4. Any other value here makes accepts reject every
    // layer this codec builds.
    shapePainterProvider.setMode(4);

    MultiShapePainterImpl shapePainter = new MultiShapePainterImpl();

    PainterRegistry registry = new PainterRegistry();
    // The registration order is the reverse of the polygon codec. hasValidPainterProvider and
    // applyProperties loop over all painters, so they do not depend on order.
    registry.registerPainter(ILcdShapeList.class, shapePainter);
    registry.registerPainter(ILcdPointList.class, shapePainterProvider);

    // The MultiShapePainterImpl gets the same registry the layer uses, so both resolve painters
    // from one provider.
    shapePainter.setGxyPainterProvider(registry);
    layer.setGXYPainterProvider(registry);
    layer.setGXYPen(LabelLayout.createGXYPen(layer.getModel().getModelReference()));

    // Editing defaults to off (false) when the properties do not say otherwise; labeling below
    // defaults to on (true).
    if (codecDelegate.readEditableSupported(properties, aPrefix , false)) {
      GXYEditorRegistry editorProvider = new GXYEditorRegistry();
      editorProvider.register(ILcdShapeList.class, shapePainter);
      // In the editor registry the ShapeEditor is keyed on MutablePointSequence2D, while in the
      // painter registry it is keyed on EllipseShape.
      editorProvider.register(MutablePointSequence2D.class, shapePainterProvider);

      shapePainter.setGxyEditorProvider(editorProvider);
      layer.setGXYEditorProvider(editorProvider);
    }

    if (codecDelegate.readLabeledSupported(properties, aPrefix, true)) {

      FeatureIndexSimpleLabelPainter labelPainterProvider = createPolylineLabelPainterProvider();
      // The label painter's state is read before it is attached to the layer as both label painter
      // and label editor.
      codecDelegate.readFeaturePolylineLabelPainter(properties, aPrefix, labelPainterProvider);

      layer.setGXYLabelPainterProvider(labelPainterProvider);
      layer.setGXYLabelEditorProvider(labelPainterProvider);
    }

    // Set the layer state.
    codecDelegate.readLayerState(properties, aPrefix, layer);

    // Set the painter state.
    codecDelegate.readPainterProperties(properties, aPrefix, aModel, shapePainterProvider);

    // Only the ShapeEditor was passed to readPainterProperties; no stored style is applied to the
    // MultiShapePainterImpl here.
    return layer;
  }

  /**
   * Writes the state of the given <code>layer</code>, of its shape painter
   * and of its label painter into the given properties.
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

    // Set the painterprovider state
    ILcdGXYPainterProvider painterProvider = layer.getGXYPainterProvider();

    if (painterProvider instanceof PainterRegistry) {

      PainterRegistry registry = (PainterRegistry) painterProvider;

      ILcdGXYPainter[] painters = registry.getPainters();

      // Painter properties are written only for the two-painter layout from buildLayer. With any
      // other count, only the layer state and labels are stored.
      if (painters != null && painters.length == 2) {

        for (int i = 0; i < painters.length; i++) {

          ILcdGXYPainter painter = painters[i];

          if (painter instanceof ShapeEditor) {
            // Only the ShapeEditor's properties are written, mirroring buildLayer, which reads
            // painter properties into the ShapeEditor only.
            codecDelegate.writePainterProperties(painter, aPrefix, wrapper);
          }
        }
      }
    }

    // Set the labelprovider state
    Object labelprovider = layer.getGXYLabelPainterProvider();
    // Label keys are written only when the layer supports labels and its label provider is a
    // GXYLabelPainter.
    if (aLayer.isLabeledSupported() && labelprovider instanceof GXYLabelPainter) {
      codecDelegate.writeLabelPainterProperties((GXYLabelPainter) labelprovider, aPrefix, wrapper);
    }
  }
}
