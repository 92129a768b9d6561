package com.luciad.view.gxy;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import java.io.IOException;
import java.util.Properties;

/**
 * Can encode/decode/create featured point layers.
 * The created layers paint {@link com.luciad.shape.ILcdShapeList shape lists} of
 * {@link com.luciad.shape.ILcdPoint points} using a {@code TLcdGXYShapeListPainter}
 * and a {@code TLcdGXYIconPainter}.
 *
 * @see ILcdGXYLayerEncoder
 * @see ILcdGXYLayerDecoder
 * @see ILcdGXYLayerFactory
 */
public class TLcdFeaturedPointGXYLayerCodec implements
                                               ILcdInputStreamFactoryCapable,
                                               ILcdOutputStreamFactoryCapable,
                                               ILcdGXYLayerDecoder,
                                               ILcdGXYLayerEncoder,
                                               ILcdGXYLayerFactory {

  /**
   * The logger is static and reassigned by both trace setters, so turning trace on for one
   * instance affects every instance of this codec class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdFeaturedPointGXYLayerCodec.class.getName());

  private static final String DISPLAY_NAME = "Featured Point Layer Codec";
  /**
   * Identifier passed to the style codec helper; it ties the written style files to this codec, so
   * changing it can stop previously written files from being recognised.
   */
  private static final String codecVersionId = "com.luciad.view.gxy.TLcdFeaturedPointGXYLayerCodec v1.0";

  private GXYLayerStyleCodec codecSupport;
  private String fDisplayName;

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    // Replaces the shared static logger, so this instance setting is visible to all other
    // instances as well.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Create a new <code>TLcdFeaturedPointGXYLayerCodec</code>
   */
  public TLcdFeaturedPointGXYLayerCodec() {
    // Nearly all state, including stream factories, model filter, screen resolution and default
    // properties, lives in this helper; the getters and setters below only delegate to it.
    codecSupport = new GXYLayerStyleCodec(codecVersionId);
    fDisplayName = DISPLAY_NAME;
  }

  /**
   * Return the name of this codec.
   * @return The name of this codec.
   */
  @Override
  public String getDisplayName() {
    return fDisplayName;
  }

  /**
   * Set the name of this codec.
   * @param aDisplayName The name of this codec.
   */
  public void setDisplayName(String aDisplayName) {
    // A null name is stored as given; nothing here checks it.
    fDisplayName = aDisplayName;
  }

  /**
   * Return the file extension of this codec, "sty".
   * @return The file extension as a <code>String</code> (without '.').
   */
  public String getFileExtension() {
    return "sty";
  }

  // ILcdInputStreamFactoryCapable implementation

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return codecSupport.getInputStreamFactory();
  }

  /**
   * Set an <code>ILcdInputStreamFactory</code> to use when opening <code>InputStreams</code>.
   * @param aInputStreamFactory The <code>ILcdInputStreamFactory</code> this decoder will use when opening <code>InputStreams</code>.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    codecSupport.setInputStreamFactory(aInputStreamFactory);
  }

  // ILcdOutputStreamFactoryCapable implementation

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return codecSupport.getOutputStreamFactory();
  }

  /**
   * Set an <code>ILcdOutputStreamFactory</code> to use when opening <code>OutputStreams</code>.
   * @param aOutputStreamFactory The <code>ILcdOutputStreamFactory</code> this encoder will use when opening <code>OutputStreams</code>.
   */
  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    codecSupport.setOutputStreamFactory(aOutputStreamFactory);
  }

  /**
   * Return the model filter used by this codec to filter accepted models
   */
  public ILcdFilter getModelFilter() {
    return codecSupport.getModelFilter();
  }

  /**
   * Sets the model filter that must be used by this codec to filter accepted models
   */
  public void setModelFilter(ILcdFilter aModelFilter) {
    codecSupport.setModelFilter(aModelFilter);
  }

  /**
   * Get the screen resolution used by this codec.
   * @return the screen resolution.
   */
  public int getScreenResolution() {
    return codecSupport.getScreenResolution();
  }

  /**
   * Set the screen resolution used by this codec.
   * @param aScreenResolution The new screen resolution.
   */
  public void setScreenResolution(int aScreenResolution) {
    codecSupport.setScreenResolution(aScreenResolution);
  }

  /**
   * Return the default properties used by this codec.
   */
  public Properties getDefaultProperties() {
    return codecSupport.getDefaultProperties();
  }

  /**
   * Set the default properties used by this codec.
   */
  public void setDefaultProperties(Properties aDefaultProperties) {
    codecSupport.setDefaultProperties(aDefaultProperties);
  }

  /**
   * Checks whether a featured point layer can be decoded from the given source.
   * @param aModel      The model to attach the layer to.
   * @param aSourceName The source's name.
   * @return <code>true</code> if this decoder will attempt to decode a featured point layer.
   */
  @Override
  public boolean canDecodeGXYLayer(ILcdModel aModel,
                                   String aSourceName) {
    return codecSupport.canDecodeGXYLayer(this, isTraceOn(), aModel, aSourceName);
  }

  // ILcdGXYLayerEncoder implementation

  @Override
  public boolean canEncodeGXYLayer(ILcdGXYLayer aGXYLayer,
                                   String aDestinationName) {
    // Three conditions must all hold: the helper accepts the layer and destination, the layer is a
    // TLcdGXYLayer, and its painter provider has the expected painter pair.
    if (codecSupport.canEncodeGXYLayer(this, sLogger.isTraceEnabled(), aGXYLayer, aDestinationName)) {
      // The encoder casts to TLcdGXYLayer unconditionally, so this check must stay in front of any
      // call to encodeGXYLayer.
      if (aGXYLayer instanceof TLcdGXYLayer) {
        TLcdGXYLayer gxy_layer = (TLcdGXYLayer) aGXYLayer;
        ILcdGXYPainterProvider painter_provider = gxy_layer.getGXYPainterProvider();
        if (hasValidPointPainters(painter_provider)) {
          return true;
        }
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination[" + aDestinationName + "] because layer does not have valid painter provider");
        }
      } else {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination[" + aDestinationName + "] because layer no TLcdGXYLayer");
        }
      }
    }
    return false;
  }

  /**
   * A provider counts as valid only when it is a TLcdGXYPainterProvider holding exactly two
   * painters, one TLcdGXYIconPainter and one TLcdGXYShapeListPainter. It is the layout that
   * createGXYLayer builds. Two icon painters, or a third painter of any kind, make it invalid.
   */
  private boolean hasValidPointPainters(ILcdGXYPainterProvider aPainterProvider) {
    boolean valid_point_painter = false;
    boolean valid_shape_list_painter = false;
    if (aPainterProvider instanceof TLcdGXYPainterProvider) {
      TLcdGXYPainterProvider painter_provider = (TLcdGXYPainterProvider) aPainterProvider;
      ILcdGXYPainter[] painters = painter_provider.getGXYPainters();
      // A null array, or a length other than 2, leaves both flags false, so the result is false.
      if (painters != null && painters.length == 2) {
        for (int i = 0; i < painters.length; i++) {
          ILcdGXYPainter painter = painters[i];
          if (painter instanceof TLcdGXYIconPainter) {
            valid_point_painter = true;
          } else if (painter instanceof TLcdGXYShapeListPainter) {
            valid_shape_list_painter = true;
          }
        }
      }
    }
    return valid_shape_list_painter && valid_point_painter;
  }

  // ILcdGXYLayerDecoder implementation

  /**
   * Decodes a layer from a source.
   * @param aModel      The model to attach the layer to.
   * @param aSourceName The source's name.
   * @return The decoded layer. Will be a <code>TLcdGXYLayer</code>.
   */
  @Override
  public ILcdGXYLayer decodeGXYLayer(ILcdModel aModel,
                                     String aSourceName) throws IOException {
    // Read encoded properties from file.
    Properties properties = codecSupport.readProperties(aSourceName);
    // Create layer from properties and given model.
    return createGXYLayer(aModel, "layer.", properties);
  }

  // ILcdGXYLayerEncoder implementation
  /**
   * Encodes a layer into a destination.
   * @param aGXYLayer        The layer to encode.
   * @param aDestinationName The destination's name.
   */
  @Override
  public void encodeGXYLayer(ILcdGXYLayer aGXYLayer,
                             String aDestinationName) throws IOException {
    // Ordered properties keep the written keys in insertion order: layer properties first, then
    // the icon painter, then the label painter.
    Properties properties = new OrderedProperties();
    // The "layer." prefix must match the one used in decodeGXYLayer and createGXYLayer(ILcdModel),
    // or a saved file will not read back.
    encodeGXYLayer(aGXYLayer, "layer.", properties);
    codecSupport.writeProperties(properties, aDestinationName);
  }

  // ILcdGXYLayerFactory implementation

  /**
   * Creates a layer for a model.
   * @param aModel The model to attach the layer to.
   * @return The created layer.
   * @throws IllegalArgumentException if the model filter does not accept the model.
   */
  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // This is the only entry point that applies the model filter; decodeGXYLayer builds a layer
    // for any model.
    if (!codecSupport.acceptsModel(aModel)) {
      throw new IllegalArgumentException("Can't create layer for model[" + aModel + "] because model filter does not accept model");
    }
    return createGXYLayer(aModel, "layer.", codecSupport.loadModelProperties(aModel));
  }

  /**
   * Creates the empty layer that this codec populates.
   * @return a new <code>TLcdGXYLayer</code>.
   */
  protected TLcdGXYLayer createGXYLayer() {
    return new TLcdGXYLayer();
  }

  /**
   * Create the default {@link TLcdGXYIconPainter} that will be used to paint the point locations
   * of the layer model.
   * <p>
   * This method creates a default <code>TLcdGXYIconPainter</code>. Override this method if you want to
   * <ul>
   * <li> use a subclass of <code>TLcdGXYIconPainter</code> to paint the points, or </li>
   * <li> create a <code>TLcdGXYIconPainter</code> with default properties set. </li>
   * </ul>
   * </p>
   *
   * @return an <code>ILcdGXYPainter</code> that can paint the points of a shape list.
   */
  protected TLcdGXYIconPainter createGXYIconPainter() {
    return new TLcdGXYIconPainter();
  }

  /**
   * Create the default {@link TLcdGXYFeaturedLabelPainter}
   * <p>
   * This method creates a default <code>TLcdGXYFeaturedLabelPainter</code>. Override this method if you want to
   * create a <code>TLcdGXYFeaturedLabelPainter</code> with default properties set.
   * </p>
   *
   * @return the label painter used for the labels of the layer.
   */
  protected TLcdGXYFeaturedLabelPainter createGXYFeaturedLabelPainter() {
    return new TLcdGXYFeaturedLabelPainter();
  }

  /**
   * Creates and populates a layer from properties using a prefix.
   * @param aModel      The model to attach the layer to.
   * @param aPrefix     The prefix used to retrieve the layer properties from the configuration.
   * @param aProperties The layer properties.
   * @return The created layer.
   */
  protected ILcdGXYLayer createGXYLayer(ILcdModel aModel,
                                        String aPrefix,
                                        Properties aProperties) {
    // Wrap the properties in a configuration object.
    Configuration configuration = new Configuration(aProperties);
    // Create layer, set model.
    TLcdGXYLayer gxy_layer = createGXYLayer();
    // The model is set before the painters and properties are applied, so the later read steps can
    // use it.
    gxy_layer.setModel(aModel);
    // Create painters
    TLcdGXYIconPainter point_painter = createGXYIconPainter();
    TLcdGXYShapeListPainter shape_list_painter = new TLcdGXYShapeListPainter();
    // Create map linking domain objects with appropriate painter to layer.
    TLcdGXYPainterProvider painter_provider = new TLcdGXYPainterProvider();
    // The shape-list painter resolves the painter for each member shape through this same
    // provider. A list of points is drawn by the icon painter registered on the next line.
    painter_provider.registerGXYPainterForClass(ILcdShapeList.class, shape_list_painter);
    painter_provider.registerGXYPainterForClass(ILcdPoint.class, point_painter);
    // This is the back-reference that lets nested shapes reach the icon painter. Without it, list
    // members would not be painted by this provider.
    shape_list_painter.setShapeGXYPainterProvider(painter_provider);
    gxy_layer.setGXYPainterProvider(painter_provider);

    // Runs after the painter provider is set and before any properties are read.
    codecSupport.initLayerTransformation(gxy_layer);

    // Editing is off when the property is absent, which is the false default.
    if (codecSupport.readEditableSupported(configuration, aPrefix, false)) {
      // Create map linking domain objects with appropriate editors to layer.
      TLcdGXYEditorProvider editor_provider = new TLcdGXYEditorProvider();
      editor_provider.registerGXYEditorForClass(ILcdShapeList.class, shape_list_painter);
      // Editing is registered for ILcd2DEditablePoint, not ILcdPoint, so points that are only
      // readable cannot be edited.
      editor_provider.registerGXYEditorForClass(ILcd2DEditablePoint.class, point_painter);
      shape_list_painter.setShapeGXYEditorProvider(editor_provider);
      gxy_layer.setGXYEditorProvider(editor_provider);
    }
    // Labels are on by default. The same object serves as both label painter provider and label
    // editor provider.
    if (codecSupport.readLabeledSupported(configuration, aPrefix, true)) {
      TLcdGXYFeaturedLabelPainter label_painter = createGXYFeaturedLabelPainter();
      codecSupport.readFeaturedLabelPainterProperties(configuration, aPrefix, label_painter);
      gxy_layer.setGXYLabelPainterProvider(label_painter);

      // Label editing is considered only when labels are enabled, and it too defaults to true.
      if (codecSupport.readLabelsEditableSupported(configuration, aPrefix, true)) {
        gxy_layer.setGXYLabelEditorProvider(label_painter);
      }
    }

    // Layer properties are read after the providers are installed, so values read here are applied
    // to the fully built layer.
    codecSupport.readLayerProperties(configuration, aPrefix, gxy_layer);

    // Only the icon painter receives painter properties; the shape-list painter keeps its
    // defaults.
    codecSupport.readGXYPainterProperties(configuration, aPrefix, aModel, point_painter);

    return gxy_layer;
  }

  protected void encodeGXYLayer(ILcdGXYLayer aGXYLayer,
                                String aPrefix,
                                Properties aPropertiesSFCT) {
    Configuration configuration_sfct = new Configuration(aPropertiesSFCT);

    // The cast throws ClassCastException for other layer types; canEncodeGXYLayer rules those out.
    TLcdGXYLayer layer = (TLcdGXYLayer) aGXYLayer;
    codecSupport.writeLayerProperties(layer, aPrefix, configuration_sfct);
    ILcdGXYPainterProvider aPainterProvider = layer.getGXYPainterProvider();
    if (aPainterProvider instanceof TLcdGXYPainterProvider) {
      TLcdGXYPainterProvider painter_provider = (TLcdGXYPainterProvider) aPainterProvider;
      ILcdGXYPainter[] painters = painter_provider.getGXYPainters();
      // Painter properties are written only for the exact two-painter layout, and only for the
      // icon painter. Any other layout encodes the layer and label properties alone.
      if (painters != null && painters.length == 2) {
        for (int i = 0; i < painters.length; i++) {
          ILcdGXYPainter painter = painters[i];
          if (painter instanceof TLcdGXYIconPainter) {
            codecSupport.writeGXYPainterProperties(painter, aPrefix, configuration_sfct);
          }
        }
      }
    }
    ILcdGXYLabelPainterProvider label_painter_provider = layer.getGXYLabelPainterProvider();
    // Label properties are written only when labels are supported and the provider is itself a
    // label painter, mirroring how createGXYLayer installs one object in both roles.
    if (aGXYLayer.isLabeledSupported() && label_painter_provider instanceof ILcdGXYLabelPainter) {
      codecSupport.writeLabelPainterProperties((ILcdGXYLabelPainter) label_painter_provider, aPrefix, configuration_sfct);
    }
  }
}
