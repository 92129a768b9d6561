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
 * <p>Codec that reads and writes the style of a TLcdGXYLayer.</p>
 * <p> To take all the responsibility for the codec the GXYLayerStyleCodec delegate is used
 * <pre>
 * <p>This codec can be used to write and read TLcdGXYLayer's with the following structure:</p>
 * <ul>
 * <li>A painter provider containing 2 painters: {@link com.luciad.view.gxy.painter.TLcdGXYPointListPainter}
 * for painting the polygon and a {@link com.luciad.view.gxy.painter.TLcdGXYShapeListPainter} for painting the other objects
 * of the shape list but the polygon.</li>
 * <li>A label painter provider containing 1 painter.</li>
 * </ul>
 * </pre>
 * </p>
 * Properties are used to read/write the style information. The style properties are used to configure a
 * {@link TLcdGXYFeaturedPolylineLabelPainter}.
 * </p>
 *
 * @see TLcdGXYFeaturedPolylineLabelPainter
 */
public class TLcdFeaturedPolylineGXYLayerCodec implements ILcdInputStreamFactoryCapable, ILcdOutputStreamFactoryCapable, ILcdGXYLayerDecoder, ILcdGXYLayerEncoder, ILcdGXYLayerFactory {

  /**
   * The logger is static and shared, so switching trace on or off through any instance replaces it
   * for every instance of this class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdFeaturedPolylineGXYLayerCodec.class.getName());

  private static final String DISPLAY_NAME = "Featured Polyline Layer Codec";

  /**
   * The delegate for this codec
   */
  private GXYLayerStyleCodec delegate;
  /**
   * The identifier is handed to the style codec delegate in the constructor, so a change alters
   * what the delegate writes or accepts for stored styles.
   */
  private static final String CODEC_ID = "com.luciad.view.gxy.TLcdFeaturedPolylineGXYLayerCodec v1.0";//NOI18n
  private String fDisplayName;

  public TLcdFeaturedPolylineGXYLayerCodec() {
    // The delegate is created once here and every stream factory, filter, resolution and default
    // property call forwards to it; this class keeps no copy of those settings.
    delegate = new GXYLayerStyleCodec(CODEC_ID);
    fDisplayName = DISPLAY_NAME;
  }

  /**
   * Switches tracing of all instances of this class on or off.
   *
   * @param aClassTraceOn the flag whether to trace or not.
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Switches tracing of this instance on or off.
   *
   * @param aTraceOn the flag whether to trace or not.
   */
  public void setTraceOn(boolean aTraceOn) {
    // This reassigns the shared static logger, so an instance-level trace switch still affects the
    // logger seen by all instances.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * @return true when trace is switched on, false otherwise
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public String getDisplayName() {
    return fDisplayName;
  }

  /**
   * Sets a name to be shown in, for example, a JComboBox where the codec is optionally selected.
   *
   * @param aDisplayName a name representing this codec.
   */
  public void setDisplayName(String aDisplayName) {
    fDisplayName = aDisplayName;
  }

  public String getFileExtension() {
    // The returned extension has no leading dot.
    return "sty";
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return delegate.getInputStreamFactory();
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    delegate.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return delegate.getOutputStreamFactory();
  }

  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    delegate.setOutputStreamFactory(aOutputStreamFactory);
  }

  /**
   * Returns the model filter used by this codec.
   * <p/>
   * The model filter is used to verify the model compatibility.
   *
   * @return the model filter used by this codec.
   * @see #setModelFilter
   */
  public ILcdFilter getModelFilter() {
    return delegate.getModelFilter();
  }

  /**
   * Sets the model filter to use in this codec.
   *
   * @param aModelFilter a new model filter to be used by this codec.
   */
  public void setModelFilter(ILcdFilter aModelFilter) {
    delegate.setModelFilter(aModelFilter);
  }

  /**
   * Returns the screen resolution (dpi).
   *
   * @return the screen resolution.
   */
  public int getScreenResolution() {
    return delegate.getScreenResolution();
  }

  /**
   * Sets the screen resolution used to compute the sizes of the paint patterns etc.
   *
   * @param aScreenResolution the screen resolution, in dot per inch (dpi).
   */
  public void setScreenResolution(int aScreenResolution) {
    delegate.setScreenResolution(aScreenResolution);
  }

  public Properties getDefaultProperties() {
    return delegate.getDefaultProperties();
  }

  /**
   * Sets the default set of properties of this codec.
   *
   * @param aDefaultProperties the default properties.
   */
  public void setDefaultProperties(Properties aDefaultProperties) {
    delegate.setDefaultProperties(aDefaultProperties);
  }

  /**
   * Checks whether the specified model can be decoded to a GXY layer by this codec.
   *
   * @param aModel      the model to be decoded.
   * @param aSourceName the name (either file name or URL) of the resource to be decoded
   * @return <code>true</code> if the specified model source can be decoded, <code>false</code> otherwise.
   */
  @Override
  public boolean canDecodeGXYLayer(ILcdModel aModel, String aSourceName) {
    // The delegate receives this codec and the current trace state so that its checks can log on
    // behalf of this class.
    return delegate.canDecodeGXYLayer(this, isTraceOn(), aModel, aSourceName);
  }

  /**
   * Tests whether the specified layer can be encoded to the specified destination by this encoder.
   * Besides the checks of the delegate, the layer must be a TLcdGXYLayer with a valid painter provider.
   */
  @Override
  public boolean canEncodeGXYLayer(ILcdGXYLayer aGXYLayer, String aDestinationName) {
    // use the delegate to check the destination and the layer
    if (delegate.canEncodeGXYLayer(this, sLogger.isTraceEnabled(), aGXYLayer, aDestinationName)) {
      // this is at least a TLcdGXYLayer of which the painter provider is a TLcdGXYPainterProvider
      // containing 2 ILcdGXYPainter's : one TLcdGXYShapeListPainter and one TLcdGXYPointListPainter.
      if (aGXYLayer instanceof TLcdGXYLayer) {
        // The painter provider check repeats the structure that createGXYLayer builds, so a layer
        // made by this codec passes it unless its painters were later replaced.
        if (isValidPainterProvider(((TLcdGXYLayer) aGXYLayer).getGXYPainterProvider())) {
          return true;
        } else if (sLogger.isTraceEnabled()) {
          sLogger.trace("canEncodeGXYLayer: cannot encode layer[" + aGXYLayer +
                        "] to destination[" + aDestinationName + "] because layer does not have valid painter provider");
        }
      } else if (sLogger.isTraceEnabled()) {
        sLogger.trace("canEncodeGXYLayer: cannot encode layer[" + aGXYLayer +
                      "] to destination[" + aDestinationName + "] because layer no TLcdGXYLayer");
      }
    }

    // Reached when the delegate rejects the layer, the layer is not a TLcdGXYLayer, or its painter
    // provider has the wrong shape.
    return false;
  }

  /**
   * The provider is valid only if it is a TLcdGXYPainterProvider with exactly two painters, one a
   * TLcdGXYShapeListPainter and one a TLcdGXYPointListPainter in mode 4. A null, empty,
   * one-painter or three-painter provider is rejected.
   */
  private boolean isValidPainterProvider(ILcdGXYPainterProvider aPainterProvider) {
    boolean valid_polygon_painter = false;
    boolean valid_shape_list_painter = false;

    if (aPainterProvider instanceof TLcdGXYPainterProvider) {
      TLcdGXYPainterProvider painter_provider = (TLcdGXYPainterProvider) aPainterProvider;

      ILcdGXYPainter[] painters = painter_provider.getGXYPainters();
      if (painters != null && painters.length == 2) {
        for (int i = 0; i < painters.length; i++) {
          ILcdGXYPainter painter = painters[i];
          if (painter instanceof TLcdGXYPointListPainter) {
            TLcdGXYPointListPainter point_list_painter = (TLcdGXYPointListPainter) painter;

            // Mode 4 is the mode createGXYLayer sets on the point list painter, so only layers
            // with that mode pass this check.
            int mode = point_list_painter.getMode();
            // polygon painting mode
            valid_polygon_painter = ( mode == 4 );
          } else if (painter instanceof TLcdGXYShapeListPainter) {
            valid_shape_list_painter = true;
          }
        }
      }
    }

    // Both flags must be set. Two shape list painters, or two point list painters, fail because
    // one of the flags stays false.
    return valid_shape_list_painter && valid_polygon_painter;
  }

  /**
   * Encodes the properties of the specified layer to the specified destination.
   *
   * @param aGXYLayer the layer to be encoded.
   * @param aDestinationName the destination name to be encoded.
   * @throws java.io.IOException if an exception occurs during encoding; if for example the
   *                             user does not have write permission in the specified directory.
   */
  @Override
  public void encodeGXYLayer(ILcdGXYLayer aGXYLayer, String aDestinationName) throws IOException {
    // Ordered properties are used so that the written keys keep their insertion order.
    Properties properties = new OrderedProperties();
    // The "layer." prefix must match the prefix used by decodeGXYLayer and createGXYLayer, or the
    // written keys will not be found when read back.
    encodeGXYLayer(aGXYLayer, "layer.", properties);

    // The properties are fully built in memory before anything is written, so an exception during
    // encoding leaves the destination untouched.
    delegate.writeProperties(properties, aDestinationName);

  }

  /**
   * Decodes a layer for the specified model from the properties read from the specified source.
   *
   * @param aModel      the model to be decoded.
   * @param aSourceName the source name to be decoded.
   * @return the decoded layer
   * @throws IOException if an exception occurs during decoding.
   */
  @Override
  public ILcdGXYLayer decodeGXYLayer(ILcdModel aModel, String aSourceName) throws IOException {
    // Decoding reads the properties and then builds a fresh layer through the same path as
    // createGXYLayer.
    Properties properties = delegate.readProperties(aSourceName);
    return createGXYLayer(aModel, "layer.", properties);
  }

  /**
   * Create a <code>TLcdGXYLayer</code> instance based on the specified model.
   *
   * @param aModel the model to be wrapped by the layer.
   * @return the new GXY layer.
   */
  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // A model that the model filter rejects causes an IllegalArgumentException instead of
    // returning null.
    if (!delegate.acceptsModel(aModel)) {
      throw new IllegalArgumentException("Can't create layer for model[" + aModel +
                                         "] because model filter does not accept model");
    }
    // get the properties for the model
    Properties properties = delegate.loadModelProperties(aModel);
    // create the layer
    return createGXYLayer(aModel, "layer.", properties);
  }

  /**
   * Callback method to create a new instance of TLcdGXYLayer.
   *
   * @return a new instance of TLcdGXYLayer
   */
  protected TLcdGXYLayer createGXYLayer() {
    // Subclasses may override this to return a subclass of TLcdGXYLayer; createGXYLayer then
    // configures that instance.
    return new TLcdGXYLayer();
  }

  /**
   * Callback method to create a new instance of TLcdGXYPointListPainter.
   *
   * @return a new instance of TLcdGXYPointListPainter
   */
  protected TLcdGXYPointListPainter createGXYPointListPainter() {
    return new TLcdGXYPointListPainter();
  }

  /**
   * Callback method to create a new instance of TLcdGXYFeaturedPolylineLabelPainter.
   *
   * @return a new instance of TLcdGXYFeaturedPolylineLabelPainter
   */
  protected TLcdGXYFeaturedPolylineLabelPainter createGXYFeaturedPolylineLabelPainter() {
    // Subclasses may override this to supply a customised label painter; it is configured from the
    // properties after creation.
    return new TLcdGXYFeaturedPolylineLabelPainter();  
  }

  /**
   * Create a <code>TLcdGXYLayer</code> based on model and the layer properties. A <code>TLcdGXYPainterProvider</code>
   * will be created and 2 painters registered :
   * <ul>
   * <li>a TLcdGXYPointListPainter in POLYGONS mode registered for point list</li>
   * <li>a TLcdGXYShapeListPainter registered for shape list and that in the 'POLYGONS' mode uses the TLcdGXYPointListPainter created above</li>
   * </ul>
   * Also a TLcdGXYLabelPainterProvider (a new TLcdGXYFeaturedPolylineLabelPainter instance)
   * will be created and registered.
   *
   * @param aModel      the model to be wrapped by the layer.
   * @param aPrefix     prefix for the properties used
   * @param aProperties properties to be used when creating the layer
   * @return a new layer
   */
  protected ILcdGXYLayer createGXYLayer(ILcdModel aModel, String aPrefix, Properties aProperties) {
    // All reads below go through this Configuration view of the given properties.
    Configuration configuration = new Configuration(aProperties);
    // Create a new layer and set the model
    TLcdGXYLayer gxy_layer = createGXYLayer();
    // The model is set before the transformation and property reads below, which may depend on it.
    gxy_layer.setModel(aModel);

    // create the painters
    TLcdGXYPointListPainter polygon_painter = createGXYPointListPainter();
    // use polygon painting mode
    polygon_painter.setMode(4);

    // The shape list painter is created directly and is not routed through a factory callback, so
    // subclasses cannot replace it.
    TLcdGXYShapeListPainter shape_list_painter = new TLcdGXYShapeListPainter();
    TLcdGXYPainterProvider painter_provider = new TLcdGXYPainterProvider();
    // The shape list painter is registered for ILcdShapeList and the polygon painter for
    // ILcdPointList, so shape lists are delegated to the shape list painter and point lists are
    // painted as polygons.
    painter_provider.registerGXYPainterForClass(ILcdShapeList.class, shape_list_painter);
    // The same provider is then given back to the shape list painter, so the shapes inside a shape
    // list are painted by the polygon painter.
    painter_provider.registerGXYPainterForClass(ILcdPointList.class, polygon_painter);
    // set the provider which is the default
    shape_list_painter.setShapeGXYPainterProvider(painter_provider);
    // set the provider to the layer          
    gxy_layer.setGXYPainterProvider(painter_provider);

    // Set layer transformation
    delegate.initLayerTransformation(gxy_layer);

    // only create an editor when supported
    if (delegate.readEditableSupported(configuration, aPrefix, false)) {
      // Create the editor provider which will deliver the right editor for the data.
      TLcdGXYEditorProvider editor_provider = new TLcdGXYEditorProvider();
      // Editing is off unless the properties enable it, because the default passed above is false.
      // The painters double as editors.
      editor_provider.registerGXYEditorForClass(ILcdShapeList.class, shape_list_painter);
      // Only ILcd2DEditablePointList is registered for editing, so point lists that are not
      // editable get no editor.
      editor_provider.registerGXYEditorForClass(ILcd2DEditablePointList.class, polygon_painter);
      // set the provider which is the default
      shape_list_painter.setShapeGXYEditorProvider(editor_provider);
      // set the provider to the layer
      gxy_layer.setGXYEditorProvider(editor_provider);
    }
    // Labeling is on unless the properties disable it, because the default here is true.
    if (delegate.readLabeledSupported(configuration, aPrefix, true)) {
      // Create the label painter
      TLcdGXYFeaturedPolylineLabelPainter label_painter = createGXYFeaturedPolylineLabelPainter();

      // configure the label painter from the properties
      delegate.readFeaturedPolylineLabelPainterProperties(configuration, aPrefix, label_painter);
      // add the painter to the layer
      gxy_layer.setGXYLabelPainterProvider(label_painter);
      // the label painter also acts as label editor
      gxy_layer.setGXYLabelEditorProvider(label_painter);
    }
    // Layer properties are read after the providers are installed, so any settings they apply
    // override the defaults set above.
    delegate.readLayerProperties(configuration, aPrefix, gxy_layer);
    // read the properties of the polygon painter
    delegate.readGXYPainterProperties(configuration, aPrefix, aModel, polygon_painter);
    // The returned layer has its painters, optional editors, optional label painter and all
    // property-based settings in place.
    return gxy_layer;
  }

  /**
   * Encodes a GXYLayer considering prefix aPrefix to aPropertiesSFCT file.
   *
   * @param aGXYLayer       the ILcdGXYLayer to encode.
   * @param aPrefix         the prefix to be used on the properties.
   * @param aPropertiesSFCT Properties to write the encoded layer rules to.
   */
  protected void encodeGXYLayer(ILcdGXYLayer aGXYLayer, String aPrefix, Properties aPropertiesSFCT) {
    // Writes through this configuration land in aPropertiesSFCT, which the caller owns.
    Configuration configuration_sfct = new Configuration(aPropertiesSFCT);

    // The cast throws ClassCastException for a layer that is not a TLcdGXYLayer; canEncodeGXYLayer
    // rules such layers out beforehand.
    TLcdGXYLayer layer = (TLcdGXYLayer) aGXYLayer;
    delegate.writeLayerProperties(layer, aPrefix, configuration_sfct);

    // encode the painters
    ILcdGXYPainterProvider aPainterProvider = (layer).getGXYPainterProvider();
    if (aPainterProvider instanceof TLcdGXYPainterProvider) {
      TLcdGXYPainterProvider painter_provider = (TLcdGXYPainterProvider) aPainterProvider;
      // only the point list painter is encoded
      ILcdGXYPainter[] painters = painter_provider.getGXYPainters();
      // As in isValidPainterProvider, painters are written only for a provider holding exactly two
      // painters; otherwise no painter properties are written.
      if (painters != null && painters.length == 2) {
        for (int i = 0; i < painters.length; i++) {
          ILcdGXYPainter painter = painters[i];
          if (painter instanceof TLcdGXYPointListPainter) {
            // Only the point list painter's properties are written, which mirrors decoding, where
            // only the polygon painter reads painter properties.
            delegate.writeGXYPainterProperties(painter, aPrefix, configuration_sfct);
          }
        }
      }
    }

    // encode the label painters
    ILcdGXYLabelPainterProvider label_painter_provider = layer.getGXYLabelPainterProvider();
    // Label properties are written only if the provider itself is a label painter, which is the
    // case for layers built by createGXYLayer.
    if (aGXYLayer.isLabeledSupported() && label_painter_provider instanceof ILcdGXYLabelPainter) {
      delegate.writeLabelPainterProperties((ILcdGXYLabelPainter) label_painter_provider, aPrefix, configuration_sfct);
    }
  }
  
}
