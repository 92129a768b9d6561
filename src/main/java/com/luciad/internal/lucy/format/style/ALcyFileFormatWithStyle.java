package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.format.ALcyGXYLayerCodecSupport;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.IdentifiableLayer;
import com.luciad.internal.lucy.style.PropertyValueMatcher;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.internal.lucy.workspace.GXYLayerCodec;
import com.luciad.internal.lucy.workspace.GXYLayerTreeNodeCodec;
import com.luciad.internal.lucy.workspace.LayerWorkspaceCodec;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFileFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;

public abstract class ALcyFileFormatWithStyle extends ALcyFileFormat {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcyFileFormatWithStyle.class.getName());

  private LayerStylePropertiesCodec<ILcdGXYLayer> layerPropertiesCodec;
  private ILcyPropertyConverter layerStylePropertyConverter;
  private WorkspacePropertyConverter layerWorkspacePropertyConverter;
  private ILcdGXYLayerFactory styledLayerFactory;
  private boolean copyAllProperties;
  private String defaultStyleFile;
  private PropertyValueMatcher propertyValidator;
  private LightspeedStyleConverter layerStyleConvertor;
  /**
   * Constructor that uses the short prefix as property prefix.
   */
  protected ALcyFileFormatWithStyle( ILcyLucyEnv aLucyEnv, String aLongPrefix,
                                     String aShortPrefix, ALcyProperties aProperties ) {
    // The short prefix also serves as the property prefix.
    this( aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aShortPrefix );
  }

  /**
   * Constructor with a specific property prefix; all properties are copied.
   */
  protected ALcyFileFormatWithStyle( ILcyLucyEnv aLucyEnv, String aLongPrefix,
                                     String aShortPrefix, ALcyProperties aProperties, String aPropertyPrefix ) {
    // Every property is copied when a style is decoded.
    this( aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aPropertyPrefix, true);
  }

  protected ALcyFileFormatWithStyle(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, boolean aCopyAllProperties) {
    this(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aShortPrefix, aCopyAllProperties);
  }

  protected ALcyFileFormatWithStyle(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, String aPropertyPrefix, boolean aCopyAllProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aPropertyPrefix);
    // This flag is used by every custom-style and workspace decode in this class. Defaults and
    // getLayerPropertiesCodec-driven re-application ignore it.
    copyAllProperties = aCopyAllProperties;
  }

  /**
   * Sets the default style file to use when creating new layers (optional).
   */
  protected void setDefaultStyleFile( String aDefaultStyleFile ) {
    defaultStyleFile = aDefaultStyleFile;
  }

  ////////////////////////////////////////////////////////////////////
  // Initialization
  @Override
  public void createAll() {
    // create the style providers and style -> properties codecs
    layerStyleConvertor = createLayerStyleConvertor();
    layerPropertiesCodec = createLayerPropertiesCodec();
    layerStylePropertyConverter = createLayerStylePropertyConverter();
    layerWorkspacePropertyConverter = createLayerWorkspacePropertyConverter();
    propertyValidator = createPropertyValidator();
    // This must run after createLayerPropertiesCodec and getLayerStylePropertyPrefix can answer.
    // The wrapper is handed the codec at this point, so a codec created later would not reach it.
    this.styledLayerFactory = new TLcyStyledLayerFactoryWrapper(createStyledGXYLayerFactory(), getLayerPropertiesCodec(), getLayerStylePropertyPrefix());

    super.createAll();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Create style customizer panels
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(
        getLayerStylePropertyPrefix());

    LayerCustomizerPanelFactory layerPanelFactory = new LayerCustomizerPanelFactory(
        "", true, true, getLucyEnv()
    );

    builder.addLayerCustomizerFactory(layerPanelFactory);
    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  ////////////////////////////////////////////////////////////////////
  // Layer Creation
  /**
   * Creates the layer factory that is wrapped to create styled layers for this format.
   * @return the layer factory for styled layers
   */
  protected abstract ILcdGXYLayerFactory createStyledGXYLayerFactory();

  /**
   * Creates the layer properties codec used to encode and decode layer style properties.
   * The default implementation registers a layer style codec with an "", i.e. empty, prefix.
   */
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    StyleCodecRegistry builder = new StyleCodecRegistry();
    // The empty prefix means codec keys sit directly under the layer style prefix.
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    return builder.createLayerStylePropertiesCodec();
  }

  /**
   * Gets the layer properties codec that was created by createLayerPropertiesCodec().
   */
  public LayerStylePropertiesCodec<ILcdGXYLayer> getLayerPropertiesCodec() {
    return layerPropertiesCodec;
  }

  /**
   * Creates a converter to change layer style properties during encoding and decoding.
   * @return the created converter; the default implementation returns <code>null</code>.
   */
  protected ILcyPropertyConverter createLayerStylePropertyConverter() {
    return null;
  }

  /**
   * Returns the converter to change layer style properties during encoding and decoding,
   * or <code>null</code> if none was created.
   * @return the converter to change layer style properties
   */
  public ILcyPropertyConverter getLayerStylePropertyConverter() {
    return layerStylePropertyConverter;
  }

  /**
   * Creates a converter to change all properties required for the workspace encoding/decoding.
   * @return the created converter; <code>null</code> if there is no layer style property converter.
   */
  protected WorkspacePropertyConverter createLayerWorkspacePropertyConverter() {
    // The value is read through the getter, so an override of getLayerStylePropertyConverter is
    // respected. If it returns null, the result is null rather than a no-op converter.
    final ILcyPropertyConverter layerStylePropertyConverter = getLayerStylePropertyConverter();
    // The workspace codec argument is ignored. Both directions simply forward the properties to
    // the style converter.
    return layerStylePropertyConverter != null ? new WorkspacePropertyConverter() {
      @Override
      public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
        layerStylePropertyConverter.convertBeforeEncode(aProperties);
      }

      @Override
      public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
        layerStylePropertyConverter.convertAfterDecode(aProperties);
      }
    } : null;
  }

  /**
   * Returns the workspace properties converter, or <code>null</code> if none was created.
   * @return the workspace properties converter
   */
  public WorkspacePropertyConverter getLayerWorkspacePropertyConverter() {
    return layerWorkspacePropertyConverter;
  }

  /**
   * Creates a single layer factory for this format.
   * The default implementation returns a codec that creates layers with the styled layer factory
   * and applies the default and stored style properties to them.
   *
   * @return a single layer factory for this format
   */
  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    // A new codec instance is made on each call, so the factory, decoder and encoder are distinct
    // objects that share state only through this format's fields.
    return new StyledSynchronizedLayerCodec();
  }

  @Override
  protected ILcdGXYLayerDecoder[] createGXYLayerDecoders() {
    return new ILcdGXYLayerDecoder[]{
        new StyledSynchronizedLayerCodec()
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createGXYLayerDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{createLayerFileType()};
  }

  @Override
  protected ILcdGXYLayerEncoder[] createGXYLayerEncoders() {
    return new ILcdGXYLayerEncoder[]{
        new StyledSynchronizedLayerCodec()
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createGXYLayerEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{createLayerFileType()};
  }


  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{new StyledGXYLayerCodec()
    };
  }

  @Override
  protected ILcyLayerStyleProvider createGXYLayerStyleProvider() {
    // This is the plain provider when there is no converter. When a converter exists, a separate
    // PropertyLayerStyleProvider is wrapped, and the first one is discarded.
    ILcyLayerStyleProvider result = new PropertyLayerStyleProvider(getPropertyValidator());
    LightspeedStyleConverter layerStyleConvertor = getLayerStyleConvertor();
    if (layerStyleConvertor != null) {
      result = new LightspeedStyleProvider(new PropertyLayerStyleProvider(getPropertyValidator()), layerStyleConvertor, getLucyEnv());
    }
    return result;
  }

  /**
   * @return the style converter used to create the layer style provider.
   * By default it just returns <CODE>null</CODE>.
  */
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return null;
  }

  public LightspeedStyleConverter getLayerStyleConvertor() {
    return layerStyleConvertor;
  }

  // ------------------------------------------------------------------------
  // Codec creation helper methods
  // ------------------------------------------------------------------------

  /**
   * Convenience method for TLinIOUtil.createDefaultInputStreamFactory,
   * this method calls that method with the lucy env provided by this class.
   */
  protected final ILcdInputStreamFactory createDefaultInputStreamFactory() {
    return TLinIOUtil.createDefaultInputStreamFactory(getLucyEnv());
  }

  protected final ILcdInputStreamFactory createStatusInputStreamFactory() {
    // The empty array means no file is excluded.
    return createStatusInputStreamFactory(new String[0]);
  }

  protected final ILcdInputStreamFactory createStatusInputStreamFactory( String[] aExcludedFiles ) {
    return TLinIOUtil.createStatusInputStreamFactory(getLucyEnv(), aExcludedFiles);
  }

  /**
   * Convenience method for TLinIOUtil.createFileOutputStreamFactory,
   * this method calls that method with the lucy env provided by this class.
   */
  protected final ILcdOutputStreamFactory createFileOutputStreamFactory() {
    return TLinIOUtil.createFileOutputStreamFactory(getLucyEnv());
  }

  protected final ILcdOutputStreamFactory createStatusOutputStreamFactory() {
    return TLinIOUtil.createStatusOutputStreamFactory(getLucyEnv());
  }

  protected void applyDefaultStyle( GXYLayerBase aLayer ) {
    // If no default style file was set, this only logs at trace level and leaves the layer
    // unchanged.
    applyDefaultStyleFromFile(defaultStyleFile, getLayerStylePropertyPrefix(), aLayer);
  }

  protected void applyDefaultStyleFromStringProperties( ALcyProperties aStringProperties, String aPrefix, GXYLayerBase aLayer ) {
    if ( aStringProperties != null ) {
      // Copying is always on here, so every key under the prefix is applied, not only those the
      // codec recognises.
      LayerPropertyCodecs.decodeLayerStyle(getLayerStylePropertyConverter(), aStringProperties, aPrefix, getLayerStylePropertyPrefix(), aLayer, getLayerPropertiesCodec(), true);
    }
  }

  protected void applyDefaultStyleFromFile( String aFileName, String aPrefix, GXYLayerBase aLayer ) {
    if ( aFileName != null ) {
      // The file is read again on every call, so each new layer picks up the file's current
      // contents.
      ALcyProperties properties = LcyPropertyUtils.readConfigFile(aFileName);
      applyDefaultStyleFromStringProperties( properties, aPrefix, aLayer);
    } else {
      sLogger.trace(() -> "Not applying default style for " + aLayer + " because no style file was configured.");
    }
  }

  protected ALcyFileTypeDescriptor createLayerFileType() {
    // The keys live under the property prefix plus "style.". The fixed extension "sty" is used as
    // the default.
    return ActionBarConfigs.createFileTypeDescriptor(
        getProperties(),
        getPropertyPrefix() + "style.",
        "Style Files",
        new String[]{"*.sty"},
        "sty");
  }

  ////////////////////////////////////////////////////////////////////
  // Codec helper methods
  @Override
  public boolean isGXYLayerOfFormat( ILcdGXYLayer aGXYLayer ) {
    // A layer that carries an ID belongs to this format only when that ID equals the short prefix.
    // Layers without an ID fall through to the checks below.
    if (aGXYLayer instanceof IdentifiableLayer) {
      if (!((IdentifiableLayer) aGXYLayer).getID().equals(getShortPrefix())) {
        return false;
      }
    }
    // Layer tree nodes are never claimed here, even if the model matches. They are written through
    // StyledLayerTreeNodeCodec instead.
    return !(aGXYLayer instanceof ILcdLayerTreeNode) && super.isGXYLayerOfFormat(aGXYLayer);
  }

  /**
   * returns the short layer prefix of this format.
   */
  private String getShortLayerPrefix() {
    // No separator is added between the prefix and "layer.".
    return getShortPrefix() + "layer.";
  }

  /**
   * Returns this format's prefix for defining style properties. This may be different from
   * the short prefix (the default implementation of this method returns an empty prefix).
   * The layer style property prefix, which is also used inside a workspace file, is derived from it.
   *
   * @return this format's prefix for defining style properties
   */
  public String getStylePropertyPrefix() {
    return "";
  }

  public String getLayerStylePropertyPrefix() {
    // With the default empty style prefix, this gives "layer.".
    return getStylePropertyPrefix() + "layer.";
  }

  /**
   * Creates a validator for style properties.
   * @return the created validator; the default implementation accepts all style properties.
   */
  protected PropertyValueMatcher createPropertyValidator() {
    return new PropertyValueMatcher() {
      @Override
      public boolean matchesProperty(String aPropertyKey, ALcyProperties aSourceProperties, ALcyProperties aDestinationProperties) {
        // Every key is accepted, whatever the source and destination values are.
        return true;
      }
    };
  }

  /**
   * Returns the validator for style properties.
   * @return the validator for style properties
   */
  public PropertyValueMatcher getPropertyValidator() {
    return propertyValidator;
  }

  ////////////////////////////////////////////////////////////////////
  // Inner classes
  private static GXYLayerBase toStyledLayer( ILcdLayer aLayer ) {
    // A null layer passes through as null. Only a non-null layer that is not a GXYLayerBase fails,
    // and the message names its class, label, model and model descriptor.
    if ( aLayer != null && !(aLayer instanceof GXYLayerBase) ) {
      // The model can be null, so the descriptor lookup is guarded and md may print as null.
      ILcdModelDescriptor md = aLayer.getModel() != null ? aLayer.getModel().getModelDescriptor() : null;
      throw new ClassCastException("Expected layer to be of type [" + GXYLayerBase.class +
      "], but it isn't, it is of type [" + aLayer.getClass() + "]. A likely cause is that this particular layer is a " +
      "custom layer that uses a model with a common model descriptor (such as TLcdSHPModelDescriptor). This in turn " +
      "confuses the respective format (the SHP format in this example) that it created this layer (of some specific" +
      " sub-class), but it didn't. Make sure to use distinctive ILcdModelDescriptor's for your own models (and thus " +
      "layers) to avoid things getting mixed up. " +
      "Debug info: layer[" + aLayer +
      "], layer label[" + aLayer.getLabel() +
      "], model[" + aLayer.getModel() +
      "] and model descriptor[" + md + "]");
    }
    return (GXYLayerBase) aLayer;
  }

  public class StyledLayerWorkspaceCodec extends LayerWorkspaceCodec {

    public StyledLayerWorkspaceCodec( String aUID, ILcdFilter aFilter ) {
      // When no prefix is given, the format's short prefix is used as the workspace key prefix.
      this(aUID, ALcyFileFormatWithStyle.this.getShortPrefix(), aFilter );
    }

    public StyledLayerWorkspaceCodec( String aUID, String aPrefix, ILcdFilter aFilter ) {
      // The layer properties codec writes no style, because style is written separately by
      // writeLayerProperties.
      super( aUID, aFilter, ALcyFileFormatWithStyle.this.getLucyEnv(), aPrefix, new UnstyledLayerCodec() );
    }

    public StyledLayerWorkspaceCodec( String aUID, String aPrefix, ILcdFilter aFilter, GXYLayerCodec aGXYLayerPropertiesCodec ) {
      super( aUID, aFilter, ALcyFileFormatWithStyle.this.getLucyEnv(), aPrefix, aGXYLayerPropertiesCodec );
    }

    @Override
    protected void readLayerProperties( ALcyWorkspaceCodec aWSCodec, ILcdGXYLayer aLayer, ALcyProperties aConfiguration, String aPrefix ) throws IOException {
      // The layer can be null, and then no style is read. Writing has no such check, so
      // toStyledLayer passes a null layer on to the encoder.
      if ( aLayer != null ) {
        LayerPropertyCodecs.decodeLayerStyle(
            getLayerWorkspacePropertyConverter(), aWSCodec, aConfiguration, aPrefix, getLayerStylePropertyPrefix(),
            aLayer, getLayerPropertiesCodec(), ALcyFileFormatWithStyle.this.copyAllProperties );
      }
    }

    @Override
    protected void writeLayerProperties( ALcyWorkspaceCodec aWSCodec, ILcdGXYLayer aLayer, ALcyProperties aConfiguration, String aPrefix ) throws IOException {
      LayerPropertyCodecs.encodeStyleProperties(
          getLayerWorkspacePropertyConverter(), aWSCodec, toStyledLayer( aLayer ), getLayerStylePropertyPrefix(),
          aPrefix, aConfiguration );
    }
  }


  public class StyledLayerTreeNodeCodec extends GXYLayerTreeNodeCodec {

    public StyledLayerTreeNodeCodec( String aUID, String aNodeID, String aPrefix ) {
      super( aUID, aNodeID, aPrefix, new UnstyledLayerCodec() );
    }

    @Override
    protected void encodeNode( ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aObject, Object aParent, ALcyProperties aConfiguration ) throws IOException {
      super.encodeNode( aWSCodec, aObject, aParent, aConfiguration);
        // The node's own style is stored under the node prefix plus "topLayer". This keeps it
        // apart from the keys written by super.encodeNode. For example, prefix "shp.node." gives
        // "shp.node.topLayer".
        LayerPropertyCodecs.encodeStyleProperties(
            getLayerWorkspacePropertyConverter(), aWSCodec, toStyledLayer( aObject ), getLayerStylePropertyPrefix(),
            getPrefix() + "topLayer", aConfiguration );
    }

    @Override
    protected ILcdLayerTreeNode createNode( ALcyWorkspaceCodec aWSCodec, Object aParent, ALcyProperties aConfiguration ) throws IOException {
      // The style is decoded only when the super call returned a node. The cast assumes the node
      // read back is an ILcdGXYLayer.
      ILcdLayerTreeNode layer = super.createNode( aWSCodec, aParent, aConfiguration );
      if ( layer != null ) {
        // This reads from the same "topLayer" key prefix that encodeNode uses, so the two must stay
        // in step.
        LayerPropertyCodecs.decodeLayerStyle(
            getLayerWorkspacePropertyConverter(), aWSCodec, aConfiguration, getPrefix() + "topLayer",
            getLayerStylePropertyPrefix(), (ILcdGXYLayer) layer, ALcyFileFormatWithStyle.this.getLayerPropertiesCodec(), copyAllProperties);
      }
      return layer;
    }
  }

  private class StyledGXYLayerCodec extends StyledLayerWorkspaceCodec {

    public StyledGXYLayerCodec() {
      // The UID is built from the long prefix. For example, long prefix "x." gives
      // "x.GXYLayerCodec". The filter accepts only layers that isGXYLayerOfFormat claims.
      super( ALcyFileFormatWithStyle.this.getLongPrefix() + "GXYLayerCodec", ALcyFileFormatWithStyle.this.createGXYLayerOfFormatFilter() );
    }

    @Override
    protected void readLayerProperties( ALcyWorkspaceCodec aWSCodec, ILcdGXYLayer aLayer, ALcyProperties aConfiguration, String aPrefix ) throws IOException {
      if ( aLayer != null ) {
        LayerPropertyCodecs.decodeLayerStyle(
            getLayerWorkspacePropertyConverter(), aWSCodec, aConfiguration, aPrefix, getLayerStylePropertyPrefix(),
            aLayer, getLayerPropertiesCodec(), copyAllProperties );
      }
    }

    @Override
    protected void writeLayerProperties( ALcyWorkspaceCodec aWSCodec, ILcdGXYLayer aLayer, ALcyProperties aConfiguration, String aPrefix ) throws IOException {
      LayerPropertyCodecs.encodeStyleProperties(
          getLayerWorkspacePropertyConverter(), aWSCodec, toStyledLayer( aLayer ), getLayerStylePropertyPrefix(),
          aPrefix, aConfiguration );
    }
  }

  /**
   * A decoder / encoder combination  input/output using styled layers, using the shared style properties.
   */
  private class StyledSynchronizedLayerCodec extends ALcyGXYLayerCodecSupport {

    public StyledSynchronizedLayerCodec() {
      // This uses the layer style prefix, unlike UnstyledLayerCodec, which uses short prefix plus
      // "layer.". Both codecs share the UID long prefix plus "layerCodec".
      super( ALcyFileFormatWithStyle.this.getLongPrefix() + "layerCodec", ALcyFileFormatWithStyle.this.getLayerStylePropertyPrefix(),
          ALcyFileFormatWithStyle.this.createModelOfFormatFilter() );
    }

    @Override
    public ILcdGXYLayer createLayer( ILcdModel aModel, String aPrefix, ALcyProperties aProperties ) {
      ILcdGXYLayer layer = styledLayerFactory.createGXYLayer( aModel);
      if ( layer != null ) {
        // and apply default style if any
        applyDefaultStyle( toStyledLayer( layer ) );

        // and re-apply the style properties stored in the layer as well
        ALcyProperties props = new TLcyProperties();
        // The layer's current style is encoded into a fresh property set under the layer style
        // prefix. Decoding it back right after the default style restores any value that the
        // default file overwrote. Copying is off here, so only this layer's own encoded keys are
        // used.
        getLayerPropertiesCodec().decode( layer, getLayerStylePropertyPrefix(), props );
        LayerPropertyCodecs.decodeLayerStyle(getLayerStylePropertyConverter(), props, getLayerStylePropertyPrefix(), getLayerStylePropertyPrefix(), layer, getLayerPropertiesCodec(), false );

        // and apply the custom style, will overwrite the default and stored style
        LayerPropertyCodecs.decodeLayerStyle(getLayerStylePropertyConverter(), aProperties, aPrefix, getLayerStylePropertyPrefix(), layer, getLayerPropertiesCodec(), copyAllProperties );

      }
      return layer;
    }

    @Override
    protected String[] getStyleNames() {
      ALcyFileTypeDescriptor[] fileTypeDescriptors = getGXYLayerDecoderFileTypeDescriptors();
      return toDefaultExtensions( fileTypeDescriptors );
    }

    /**
     * A null array gives null. A null entry gives a null extension at the same index, so the
     * result has the same length as the input.
     */
    private String[] toDefaultExtensions(ALcyFileTypeDescriptor[] aFileTypeDescriptors) {
      if (aFileTypeDescriptors == null) {
        return null;
      }
      String[] result = new String[aFileTypeDescriptors.length];
      for (int i = 0; i < aFileTypeDescriptors.length; i++) {
        ALcyFileTypeDescriptor fileTypeDescriptor = aFileTypeDescriptors[i];
        result[i] = fileTypeDescriptor != null ? fileTypeDescriptor.getDefaultExtension() : null;
      }
      return result;
    }

    @Override
    public void restoreLayer( ILcdGXYLayer aLayer, String aLayerPrefix, ALcyProperties aProperties ) {
      // Despite its name, this writes the layer's current style into aProperties under
      // aLayerPrefix.
      LayerPropertyCodecs.encodeStyleProperties(getLayerStylePropertyConverter(), toStyledLayer(aLayer), getLayerStylePropertyPrefix(), aLayerPrefix, aProperties);
    }

    @Override
    public String getDisplayName() {
      return ALcyFileFormatWithStyle.this.getShortPrefix();
    }
  }

  public class UnstyledLayerCodec extends ALcyGXYLayerCodecSupport {

    public UnstyledLayerCodec() {
      // The layer prefix is the short prefix plus "layer.". For example, "shp" gives "shplayer.",
      // because no separator is added.
      super( ALcyFileFormatWithStyle.this.getLongPrefix() + "layerCodec", ALcyFileFormatWithStyle.this.getShortLayerPrefix(),
             ALcyFileFormatWithStyle.this.createModelOfFormatFilter() );
    }

    @Override
    public ILcdGXYLayer createLayer( ILcdModel aModel, String aPrefix, ALcyProperties aProperties ) {
      // This uses the same styled factory as the styled codec and applies the default style; the
      // stored style is read by the workspace codec.
      ILcdGXYLayer layer = styledLayerFactory.createGXYLayer( aModel);
      if ( layer != null ) {
        applyDefaultStyle( toStyledLayer( layer ) );
      }
      return layer;
    }

    @Override
    public void restoreLayer( ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aProperties ) {
      // Unstyled layers write no style properties.
    }

    @Override
    public String getDisplayName() {
      return ALcyFileFormatWithStyle.this.getShortPrefix();
    }
  }
}
