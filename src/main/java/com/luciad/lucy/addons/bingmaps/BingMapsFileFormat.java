/*
 * Connects Bing Maps to the Lucy file-format framework by supplying a model decoder, a GXY layer
 * factory whose quality values come from properties, a URL-based data source handler, style
 * codecs, customizer panels and two workspace codecs. The framework calls the create* factory
 * methods. The decoder built in the constructor is shared by createModelDecoders and by both
 * workspace codecs, so a model restored from a workspace goes through the same decoder instance
 * the format exposes. Each codec writes one string property under the short prefix: ModelCodec
 * stores the map style name for built-in style sources, and CustomModelCodec stores the URI
 * pattern for custom sources. canEncodeObject in each codec splits models between them by the
 * class of their data source.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.ELcdBingMapsMapStyle;
import com.luciad.format.bingmaps.ILcdBingMapsDataSource;
import com.luciad.format.bingmaps.TLcdBingMapsDataSource;
import com.luciad.format.bingmaps.TLcdBingMapsDataSourceBuilder;
import com.luciad.format.bingmaps.TLcdBingMapsModelDecoder;
import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.format.bingmaps.TLcdCustomBingMapsDataSource;
import com.luciad.format.bingmaps.TLcdCustomBingMapsDataSourceBuilder;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.EarthRasterPainterCustomizerFactory;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.RasterPainterStyleCodec;
import com.luciad.internal.lucy.util.connection.ConnectionActionFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Package-private format whose constructor receives a connection factory that backs the data
 * source handler and a data source factory that is passed on to the add-on decoder.
 */
class BingMapsFileFormat extends ALcyFileFormatWithStyle {

  /**
   * Declared as the SDK decoder type but holds a TLcyBingMapsModelDecoder built from the Lucy env,
   * the add-on and the data source factory; both workspace codecs call decodeSource on this field.
   */
  private final TLcdBingMapsModelDecoder modelDecoder;
  /**
   * Read only in createDataSourceHandlers; the constructor stores it as given.
   */
  private final ConnectionActionFactory<ILcdBingMapsDataSource, ILcdBingMapsDataSource> connectionSupport;

  BingMapsFileFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix,
                     ALcyProperties aProperties,
                     ConnectionActionFactory<ILcdBingMapsDataSource, ILcdBingMapsDataSource> aConnectionSupport,
                     TLcyBingMapsAddOn aBingMapsAddOn, DataSourceFactory aDataSourceFactory) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);

    connectionSupport = aConnectionSupport;
    // Created once per format instance, so every decoder use in this class goes through the same
    // object.
    modelDecoder = new TLcyBingMapsModelDecoder(aLucyEnv, aBingMapsAddOn, aDataSourceFactory);
  }

  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // Default quality is 0.6 for the aerial style and 0.3 for labeled styles unless the properties
    // override them.
    double aerialQuality = getProperties().getDouble(getShortPrefix() + "quality.aerial", 0.6);
    double labeledQuality = getProperties().getDouble(getShortPrefix() + "quality.labeled", 0.3);
    // Both values go to the layer factory unchanged with no range check here; for example, a
    // property value of 1.5 reaches the factory as 1.5. With short prefix "bing.", the keys read
    // are "bing.quality.aerial" and "bing.quality.labeled".
    return new TLcyBingMapsGXYLayerFactory(getShortPrefix(), aerialQuality, labeledQuality);
  }

  /**
   * Recognition depends only on the descriptor class, not on the data source type, so built-in and
   * custom sources both match; a null model gives false rather than an exception. Both codecs rely
   * on this check before they cast the descriptor.
   */
  public boolean isModelOfFormat(ILcdModel aModel) {
    return (aModel != null &&
            (aModel.getModelDescriptor() instanceof TLcdBingMapsModelDescriptor));
  }

  /**
   * Returns 1 for every model, including non-Bing ones, without inspecting the argument.
   */
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      public int getModelContentType(ILcdModel aModel) {
        return 1;
      }
    };
  }

  /**
   * The one-element array holds the shared decoder, so the framework and the workspace codecs use
   * the same instance.
   */
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  /**
   * Like the content type provider, this returns 1 for every layer without inspecting it.
   */
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        return 1;
      }
    };
  }

  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // The single null entry keeps this array aligned with the single null group below.
    return new ALcyFileTypeDescriptor[]{null};
  }

  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[][]{{null}};
  }

  /**
   * Matching is done by the add-on's static URL check rather than by file extension, which is why
   * getDefaultExtension returns null.
   */
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{new ALcyFileTypeDescriptor() {
      @Override
      public boolean includes(String aUriString) {
        return TLcyBingMapsAddOn.isSupportedUrl(aUriString);
      }

      @Override
      public String getDisplayName() {
        return "Bing Maps";
      }

      @Override
      public String getDefaultExtension() {
        return null;
      }
    }};
  }

  /**
   * The handler is built entirely by the connection factory from a display name, a description, a
   * thread name and a last argument passed as false; this class adds no behaviour of its own.
   */
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    return new ALcyDataSourceHandler[]{
        connectionSupport.createDataSourceHandler(
            "Bing Maps custom URL",
            "Load custom Bing Maps URL",
            "BingThread",
            false)
    };
  }

  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    String[][] stringGroups = new String[1][];
    // One group with no members, matching the single data source handler descriptor.
    stringGroups[0] = new String[0];
    return stringGroups;
  }

  /**
   * With long prefix "X.", the UIDs are "X.modelCodec" and "X.customModelCodec". ModelCodec is
   * static and so receives this format explicitly, while CustomModelCodec is an inner class and
   * reaches the format through its enclosing instance.
   */
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new ModelCodec(getShortPrefix(), getLongPrefix() + "modelCodec", this),
        new CustomModelCodec(getShortPrefix(), getLongPrefix() + "customModelCodec")
    };
  }

  /**
   * The painter codec uses the prefix "earthRasterPainter.", the same prefix the painter
   * customizer gets in createGXYLayerCustomizerPanelFactories, so keep the two in step when
   * changing either; the layer codec uses an empty prefix.
   */
  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    StyleCodecRegistry builder = new StyleCodecRegistry();
    builder.addStylePartsRetriever(new DefaultLayerPainterSource());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    builder.addPainterCodec(new RasterPainterStyleCodec("earthRasterPainter."));
    return builder.createLayerStylePropertiesCodec();
  }

  /**
   * Mirrors the codec setup above (painter source, layer customizer, painter customizer) and wraps
   * the result in a single factory.
   */
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new DefaultLayerPainterSource());
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, false, getLucyEnv()));
    builder.addPainterCustomizerFactory(new EarthRasterPainterCustomizerFactory("earthRasterPainter."));
    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

  /**
   * Static nested class, so it keeps the format in a field to reach isModelOfFormat, getLucyEnv
   * and the shared modelDecoder.
   */
  private static class ModelCodec extends ALcyWorkspaceObjectCodec {

    /**
     * The logger is obtained for the base codec class, so messages appear under that category.
     */
    private final static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyWorkspaceObjectCodec.class);

    // parts of the property key that follow the short prefix
    private static final String PREFIX = "model.";
    private static final String DATA_SOURCE_PREFIX = "datasource.";
    /**
     * With short prefix "bing.", the full key is "bing.model.datasource.mapStyle"; encodeObject
     * and createObject must build it identically.
     */
    private static final String MAP_STYLE_KEY = "mapStyle";

    /**
     * Older workspaces stored lowercase style keys; these are mapped to enum names on decode.
     */
    @Deprecated
    private static final String LEGACY_AERIAL = "aerial";
    @Deprecated
    private static final String LEGACY_AERIAL_WITH_LABELS = "aerial_with_labels";
    @Deprecated
    private static final String LEGACY_ROAD = "road";

    /**
     * Not final, but assigned only in the constructor.
     */
    private String shortPrefix;
    private final String uid;
    private final BingMapsFileFormat format;

    private ModelCodec(String aPrefix, String aUID, BingMapsFileFormat aFormat) {
      shortPrefix = aPrefix;
      uid = aUID;
      format = aFormat;
    }

    public String getUID() {
      return uid;
    }

    /**
     * Because of the && order, the descriptor cast runs only after isModelOfFormat has confirmed
     * the descriptor class.
     */
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // Only built-in style data sources are handled here; custom URI pattern sources go to
      // CustomModelCodec.
      return aObject instanceof ILcdModel &&
             format.isModelOfFormat((ILcdModel) aObject) &&
             ((TLcdBingMapsModelDescriptor) (((ILcdModel) aObject).getModelDescriptor())).getDataSource() instanceof TLcdBingMapsDataSource;
    }

    /**
     * Assumes aObject passed canEncodeObject; any other object fails on the casts with a
     * ClassCastException. Exactly one property is written.
     */
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
      TLcyStringProperties properties = new TLcyStringProperties();
      ILcdDataSource dataSource = ((TLcdBingMapsModelDescriptor) (((ILcdModel) aObject).getModelDescriptor())).getDataSource();
      ELcdBingMapsMapStyle mapStyle = ((TLcdBingMapsDataSource) dataSource).getMapStyle();

      // The enum name is written, so renaming an enum constant breaks reading saved workspaces.
      properties.putString(shortPrefix + PREFIX + DATA_SOURCE_PREFIX + MAP_STYLE_KEY, mapStyle.name());
      new TLcyStringPropertiesCodec().encode(properties, aOut);
    }

    /**
     * Unknown names pass through unchanged and valueOf then throws, which the catch in
     * createObject turns into a warning.
     */
    private static String toMapStyleName(String aMapStyleNameFromProperties) {
      // Comparisons are case-sensitive: "aerial_with_labels" becomes "AERIAL_WITH_LABELS", "ROAD"
      // passes through unchanged, and "Aerial" is not mapped.
      if (LEGACY_AERIAL.equals(aMapStyleNameFromProperties)) {
        return ELcdBingMapsMapStyle.AERIAL.name();
      } else if (LEGACY_AERIAL_WITH_LABELS.equals(aMapStyleNameFromProperties)) {
        return ELcdBingMapsMapStyle.AERIAL_WITH_LABELS.name();
      } else if (LEGACY_ROAD.equals(aMapStyleNameFromProperties)) {
        return ELcdBingMapsMapStyle.ROAD.name();
      }
      return aMapStyleNameFromProperties;
    }

    /**
     * Returns null on every failure path. A missing add-on returns null silently, while a missing
     * application ID and any exception each log a warning first.
     */
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      try {
        ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);

        // The add-on is looked up from the env on each call instead of being held by the codec.
        TLcyBingMapsAddOn bingMapsAddOn = format.getLucyEnv().retrieveAddOnByClass(TLcyBingMapsAddOn.class);
        if (bingMapsAddOn == null) {
          return null;
        }
        // Only the add-on preferences are consulted, not the user-entered key, so workspaces load
        // only with a configured ID; an empty string still passes this check.
        String applicationID = bingMapsAddOn.getPreferences().getString(bingMapsAddOn.getShortPrefix() + "applicationID", null);

        if (applicationID == null) {
          aWSCodec.getLogListener().warn(TLcyLang.getString("No Bing credentials found. Please fill in the application ID in the Bing Maps config file."));
          return null;
        }

        // The culture is not stored in the workspace, so a restored model uses the current
        // preference, or "en-US" when none is set.
        String culture = bingMapsAddOn.getPreferences().getString(bingMapsAddOn.getShortPrefix() + "culture", "en-US");

        // A missing style property defaults to AERIAL.
        String mapStyle = toMapStyleName(properties.getString(shortPrefix + PREFIX + DATA_SOURCE_PREFIX + MAP_STYLE_KEY, ELcdBingMapsMapStyle.AERIAL.name()));

        TLcdBingMapsDataSourceBuilder builder = new TLcdBingMapsDataSourceBuilder(applicationID);
        builder.mapStyle(ELcdBingMapsMapStyle.valueOf(mapStyle)).culture(culture);

        // Decoding through the add-on decoder means a failure also clears the stored application
        // ID from user preferences.
        return format.modelDecoder.decodeSource(builder.build());
      } catch (Exception e) {
        // Catching Exception also covers IOException from decoding the stream, so despite the
        // throws clause, read errors here end as a warning and a null result.
        aWSCodec.getLogListener().warn(TLcyLang.getString("Error while loading Bing Maps."));
        LOGGER.debug("Error while creating Bing model during workspace decoding", e);
        return null;
      }
    }
  }

  /**
   * Inner (non-static) class that uses the enclosing format's getLucyEnv and modelDecoder
   * directly; its static final Strings are compile-time constants, which an inner class may
   * declare.
   */
  private class CustomModelCodec extends ALcyWorkspaceObjectCodec {
    // parts of the property key that follow the short prefix
    private static final String PREFIX = "model.";
    private static final String DATA_SOURCE_PREFIX = "datasource.";
    /**
     * With short prefix "bing.", the full key is "bing.model.datasource.uriPattern", built the
     * same way in encodeObject and createObject.
     */
    private static final String URI_PATTERN_KEY = "uriPattern";

    private String shortPrefix;
    private final String uid;

    private CustomModelCodec(String aPrefix, String aUID) {
      shortPrefix = aPrefix;
      uid = aUID;
    }

    public String getUID() {
      return uid;
    }

    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // The format is checked first, so the descriptor cast below only runs on Bing models.
      return aObject instanceof ILcdModel &&
             BingMapsFileFormat.this.isModelOfFormat((ILcdModel) aObject) &&
             ((TLcdBingMapsModelDescriptor) (((ILcdModel) aObject).getModelDescriptor())).getDataSource() instanceof TLcdCustomBingMapsDataSource;
    }

    /**
     * Has the same precondition as ModelCodec: aObject must have passed canEncodeObject, or the
     * casts throw. The pattern is written exactly as the data source returns it.
     */
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
      TLcyStringProperties properties = new TLcyStringProperties();
      ILcdDataSource dataSource = ((TLcdBingMapsModelDescriptor) (((ILcdModel) aObject).getModelDescriptor())).getDataSource();
      String uriPattern = ((TLcdCustomBingMapsDataSource) dataSource).getURIPattern();

      properties.putString(shortPrefix + PREFIX + DATA_SOURCE_PREFIX + URI_PATTERN_KEY, uriPattern);
      new TLcyStringPropertiesCodec().encode(properties, aOut);
    }

    /**
     * No application ID is read here; only the culture preference and the stored pattern feed the
     * builder. A missing add-on returns null without a warning, and IOException from decoding the
     * stream propagates to the caller.
     */
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);

      TLcyBingMapsAddOn bingMapsAddOn = getLucyEnv().retrieveAddOnByClass(TLcyBingMapsAddOn.class);
      if ( bingMapsAddOn != null ) {
        // Uses the same culture lookup and "en-US" default as ModelCodec, so both kinds of
        // restored model follow the current preference.
        String culture = bingMapsAddOn.getPreferences().getString(bingMapsAddOn.getShortPrefix() + "culture", "en-US");

        // A missing pattern yields null, which is passed straight to the builder; unlike
        // ModelCodec, no exceptions are caught here.
        String uriPattern = properties.getString(shortPrefix + PREFIX + DATA_SOURCE_PREFIX + URI_PATTERN_KEY, null);

        TLcdCustomBingMapsDataSourceBuilder builder = new TLcdCustomBingMapsDataSourceBuilder(uriPattern);
        builder.culture(culture);

        // Uses the enclosing format's shared decoder, the same one ModelCodec reaches through its
        // format field.
        return modelDecoder.decodeSource(builder.build());
      } else {
        return null;
      }
    }

  }
}
