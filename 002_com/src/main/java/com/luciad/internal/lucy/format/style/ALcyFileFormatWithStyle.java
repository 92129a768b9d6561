package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.format.ALcyGXYLayerCodecSupport;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConverter;
import com.luciad.internal.lucy.gui.label.CustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.label.panels.LayerCustomizerProvider;
import com.luciad.internal.lucy.io.StreamFactories;
import com.luciad.internal.lucy.map.GxyLayerTypeProviderWrapper;
import com.luciad.internal.lucy.map.ILcyPropertiesStyledGXYLayer;
import com.luciad.internal.lucy.style.LayerStyleProvider;
import com.luciad.internal.lucy.style.provider.LayerListener;
import com.luciad.internal.lucy.provider.LayerListenerRegistry;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.lucy.util.config.binding.PreferenceBinding;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.AbstractFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerWrapper;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerDescriptor;
import com.luciad.view.gxy.GXYLayerSet;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Abstract base class for file based formats that create {@link com.luciad.view.graphics.GXYLayer GXYLayers} and apply
 * styles to them.
 *
 * @see ALcyGXYVectorFormat
 */
public abstract class ALcyFileFormatWithStyle extends AbstractFormat {
  private static Logger sLogger = LoggerFactory.getLogger(ALcyFileFormatWithStyle.class.getName());

  private PreferenceBinding styleAdapter;
  private PropertyConverter styleStore;
  private LayerListener<ILcdGXYLayer> stylePainterSet;

  private String defaultStyleFile;

  /**
   * Stays null until createAll() runs. The nested codecs call it when decoding, so a decode before
   * createAll() fails with a NullPointerException.
   */
  ILcdGXYLayerFactory layerFactory;
  /**
   * Passed as the last argument when a decoded layer's stored properties are applied.
   */
  boolean applyStyleOnCreate;

  private LayerStyleProvider styleProvider;
  private LayerStyleConverter layerStyleConvertor;

  protected ALcyFileFormatWithStyle(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aPropertyPrefix, ALcyProperties aProperties) {
    // The short prefix defaults to the property prefix.
    this(aLucyEnv, aLongPrefix, aPropertyPrefix, aProperties, aPropertyPrefix);
  }

  protected ALcyFileFormatWithStyle(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aPropertyPrefix, ALcyProperties aProperties, String aShortPrefix) {
    // Styles are applied on create unless a constructor that takes the flag is used.
    this(aLucyEnv, aLongPrefix, aPropertyPrefix, aProperties, aShortPrefix, true);
  }

  protected ALcyFileFormatWithStyle(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aPropertyPrefix, ALcyProperties aProperties, boolean aApplyStyleOnCreate) {
    this(aLucyEnv, aLongPrefix, aPropertyPrefix, aProperties, aPropertyPrefix, aApplyStyleOnCreate);
  }

  protected ALcyFileFormatWithStyle(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aPropertyPrefix, ALcyProperties aProperties, String aShortPrefix, boolean aApplyStyle) {
    super(aLucyEnv, aLongPrefix, aPropertyPrefix, aProperties, aShortPrefix);
    applyStyleOnCreate =aApplyStyle;
  }

  protected void setDefaultStyleFile(String aDefaultStyleFile) {
    defaultStyleFile = aDefaultStyleFile;
  }

  @Override
  public void createAll() {
    // The order matters. createStyleAdapter reads getStyleStore(), so styleStore must be set
    // before styleAdapter. The wrapper built below reads getStylePainterSet(), so stylePainterSet
    // must be set before it. All fields are filled before super.createAll(), so hooks such as
    // createGXYLayerStyleProvider see them set.
    layerStyleConvertor = createLayerStyleConvertor();
    stylePainterSet = createStylePainterSet();
    styleStore = createStyleStore();
    styleAdapter = createStyleAdapter();
    styleProvider = createStyleProvider();

    // Every layer from the subclass factory gets the style listeners bound under the layer prefix.
    // A layer that is not an ILcyPropertiesStyledGXYLayer is rejected with an exception.
    this.layerFactory = new TLcyStyledLayerFactoryWrapper(
        createStyledLayerFactory(),
        getStylePainterSet(),
        getLayerPrefix()
    );

    super.createAll();
  }

  @Override
  protected Action2[] createGXYLayerCustomizerPanelFactories() {
    CustomizerRegistry registry = new CustomizerRegistry(getLayerPrefix());
    registry.register(new LayerCustomizerProvider("", true, true, getLucyEnv()));

    return new Action2[]{registry.createCustomizer()};
  }

  /**
   * Returns a layer factory that creates the format's layers, before the style listeners are bound to them.
   *
   * @return an ILcdGXYLayerFactory
   */
  protected abstract ILcdGXYLayerFactory createStyledLayerFactory();

  /**
   * Returns the style painter set used to fill layer styles.
   *
   * @return the style painter set
   */
  public LayerListener<ILcdGXYLayer> getStylePainterSet() {
    return stylePainterSet;
  }

  /**
   * Creates the style painter set used to fill layer styles.
   *
   * @return a style painter set
   */
  protected LayerListener<ILcdGXYLayer> createStylePainterSet() {
    LayerListenerRegistry listenerRegistry = new LayerListenerRegistry();
    listenerRegistry.add(new LayerStyleCodec("", getLucyEnv()));
    return listenerRegistry.asLayerListener();
  }

  /**
   * Returns the PropertyConverter used to store style properties.
   *
   * @return a PropertyConverter
   */
  public PropertyConverter getStyleStore() {
    return styleStore;
  }

  /**
   * Returns a <code>PropertyConverter</code> used to store style properties.
   * Return <code>null</code> if no <code>PropertyConverter</code> is needed for this format.
   *
   * @return a <code>PropertyConverter</code> or <code>null</code> if no <code>PropertyConverter</code> is needed for this format.
   */
  protected PropertyConverter createStyleStore() {
    // With this default, createStyleAdapter returns null, so the format has no style adapter.
    return null;
  }

  /**
   * Returns the <code>PreferenceBinding</code> that writes and reads the styles for this format.
   *
   * @return a <code>PreferenceBinding</code>, or <code>null</code>.
   */
  public PreferenceBinding getStyleAdapter() {
    return styleAdapter;
  }

  /**
   * Returns a <code>PreferenceBinding</code> that writes and reads the styles for this format,
   * or <code>null</code> when there is no style store.
   *
   * @return a <code>PreferenceBinding</code>, or <code>null</code>.
   */
  protected PreferenceBinding createStyleAdapter() {
    PropertyConverter pa = getStyleStore();
    if (pa != null) {
      return new StyleEventForwarder(this, pa);
    }
    return null;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    // Each call builds a new codec. The factory, decoder and encoder are separate instances that
    // share only this format.
    return new ALcyFileFormatWithStyle.StyledSynchronizedLayerCodec(this);
  }

  @Override
  protected GXYLayerDescriptor[] createGXYLayerDecoders() {
    return new GXYLayerDescriptor[]{new ALcyFileFormatWithStyle.StyledSynchronizedLayerCodec(this)};
  }

  @Override
  protected SourceDescriptor[] createGXYLayerDecoderFileTypeDescriptors() {
    return new SourceDescriptor[]{getStyleFileType()};
  }

  @Override
  protected GXYLayerSet[] createGXYLayerEncoders() {
    return new GXYLayerSet[]{new ALcyFileFormatWithStyle.StyledSynchronizedLayerCodec(this)};
  }

  @Override
  protected SourceDescriptor[] createGXYLayerEncoderFileTypeDescriptors() {
    return new SourceDescriptor[]{getStyleFileType()};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Workspace persistence uses its own codec rather than the StyledSynchronizedLayerCodec.
    return new ALcyWorkspaceObjectCodec[]{new StyledGXYLayerCodec(this)};
  }

  /**
   * Returns the LayerItemMapper used to manage style.
   *
   * @return the LayerItemMapper
   */
  @Override
  protected LayerItemMapper createGXYLayerStyleProvider() {
    // Used as is only when no converter exists.
    LayerItemMapper styleManager = new FilteredPropertyHandler(getStyleProvider());
    LayerStyleConverter converter = getLayerStyleConvertor();
    if (converter != null) {
      // With a converter, a new FilteredPropertyHandler is wrapped and the one built above is
      // discarded. Both wrap the same style provider.
      styleManager = new FilteredStyleFormat(
          new FilteredPropertyHandler(getStyleProvider()),
          converter,
          getLucyEnv()
      );
    }

    return styleManager;
  }

  /**
   * Creates the LayerStyleConverter for layer styles, or <code>null</code> if there is none.
   *
   * @return the LayerStyleConverter, or <code>null</code>
   */
  protected LayerStyleConverter createLayerStyleConvertor() {
    return null;
  }

  /**
   * Returns the LayerStyleConverter for layer styles.
   *
   * @return the LayerStyleConverter, or <code>null</code>
   */
  public LayerStyleConverter getLayerStyleConvertor() {
    return layerStyleConvertor;
  }

  /**
   * Returns the input stream factory of the Lucy environment.
   *
   * @return the ILcdInputStreamFactory.
   */
  public final ILcdInputStreamFactory getInputStreamFactory() {
    // A new factory is built on every call.
    return StreamFactories.createFallbackInputFactory(getLucyEnv());
  }

  /**
   * Returns an input stream factory without filters.
   */
  protected final ILcdInputStreamFactory getUnfilteredInputStreamFactory() {
    // An empty filter array means no filtering is applied.
    return getFilteredInputStreamFactory(new String[0]);
  }

  /**
   * Creates an input stream factory with the given filters.
   */
  protected final ILcdInputStreamFactory getFilteredInputStreamFactory(String[] aFilters) {
    return StreamFactories.createInputFactory(getLucyEnv(), aFilters);
  }

  /**
   * Returns an output stream factory of the Lucy environment.
   *
   * @return the output stream factory.
   */
  protected final OutputStreamFactory getDataReaderFactory() {
    return StreamFactories.createFallbackOutputFactory(getLucyEnv());
  }

  /**
   * Returns another output stream factory of the Lucy environment.
   *
   * @return the output stream factory.
   */
  protected final OutputStreamFactory getDataWriterFactory() {
    return StreamFactories.createStatusOutputFactory(getLucyEnv());
  }

  /**
   * Applies the default style to the given layer, i.e. the {@link #defaultStyleFile}.
   */
  protected void applyDefaultStyle(ILcyPropertiesStyledGXYLayer aLayer) {
    // A null default style file only logs a message; the layer keeps its current style.
    applyStyleFile(defaultStyleFile, getLayerPrefix(), aLayer);
  }

  public void applyStyleFromSource(ALcyProperties aMap, String aLayerName, ILcyPropertiesStyledGXYLayer aLayer) {
    // A null map is ignored and leaves the layer unchanged.
    if (aMap != null) {
      LabelStyles.decodePropertiesWith(
          getStyleStore(),
          aMap,
          aLayerName,
          getLayerPrefix(),
          aLayer,
          getStylePainterSet(),
          true);
    }
  }

  protected void applyStyleFile(String fileName, String prefix, ILcyPropertiesStyledGXYLayer gxyLayer) {
    if (fileName != null) {
      // The file's configuration is decoded under the given prefix.
      applyStyleFromSource(ConfigUtil.loadConfig(fileName), prefix, gxyLayer);
    } else {
      sLogger.info(() -> "Not applying default style for " + gxyLayer + " because no style file was configured.");
    }
  }

  protected SourceDescriptor getStyleFileType() {
    // The descriptor is built anew on each call from the properties under
    // "<propertyPrefix>style.", and it matches "*.sty" files.
    return ActionUtils.createFileTypeDescriptor(
        getProperties(),
        getPropertyPrefix() + "style.",
        "Style Files",
        new String[]{"*.sty"},
        "sty"
    );
  }

  /**
   * Layers of type GxyLayerTypeProviderWrapper are only accepted when their ID equals the short prefix.
   */
  @Override
  public boolean isGXYLayerOfFormat(ILcdGXYLayer aLayer) {
    //Reject all types of layers that have not been created by this format
    if (aLayer instanceof GxyLayerTypeProviderWrapper) {
      // A type-provider wrapper whose ID differs from the short prefix was created by another
      // format.
      if (!((GxyLayerTypeProviderWrapper) aLayer).getID().equals(getShortPrefix())) {
        return false;
      }
    }
    // Every LayerWrapper is rejected here, even one whose ID matched above.
    if (aLayer instanceof LayerWrapper) {
      return false;
    }
    //now its safe to check creator prefix
    return super.isGXYLayerOfFormat(aLayer);
  }

  final String getUnstyledLayerPrefix() {
    // For example, a short prefix of "abc." gives "abc.layer.".
    return getShortPrefix() + "layer.";
  }

  public String getBasePrefix() {
    return "";
  }

  public String getLayerPrefix() {
    // With the default empty base prefix, this is "layer.".
    return getBasePrefix() + "layer.";
  }

  /**
   * Sets up the LayerStyleProvider used to fill layer styles.
   *
   * @return a LayerStyleProvider
   */
  protected LayerStyleProvider createStyleProvider() {
    return new AcceptAllFilter(this);
  }

  /**
   * Returns the LayerStyleProvider used to fill layer styles.
   *
   * @return a LayerStyleProvider
   */
  public LayerStyleProvider getStyleProvider() {
    return styleProvider;
  }


  static ILcyPropertiesStyledGXYLayer checkStyledLayer(ILcdLayer aLayer) {
    // A null layer passes through as null without an exception.
    if (aLayer == null || aLayer instanceof ILcyPropertiesStyledGXYLayer) {
      return (ILcyPropertiesStyledGXYLayer) aLayer;
    }
    // The model is checked for null so that building the error message cannot itself throw.
    ILcdModelDescriptor descr = aLayer.getModel() != null ? aLayer.getModel().getModelDescriptor() : null;
    throw new ClassCastException("Expected layer to be of type ["
                                 + ILcyPropertiesStyledGXYLayer.class + "], but it isn't, it is of type ["
                                 + aLayer.getClass() + "]. "
                                 + "A likely cause is that this particular layer is a custom layer that uses a model with a common "
                                 + "model descriptor (such as TLcdSHPModelDescriptor). This in turn confuses the respective format "
                                 + "(the SHP format in this example) that it created this layer (of some specific sub-class), but it "
                                 + "didn't. Make sure to use distinctive ILcdModelDescriptor's for your own models (and thus layers) "
                                 + "to avoid things getting mixed up. "
                                 + "Debug info: "
                                 + "layer[" + aLayer + "], "
                                 + "layer label[" + aLayer.getLabel() + "], "
                                 + "model[" + aLayer.getModel() + "] "
                                 + "and model descriptor[" + descr + "]");
  }

  /**
   * This codec serves as the layer factory, decoder and encoder. It applies style while decoding
   * and writes it while encoding.
   */
  static class StyledSynchronizedLayerCodec extends ALcyGXYLayerCodecSupport {

    final ALcyFileFormatWithStyle styleFormat;

    public StyledSynchronizedLayerCodec(ALcyFileFormatWithStyle aStyleFormat) {
      // Both codecs get the name "<longPrefix>layerCodec". They differ only in layer prefix: the
      // styled one uses getLayerPrefix(), the unstyled one getUnstyledLayerPrefix().
      super(aStyleFormat.getLongPrefix() + "layerCodec",
            aStyleFormat.getLayerPrefix(),
            aStyleFormat.createModelOfFormatFilter());
      this.styleFormat = aStyleFormat;
    }

    @Override
    public ILcdGXYLayer decodeGXYLayer(ILcdModel aModel, String aPrefix, ALcyProperties aMap) {
      // This goes through the wrapping factory, so style listeners are already bound. A null layer
      // is returned with no style applied.
      ILcdGXYLayer gxyLayer = styleFormat.layerFactory.createGXYLayer(aModel);

      if (gxyLayer != null) {
        // The default style is applied first so that the properties in aMap, decoded last, take
        // precedence. This throws a ClassCastException if the layer is not property-styled.
        styleFormat.applyDefaultStyle(checkStyledLayer(gxyLayer));

        //load the layer's current style properties back into the style store
        PropertyMap layerstyle = new PropertyMap();
        // The layer's style is read into a fresh map under the layer prefix. It is then decoded
        // with false as the last argument, unlike the final call.
        styleFormat.getStylePainterSet().load(gxyLayer, styleFormat.getLayerPrefix(), layerstyle);
        LabelStyles.decodePropertiesWith(styleFormat.getStyleStore(),
                                         layerstyle,
                                         styleFormat.getLayerPrefix(),
                                         styleFormat.getLayerPrefix(),
                                         gxyLayer,
                                         styleFormat.getStylePainterSet(),
                                         false);


        //apply the style from the given properties
        LabelStyles.decodePropertiesWith(
            styleFormat.getStyleStore(),
            aMap,
            aPrefix,
            styleFormat.getLayerPrefix(),
            gxyLayer,
            styleFormat.getStylePainterSet(),
            styleFormat.applyStyleOnCreate
        );
      }
      return gxyLayer;
    }

    @Override
    protected String[] getSourceTypes() {
      // The source types come from the decoder descriptors, which by default hold only the ".sty"
      // style file type.
      return toFileTypeNames(styleFormat.getGXYLayerDecoderFileTypeDescriptors());
    }

    private String[] toFileTypeNames(SourceDescriptor[] aDescrs) {
      // A null descriptor array gives null, and a null entry gives a null name at the same index.
      if (aDescrs == null) return null;
      String[] result = new String[aDescrs.length];
      for (int index = 0; index < aDescrs.length; index++) {
        SourceDescriptor descr = aDescrs[index];
        result[index] = descr != null ? descr.getSourceType() : null;
      }
      return result;
    }

    @Override
    public void encodeGXYLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aMap) {
      // The layer's style is written from the layer prefix into aMap under aPrefix. A layer that
      // is not property-styled throws a ClassCastException.
      LabelStyles.encodePropertiesWith(styleFormat.getStyleStore(),
                                       checkStyledLayer(aLayer),
                                       styleFormat.getLayerPrefix(),
                                       aPrefix,
                                       aMap);
    }

    @Override
    public String getDisplayName() {
      return styleFormat.getShortPrefix();
    }
  }

  /**
   * This codec creates layers without reading or writing any style properties.
   */
  public static class UnstyledLayerCodec extends ALcyGXYLayerCodecSupport {

    final ALcyFileFormatWithStyle styleFormat;

    public UnstyledLayerCodec(ALcyFileFormatWithStyle aStyleFormat) {
      super(aStyleFormat.getLongPrefix() + "layerCodec",
            aStyleFormat.getUnstyledLayerPrefix(),
            aStyleFormat.createModelOfFormatFilter());
      this.styleFormat = aStyleFormat;
    }

    @Override
    public ILcdGXYLayer decodeGXYLayer(ILcdModel aModel, String aPrefix, ALcyProperties aMap) {
      // No default or stored style is applied, although the factory still binds the style
      // listeners.
      return styleFormat.layerFactory.createGXYLayer(aModel);
    }

    @Override
    public void encodeGXYLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aMap) {
      //Nothing to encode: this codec stores no style
    }

    @Override
    public String getDisplayName() {
      return styleFormat.getShortPrefix();
    }
  }
}
