package com.luciad.view.gxy;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import java.io.IOException;
import java.util.Properties;

/**
 * Can encode/decode/create featured polygon layers.
 * <p>The created layers paint <code>ILcdShapeList</code>s of <code>ILcdPointList</code>s
 * using a <code>TLcdGXYShapeListPainter</code> and a <code>TLcdGXYPointListPainter</code>.</p>
 *
 * @see ILcdGXYLayerEncoder
 * @see ILcdGXYLayerDecoder
 * @see ILcdGXYLayerFactory
 */
public class TLcdFeaturedPolygonGXYLayerCodec implements
                                                 ILcdInputStreamFactoryCapable,
                                                 ILcdOutputStreamFactoryCapable,
                                                 ILcdGXYLayerDecoder,
                                                 ILcdGXYLayerEncoder,
                                                 ILcdGXYLayerFactory {
  /**
   * Static and shared across instances, so the trace setters below change logging for every
   * instance of this class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdFeaturedPolygonGXYLayerCodec.class.getName());
  private static final String DISPLAY_NAME = "Featured Polygon Layer Codec";
  /**
   * Identifier handed to the style codec helper to tag and recognise style files written by this
   * codec; changing it affects whether earlier files are accepted.
   */
  private static final String codecVersionId = "com.luciad.view.gxy.TLcdFeaturedPolygonGXYLayerCodec v1.0";

  private GXYLayerStyleCodec codecSupport;
  private String fDisplayName;

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    // Reassigns the shared static logger, so this per-instance setting also reaches other
    // instances.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Create a new <code>TLcdFeaturedPolygonGXYLayerCodec</code>
   */
  public TLcdFeaturedPolygonGXYLayerCodec() {
    // The helper holds the stream factories, model filter, screen resolution and default
    // properties; the accessors below only forward to it.
    codecSupport = new GXYLayerStyleCodec(codecVersionId);
    fDisplayName = DISPLAY_NAME;
  }

  /**
   * Return the name of this codec.
   *
   * @return The name of this codec.
   */
  @Override
  public String getDisplayName() {
    return fDisplayName;
  }

  /**
   * Set the name of this codec.
   *
   * @param aDisplayName The name of this codec.
   */
  public void setDisplayName(String aDisplayName) {
    fDisplayName = aDisplayName;
  }

  /**
   * Return the file extension of this codec, "sty".
   *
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
   *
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
   *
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
   *
   * @return the screen resolution.
   */
  public int getScreenResolution() {
    return codecSupport.getScreenResolution();
  }

  /**
   * Set the screen resolution used by this codec.
   *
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
   * Checks whether a featured polygon layer can be decoded from the given source.
   *
   * @param aModel      The model to attach the layer to.
   * @param aSourceName The source's name.
   * @return <code>true</code> if this decoder will attempt to decode a featured polygon layer.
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
    // Encoding needs the helper to accept the layer and destination, a TLcdGXYLayer, and the
    // painter pair checked by hasValidPolygonPainters.
    if (codecSupport.canEncodeGXYLayer(this, sLogger.isTraceEnabled(), aGXYLayer, aDestinationName)) {
      // encodeGXYLayer casts to TLcdGXYLayer without checking, so this test is what guards that
      // cast.
      if (aGXYLayer instanceof TLcdGXYLayer) {
        TLcdGXYLayer gxy_layer = (TLcdGXYLayer) aGXYLayer;
        ILcdGXYPainterProvider painter_provider = gxy_layer.getGXYPainterProvider();
        if (hasValidPolygonPainters(painter_provider)) {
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
   * Valid means a TLcdGXYPainterProvider with exactly two painters: a TLcdGXYShapeListPainter and
   * a TLcdGXYPointListPainter whose mode is 0, 1 or 2. Any other mode makes the layer unencodable.
   */
  private boolean hasValidPolygonPainters(ILcdGXYPainterProvider aPainterProvider) {
    boolean valid_polygon_painter = false;
    boolean valid_shape_list_painter = false;
    if (aPainterProvider instanceof TLcdGXYPainterProvider) {
      TLcdGXYPainterProvider painter_provider = (TLcdGXYPainterProvider) aPainterProvider;
      ILcdGXYPainter[] painters = painter_provider.getGXYPainters();
      // A null array, or any length other than 2, gives false.
      if (painters != null && painters.length == 2) {
        for (int i = 0; i < painters.length; i++) {
          ILcdGXYPainter painter = painters[i];
          if (painter instanceof TLcdGXYPointListPainter) {
            TLcdGXYPointListPainter point_list_painter = (TLcdGXYPointListPainter) painter;
            int mode = point_list_painter.getMode();
            // The flag is overwritten on every point-list painter seen, so if there are two
            // point-list painters the second one decides it.
            valid_polygon_painter = mode == 2 ||
                                    mode == 1 ||
                                    mode == 0;
          } else if (painter instanceof TLcdGXYShapeListPainter) {
            valid_shape_list_painter = true;
          }
        }
      }
    }
    return valid_shape_list_painter && valid_polygon_painter;
  }

  // ILcdGXYLayerDecoder implementation

  /**
   * Decodes a layer from a source.
   *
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
   *
   * @param aGXYLayer        The layer to encode.
   * @param aDestinationName The destination's name.
   */
  @Override
  public void encodeGXYLayer(ILcdGXYLayer aGXYLayer,
                             String aDestinationName) throws IOException {
    // Keeps the properties in write order: layer first, then the point-list painter, then the
    // label painter.
    Properties properties = new OrderedProperties();
    // The same "layer." prefix is used for reading in decodeGXYLayer and
    // createGXYLayer(ILcdModel); the three must stay in step.
    encodeGXYLayer(aGXYLayer, "layer.", properties);
    codecSupport.writeProperties(properties, aDestinationName);
  }

  // ILcdGXYLayerFactory implementation

  /**
   * Creates a layer for a model.
   *
   * @param aModel The model to attach the layer to.
   * @return The created layer.
   * @throws IllegalArgumentException if the model filter does not accept the model.
   */
  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // The model filter is enforced only here; decodeGXYLayer applies no filter check.
    if (!codecSupport.acceptsModel(aModel)) {
      throw new IllegalArgumentException("Can't create layer for model[" + aModel + "] because model filter does not accept model");
    }
    return createGXYLayer(aModel, "layer.", codecSupport.loadModelProperties(aModel));
  }

  /**
   * Creates the empty layer that this codec populates.
   *
   * @return a new <code>TLcdGXYLayer</code>.
   */
  protected TLcdGXYLayer createGXYLayer() {
    return new TLcdGXYLayer();
  }

  /**
   * Create the default {@link TLcdGXYPointListPainter} that will be used to paint the polygons
   * of the layer model.
   * <p>
   * This method creates a default <code>TLcdGXYPointListPainter</code>. Override this method if you want to
   * <ul>
   * <li> use a subclass of <code>TLcdGXYPointListPainter</code> to paint the polygons, or </li>
   * <li> create a <code>TLcdGXYPointListPainter</code> with default properties set. </li>
   * </ul>
   * </p>
   *
   * @return an <code>ILcdGXYPainter</code> that can paint the point lists of a shape list.
   */
  protected TLcdGXYPointListPainter createGXYPointListPainter() {
    return new TLcdGXYPointListPainter();
  }

  /**
   * Create the default {@link TLcdGXYFeaturedPolygonLabelPainter}
   * <p>
   * This method creates a default <code>TLcdGXYFeaturedPolygonLabelPainter</code>. Override this method if you want to
   * create a <code>TLcdGXYFeaturedPolygonLabelPainter</code> with default properties set.
   * </p>
   *
   * @return the label painter used for the labels of the layer.
   */
  protected TLcdGXYFeaturedPolygonLabelPainter createGXYFeaturedPolygonLabelPainter() {
    return new TLcdGXYFeaturedPolygonLabelPainter();
  }

  /**
   * Creates and populates a layer from properties using a prefix.
   *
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
    // The model is attached first, because readGXYPainterProperties below also receives it.
    gxy_layer.setModel(aModel);
    // Create painters
    TLcdGXYPointListPainter polygon_painter = createGXYPointListPainter();
    // Mode 2 is inside the 0 to 2 range that hasValidPolygonPainters accepts. Property reading at
    // the end of createGXYLayer can still change it, and a value outside that range makes the
    // layer unencodable.
    polygon_painter.setMode(2);
    TLcdGXYShapeListPainter shape_list_painter = new TLcdGXYShapeListPainter();
    // Create map linking domain objects with appropriate painter to layer.
    TLcdGXYPainterProvider painter_provider = new TLcdGXYPainterProvider();
    // Point lists inside a shape list are painted by the point-list painter, which the shape-list
    // painter finds through this shared provider.
    painter_provider.registerGXYPainterForClass(ILcdPointList.class, polygon_painter);
    painter_provider.registerGXYPainterForClass(ILcdShapeList.class, shape_list_painter);
    // Gives the shape-list painter the provider it uses to look up painters for its member shapes.
    // Without it, polygons inside lists would not be painted by this provider.
    shape_list_painter.setShapeGXYPainterProvider(painter_provider);
    gxy_layer.setGXYPainterProvider(painter_provider);

    // Called once the painter provider is set, and before the configuration is read.
    codecSupport.initLayerTransformation(gxy_layer);

    // Editing defaults to off when the property is absent.
    if (codecSupport.readEditableSupported(configuration, aPrefix, false)) {
      // Create map linking domain objects with appropriate editors to layer.
      TLcdGXYEditorProvider editor_provider = new TLcdGXYEditorProvider();
      editor_provider.registerGXYEditorForClass(ILcdShapeList.class, shape_list_painter);
      // Only ILcd2DEditablePointList instances get the polygon painter as editor; read-only point
      // lists stay uneditable.
      editor_provider.registerGXYEditorForClass(ILcd2DEditablePointList.class, polygon_painter);
      shape_list_painter.setShapeGXYEditorProvider(editor_provider);
      gxy_layer.setGXYEditorProvider(editor_provider);
    }
    // Labels default to on. Unlike the point codec, label editing is always enabled together with
    // labels, with no separate property.
    if (codecSupport.readLabeledSupported(configuration, aPrefix, true)) {
      TLcdGXYFeaturedPolygonLabelPainter label_painter = createGXYFeaturedPolygonLabelPainter();
      codecSupport.readFeaturedPolygonLabelPainterProperties(configuration, aPrefix, label_painter);
      gxy_layer.setGXYLabelPainterProvider(label_painter);
      gxy_layer.setGXYLabelEditorProvider(label_painter);
    }

    // Read after the providers are in place, so these layer settings apply to the finished layer.
    codecSupport.readLayerProperties(configuration, aPrefix, gxy_layer);

    // Painter properties go to the polygon painter only, after its mode has been set to 2.
    codecSupport.readGXYPainterProperties(configuration, aPrefix, aModel, polygon_painter);

    return gxy_layer;
  }

  protected void encodeGXYLayer(ILcdGXYLayer aGXYLayer,
                                String aPrefix,
                                Properties aPropertiesSFCT) {
    Configuration configuration_sfct = new Configuration(aPropertiesSFCT);

    // Throws ClassCastException for any layer other than TLcdGXYLayer; canEncodeGXYLayer guards
    // against that.
    TLcdGXYLayer layer = (TLcdGXYLayer) aGXYLayer;
    codecSupport.writeLayerProperties(layer, aPrefix, configuration_sfct);
    ILcdGXYPainterProvider aPainterProvider = layer.getGXYPainterProvider();
    if (aPainterProvider instanceof TLcdGXYPainterProvider) {
      TLcdGXYPainterProvider painter_provider = (TLcdGXYPainterProvider) aPainterProvider;
      ILcdGXYPainter[] painters = painter_provider.getGXYPainters();
      // Only the exact two-painter layout writes painter properties, and only for the point-list
      // painter. Otherwise just the layer and label settings are saved.
      if (painters != null && painters.length == 2) {
        for (int i = 0; i < painters.length; i++) {
          ILcdGXYPainter painter = painters[i];
          if (painter instanceof TLcdGXYPointListPainter) {
            codecSupport.writeGXYPainterProperties(painter, aPrefix, configuration_sfct);
          }
        }
      }
    }
    ILcdGXYLabelPainterProvider label_painter_provider = layer.getGXYLabelPainterProvider();
    // Written only when labels are supported and the provider is also a label painter, which
    // matches the single object installed by createGXYLayer.
    if (aGXYLayer.isLabeledSupported() && label_painter_provider instanceof ILcdGXYLabelPainter) {
      codecSupport.writeLabelPainterProperties((ILcdGXYLabelPainter) label_painter_provider, aPrefix, configuration_sfct);
    }
  }

}
