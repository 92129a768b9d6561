/*
 * Configures how Lucy decodes, encodes, styles, customizes and saves ASTERIX data. The constructor
 * builds two model-store and decoder pairs: a static one for files and a live one with a fallback
 * input stream factory. It also builds an encoder that writes from the static store, and the
 * protected create* overrides hand these out together with matching style, customizer, layer,
 * label and workspace pieces. Filters from AsterixModels split models into static, node and
 * dynamic kinds. Most overrides route a layer by that kind: dynamic models get real-time layer
 * handling, and static and node models get the polyline label styling.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ASTERIXDataTypes;
import com.luciad.format.asterix.TLcdASTERIXFinalModelEncoder;
import com.luciad.format.asterix.gxy.TLcdGXYASTERIXLayerMeasureProviderFactory;
import com.luciad.internal.lucy.addons.asterix.AsterixModels;
import com.luciad.internal.lucy.addons.asterix.FilterKind;
import com.luciad.internal.lucy.addons.asterix.sample.StaticASTERIXLayerFactory;
import com.luciad.internal.lucy.format.ExportFilter;
import com.luciad.internal.lucy.format.lightspeed.LightspeedLayerStyleConvertor;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.StyledLayerWorkspaceCodec;
import com.luciad.internal.lucy.gui.customizer.layer.CustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.layer.label.LabelCustomizerFactory;
import com.luciad.internal.lucy.gui.customizer.layer.label.RotatableLabelCustomizerFactory;
import com.luciad.internal.lucy.gui.customizer.layer.properties.PropertiesCustomizerFactory;
import com.luciad.internal.lucy.io.TLcyFallbackCompositeInputStreamFactory;
import com.luciad.internal.lucy.label.ModelFilterLabelSource;
import com.luciad.internal.lucy.style.provider.BaseStyleProvider;
import com.luciad.internal.lucy.style.provider.LayerStyleProvider;
import com.luciad.internal.lucy.style.provider.StyleProviderBuilder;
import com.luciad.internal.lucy.provider.style.ExpressionsLabelStyleHandler;
import com.luciad.internal.lucy.provider.style.ExpressionsRotatableLabelStyleHandler;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.util.Checks;
import com.luciad.internal.lucy.util.FileTypeUtil;
import com.luciad.internal.lucy.util.trackstyle.TrackStyleParser;
import com.luciad.internal.lucy.workspace.ModelObjectWorkspaceCodec;
import com.luciad.internal.lucy.workspace.RealtimeLayerWorkspaceCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.property.PropertyCustomizerBuilder;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHintProvider;
import com.luciad.lucy.map.labeling.LabelPlacementHint;
import com.luciad.lucy.map.labeling.LabelPlacementSource;
import com.luciad.lucy.model.FileTypeSourceDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.DefaultTrackProperties;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdFilter;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Definition of the ASTERIX format, states how ASTERIX and related formats are handled by Lucy in terms of decoding, displaying, styling, etc ...
 */
class AsterixFileFormat extends ALcyFileFormatWithStyle {

  // A filter that accepts the static, node and dynamic ASTERIX models
  final ILcdFilter<ILcdModel> acceptedModelFilter = AsterixModels.createFilter(FilterKind.STATIC, FilterKind.NODES, FilterKind.DYNAMIC);

  // The static parts
  private final ModelListMemory staticModelStore;
  /**
   * Decodes ASTERIX files into models tracked by staticModelStore; the encoder and the static
   * workspace morphers share this decoder and store.
   */
  private final TLcyASTERIXModelDecoder staticModelDecoder;

  // The live parts
  private final ModelListMemory liveModelStore;
  /**
   * Decodes live ASTERIX input into models tracked by liveModelStore, which is given a reference
   * back to this decoder.
   */
  private final TLcyASTERIXLiveModelDecoder liveModelDecoder;

  // The object to save ASTERIX or ASTFIN
  private final TLcdASTERIXFinalModelEncoder finalModelEncoder;

  // The strings used to define various properties of this format: description, file extensions and default extension.
  private static final String fileDescription = Language.getString("ASTERIX Files");
  /**
   * Four base extensions, each also accepted as .zip and .gz, give twelve patterns; they reach the
   * decoder descriptor through FileTypeUtil.createDescriptor.
   */
  private static final String[] fileExtensions = {"*.astfin", "*.pcap", "*.asterix", "*.ast",
                                                  "*.astfin.zip", "*.astfin.gz",
                                                  "*.pcap.zip", "*.pcap.gz",
                                                  "*.asterix.zip", "*.asterix.gz",
                                                  "*.ast.zip", "*.ast.gz",};
  /**
   * Used by both the decoder and the encoder file type descriptors, so both sides agree on this
   * key.
   */
  private static final String finalFormatKey = "astfin";

  AsterixFileFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyASTERIXDecoderAddOn aASTERIXDecoderAddOn) {
    // The static prefixes can be passed here because static fields are initialized before any
    // constructor runs; fullFormatPrefix expands to
    // "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.ASTERIXFormat.".
    super(aLucyEnv,
          fullFormatPrefix,
          "TLcyASTERIXDecoderAddOn.",
          aProperties,
          formatPrefix);

    //Initialize static parts
    staticModelStore = new ModelListMemory(aLucyEnv.getModelStore());
    // The static decoder reads through the unfiltered input stream factory and records its models
    // in staticModelStore.
    staticModelDecoder = new TLcyASTERIXModelDecoder(
        this.staticModelStore,
        getUnfilteredInputStreamFactory(),
        aLucyEnv,
        "TLcyASTERIXDecoderAddOn.",
        aASTERIXDecoderAddOn);
    // The time offset comes from the "timeOffset" property under the property prefix; when that
    // property is missing, -1 is passed.
    staticModelDecoder.setTimeOffset(getProperties().getLong(getPropertyPrefix() + "timeOffset", -1));

    // Initialize live parts
    liveModelStore = new ModelListMemory(aLucyEnv.getModelStore());
    // The live store is created on the line above because this decoder is built on it.
    liveModelDecoder = new TLcyASTERIXLiveModelDecoder(aLucyEnv, "TLcyASTERIXDecoderAddOn.", liveModelStore);
    // The live decoder gets its own fallback composite stream factory instead of the unfiltered
    // factory the static decoder uses.
    TLcyFallbackCompositeInputStreamFactory inputStreamFactory = new TLcyFallbackCompositeInputStreamFactory(aLucyEnv);
    liveModelDecoder.setInputStreamFactory(inputStreamFactory);
    // Links the store back to the decoder; this can only run once both exist, so it must follow
    // the decoder's construction.
    liveModelStore.setLiveModelDecoder(liveModelDecoder);

    // Initialize the encoder
    finalModelEncoder = new TLcyASTERIXFinalModelEncoder(staticModelStore);
    // The encoder is given the static store, not the live one, and writes through the format's
    // data writer factory.
    finalModelEncoder.setOutputStreamFactory(getDataWriterFactory());

    // A "defaultTrackStyle" string under formatPrefix is parsed with TrackStyleParser; without it,
    // DefaultTrackProperties supplies the track style.
    String sDefaultTrackStyle = aProperties.getString(formatPrefix + "defaultTrackStyle" , null);
    ALcyProperties defaultTrackStyle;
    if (sDefaultTrackStyle != null) {
      defaultTrackStyle = TrackStyleParser.parse(sDefaultTrackStyle);
    } else {
      defaultTrackStyle = new DefaultTrackProperties();
    }
    // The final field is assigned exactly once here, after either branch, as Java requires for a
    // final field.
    this.defaultTrackStyle = defaultTrackStyle;

    // Runs the obsolete-property check once every part of the format has been built.
    checkLocationsNotSet();
  }

  /**
   * Passes Checks.checkTrue the condition that no "locations" property exists under the property
   * prefix, with a message pointing to the user preferences.
   */
  private void checkLocationsNotSet() {
    // The ASTERIX locations may no longer be specified in the properties; the user preferences are used instead.
    Checks.checkTrue(
        getProperties().getString(getPropertyPrefix() + "locations", null) == null,
        "The locations are still specified in the properties which is no longer supported." +
        " Use the user preferences instead. Consult the Lucy release notes for more information."
    );
  }

  @Override
  protected LayerStyleProvider<ILcdGXYLayer> createStylePainterSet() {
    // Providers are added in this order: base style, layer style codec, label expressions under
    // "labelPainter.", then rotatable label expressions under "polylineLabelPainter.".
    StyleProviderBuilder layerStyleBuilder = new StyleProviderBuilder();
    layerStyleBuilder.add(new BaseStyleProvider());
    layerStyleBuilder.add(new LayerStyleCodec("", getLucyEnv()));
    layerStyleBuilder.add(new ExpressionsLabelStyleHandler("labelPainter."));
    // The rotatable label handler is tied to PolylineLabelPainterFilter, so it applies only to
    // layers whose model is a static or node ASTERIX model.
    layerStyleBuilder.add(new ExpressionsRotatableLabelStyleHandler("polylineLabelPainter."),
                          new PolylineLabelPainterFilter(this));
    return layerStyleBuilder.build();
  }

  @Override
  protected CustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Mirrors createStylePainterSet with the same "labelPainter." and "polylineLabelPainter."
    // prefixes, so each panel edits the properties its style handler reads; keep both methods in
    // step when changing a prefix.
    CustomizerPanelBuilder layerCustomizerPanelBuilder = new CustomizerPanelBuilder(getLayerPrefix());
    layerCustomizerPanelBuilder.add(new BaseStyleProvider());
    layerCustomizerPanelBuilder.add(new PropertiesCustomizerFactory("", true, true, getLucyEnv()));
    layerCustomizerPanelBuilder.add(new LabelCustomizerFactory("labelPainter.", getLucyEnv()));
    // PolylineLabelCustomizerFilter applies the same static-and-node test as the painter filter,
    // so the polyline panel appears exactly where the polyline style applies.
    layerCustomizerPanelBuilder.add(new RotatableLabelCustomizerFactory("polylineLabelPainter.", getLucyEnv()),
                                    new PolylineLabelCustomizerFilter(this));
    return new CustomizerPanelFactory[]{layerCustomizerPanelBuilder.build()};
  }

  @Override
  protected LightspeedLayerStyleConvertor createLayerStyleConvertor() {
    return new LightspeedLayerStyleConvertor(getLucyEnv());
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    // Combines the static layer factory, keyed by the short prefix, and the dynamic one, added in
    // that order.
    TLcyCompositeGXYLayerFactory compositeGXYLayerFactory = new TLcyCompositeGXYLayerFactory();
    compositeGXYLayerFactory.addLayerFactory(new StaticASTERIXLayerFactory(getShortPrefix()));
    compositeGXYLayerFactory.addLayerFactory(new DynamicASTERIXLayerFactory(this));
    return compositeGXYLayerFactory;
  }

  @Override
  protected LabelPlacementSource createLabelPlacementHintProvider() {
    // Wraps the inherited provider: layers of dynamic models get one fixed hint, built once from
    // properties under the "TLcyASTERIXDecoderAddOn.ASTERIXRealtimeFormat." prefix, and every
    // other layer goes to the inherited provider.
    final LabelPlacementSource original = super.createLabelPlacementHintProvider();
    final ILcdFilter<ILcdModel> dynamicModelsFilter = AsterixModels.createFilter(FilterKind.DYNAMIC);
    final LabelPlacementHint dynamicHint = new LabelPlacementHint(new ModelFilterLabelSource(dynamicModelsFilter),
                                                                  ExportFilter.createLabelPlacementHint(getProperties(), "TLcyASTERIXDecoderAddOn.ASTERIXRealtimeFormat."));

    return aLayer -> {
      if (dynamicModelsFilter.accept(aLayer.getModel())) {
        return dynamicHint;
      }
      return original.getLabelPlacementHint(aLayer);
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Handles static layers with LightspeedLayerPresentationFactory; its identifier ends in
    // "static.GXYLayerCodec".
    StyledLayerWorkspaceCodec staticLayerCodec = new StyledLayerWorkspaceCodec(
        this, "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn." + staticPrefix + "GXYLayerCodec",
        new LightspeedLayerPresentationFactory(this)
    );

    // Restricted to layers of dynamic models, with an identifier ending in
    // "realtime.GXYLayerCodec".
    StyledLayerWorkspaceCodec dynamicLayerCodec = new StyledLayerWorkspaceCodec(
        this,
        "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn." + realtimePrefix + "GXYLayerCodec",
        AsterixModels.createFilter(FilterKind.DYNAMIC)
    );

    // The dynamic codec is returned only inside this RealtimeLayerWorkspaceCodec wrapper, never on
    // its own.
    RealtimeLayerWorkspaceCodec dynamicLayerMorpher = new RealtimeLayerWorkspaceCodec(dynamicLayerCodec);
    return new ALcyWorkspaceObjectCodec[]{
        staticLayerCodec,
        dynamicLayerMorpher
    };
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    // finalModelEncoder is the single encoder; it is created in the constructor and the same
    // instance is returned on every call.
    return new ILcdModelEncoder[]{finalModelEncoder};
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    // One descriptor named "ASTERIX" with the keys "asterix" and "astfin".
    return new SourceDescriptor[]{
        new FileTypeSourceDescriptor("ASTERIX", new String[]{"asterix", finalFormatKey})
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The static file decoder comes first and the live decoder second.
    return new ILcdModelDecoder[]{
        staticModelDecoder,
        liveModelDecoder
    };
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Holds one entry per decoder of createModelDecoders, in the same order: the file descriptor
    // for the static decoder, then null for the live decoder.
    return new SourceDescriptor[]{
        FileTypeUtil.createDescriptor(getProperties(), getPropertyPrefix(), fileDescription, fileExtensions, finalFormatKey),
        null
    };
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // Follows the same two-entry layout: groups for the static decoder, then a single null group
    // for the live decoder.
    return new String[][]{
        FileTypeUtil.descriptorGroups(getProperties(), getPropertyPrefix(), null),
        new String[]{null}
    };
  }

  @Override
  protected GXYLayerTypeProvider createGXYLayerTypeProvider() {
    // DynamicLayerTypeProvider returns 3 for layers of dynamic models and 1 for all others.
    return new DynamicLayerTypeProvider(this);
  }

  @Override
  protected AsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    AsynchronousPaintHintProvider wrappedHintProvider = super.createAsynchronousPaintHintProvider();
    // StaticPaintHintProvider asks the inherited provider only for layers of static models and
    // yields null for every other layer, node and dynamic models included.
    return new StaticPaintHintProvider(this, wrappedHintProvider);
  }

  @Override
  protected ModelContentTypeProvider createModelContentTypeProvider() {
    // DynamicModelContentTypeProvider answers 5 for dynamic models and 4 for all others.
    return new DynamicModelContentTypeProvider(this);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aFormat) {
    // True for static, node and dynamic ASTERIX models, through acceptedModelFilter; the workspace
    // morphers below use this same test.
    return acceptedModelFilter.accept(aFormat);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // A single codec for domain objects, filtered by createModelOfFormatFilter and using the
    // "TLcyASTERIXDecoderAddOn." prefix.
    return new ALcyWorkspaceObjectCodec[]{
        new ModelObjectWorkspaceCodec(
            "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn." + staticPrefix + "ModelObjectCodec",
            createModelOfFormatFilter(),
            "TLcyASTERIXDecoderAddOn."
        ),
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The intersection cast makes the lambda for this::isModelOfFormat both an ILcdFilter and
    // Serializable; each morpher below uses the same cast.
    ModelListDescriptorMorpher modelListMorpher = new ModelListDescriptorMorpher(
        "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn." + staticPrefix + "ModelListCodec",
        (ILcdFilter<ILcdModel> & Serializable) this::isModelOfFormat,
        staticModelStore,
        "TLcyASTERIXDecoderAddOn.",
        staticModelDecoder
    );

    // The static single-model and model-list morphers share staticModelStore, staticModelDecoder
    // and the "TLcyASTERIXDecoderAddOn." prefix, so both are tied to the file decoder and its
    // store.
    ModelDescriptorMorpher modelMorpher = new ModelDescriptorMorpher(
        "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn." + staticPrefix + "ModelCodec",
        (ILcdFilter<ILcdModel> & Serializable) this::isModelOfFormat,
        "TLcyASTERIXDecoderAddOn.",
        staticModelStore,
        staticModelDecoder
    );

    // The live morphers are built the same way but use liveModelStore, liveModelDecoder,
    // getShortPrefix() and identifiers under getLongPrefix() + "LiveFormat.".
    ModelListDescriptorMorpher liveModelListMorpher = new ModelListDescriptorMorpher(
        getLongPrefix() + "LiveFormat.ModelListCodec",
        (ILcdFilter<ILcdModel> & Serializable) this::isModelOfFormat,
        liveModelStore,
        getShortPrefix(),
        liveModelDecoder
    );

    ModelDescriptorMorpher liveModelMorpher = new ModelDescriptorMorpher(
        getLongPrefix() + "LiveFormat.ModelCodec",
        (ILcdFilter<ILcdModel> & Serializable) this::isModelOfFormat,
        getShortPrefix(),
        liveModelStore,
        liveModelDecoder
    );

    // Order: static single-model morpher first, then static list, live list and live single-model.
    return new ALcyWorkspaceObjectCodec[]{modelMorpher, modelListMorpher, liveModelListMorpher, liveModelMorpher};
  }

  @Override
  protected CustomizerPanelFactory[] createDataPropertyValueCustomizerPanelFactories() {
    // Each primary and secondary ASTERIX data type gets a customizer through its helper;
    // coordinate, color and integer types use addCustomizer for primary and addFormatCustomizer
    // for secondary, while enum, group, hex and flag types use addSimpleCustomizer for both.
    List<CustomizerPanelFactory> factories = new ArrayList<CustomizerPanelFactory>();
    PropertyCustomizerBuilder factory = new PropertyCustomizerBuilder(getLucyEnv());
    CoordinateCustomizers.addCustomizer(factories, factory, ASTERIXDataTypes.PRIMARY_COORDINATE_TYPE);
    ColorCustomizers.addCustomizer(factories, factory, ASTERIXDataTypes.PRIMARY_COLOR_TYPE);
    EnumCustomizers.addSimpleCustomizer(factories, factory, ASTERIXDataTypes.PRIMARY_ENUM_TYPE);
    GroupCustomizers.addSimpleCustomizer(factories, factory, ASTERIXDataTypes.PRIMARY_FIRST_GROUP_TYPE);
    GroupCustomizers.addSimpleCustomizer(factories, factory, ASTERIXDataTypes.PRIMARY_SECOND_GROUP_TYPE);
    HexCustomizers.addSimpleCustomizer(factories, factory, ASTERIXDataTypes.PRIMARY_HEX_TYPE);
    IntegerCustomizers.addCustomizer(factories, factory, ASTERIXDataTypes.PRIMARY_INTEGER_TYPE);
    FlagCustomizers.addSimpleCustomizer(factories, factory, ASTERIXDataTypes.PRIMARY_FLAG_TYPE);
    CoordinateCustomizers.addFormatCustomizer(factories, factory, ASTERIXDataTypes.SECONDARY_COORDINATE_TYPE);
    ColorCustomizers.addFormatCustomizer(factories, factory, ASTERIXDataTypes.SECONDARY_COLOR_TYPE);
    EnumCustomizers.addSimpleCustomizer(factories, factory, ASTERIXDataTypes.SECONDARY_ENUM_TYPE);
    GroupCustomizers.addSimpleCustomizer(factories, factory, ASTERIXDataTypes.SECONDARY_FIRST_GROUP_TYPE);
    GroupCustomizers.addSimpleCustomizer(factories, factory, ASTERIXDataTypes.SECONDARY_SECOND_GROUP_TYPE);
    HexCustomizers.addSimpleCustomizer(factories, factory, ASTERIXDataTypes.SECONDARY_HEX_TYPE);
    IntegerCustomizers.addFormatCustomizer(factories, factory, ASTERIXDataTypes.SECONDARY_INTEGER_TYPE);
    FlagCustomizers.addSimpleCustomizer(factories, factory, ASTERIXDataTypes.SECONDARY_FLAG_TYPE);
    // toArray with an empty array returns a new array sized to the list.
    return factories.toArray(new CustomizerPanelFactory[0]);
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    // A new measure provider factory from the ASTERIX GXY package is returned on each call.
    return new TLcdGXYASTERIXLayerMeasureProviderFactory();
  }

  // The default TRACK style for ASTERIX models
  final ALcyProperties defaultTrackStyle;
  // The strings used to define various properties of this format: prefix and serializable names.
  static final String formatPrefix = "TLcyASTERIXDecoderAddOn.ASTERIXFormat.";
  static final String fullFormatPrefix = "com.luciad.lucy.addons.asterix." + formatPrefix;
  /**
   * Built into workspace codec identifiers such as
   * "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.realtime.GXYLayerCodec", so changing
   * it changes those identifiers.
   */
  static final String realtimePrefix = "realtime.";
  /**
   * Built into the static layer, model, model-list and domain object codec identifiers in the same
   * way.
   */
  static final String staticPrefix = "static.";
}
