/*
 * Defines the ASTERIX file format for a Lucy application. It builds the decoders, the encoder, the
 * layer factories, the styling and the workspace codecs for ASTERIX models. The constructor
 * creates two pairs of a model list and a decoder: a static pair for file data and a live pair for
 * streamed data. Each create* override then hands these same shared objects to encoders and
 * workspace codecs. Model filters split models into STATIC, NODES and DYNAMIC kinds, and most
 * overrides use them to pick behaviour per layer. DYNAMIC layers get the simulator layer factory,
 * the ASTERIX labeling algorithm and synchronous painting, while STATIC and NODES layers get
 * polyline label styling.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXDataTypes;
import com.luciad.format.asterix.TLcdASTERIXFinalModelEncoder;
import com.luciad.format.asterix.gxy.TLcdGXYASTERIXLayerMeasureProviderFactory;
import com.luciad.internal.lucy.addons.asterix.AsterixModelFilters;
import com.luciad.internal.lucy.addons.asterix.sample.SimulatorASTERIXLayerFactory;
import com.luciad.internal.lucy.addons.asterix.sample.StaticASTERIXLayerFactory;
import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.DataObjectLabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.DataObjectPolylineLabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.io.FallbackInputStreamFactory;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.realtime.RealtimeLabelObstacleProvider;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.labelpainter.DataObjectLabelPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.labelpainter.DataObjectPolylineLabelPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.internal.lucy.workspace.ReadOnlyObjectCodec;
import com.luciad.internal.samples.decoder.asterix.AsterixLabelingAlgorithm;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.dataproperty.TLcyDataPropertyValueCustomizerPanelFactories;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.asynchronous.ILcyAsynchronousPaintHintProvider;
import com.luciad.lucy.map.asynchronous.TLcyAsynchronousPaintHint;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyFileTypeDescriptor;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdFilter;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYLabelObstacleProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Style-aware file format whose decoders, encoder, model lists and default track style are created
 * once in the constructor and then reused by every create* override.
 */
class AsterixFileFormat extends ALcyFileFormatWithStyle {

  /**
   * Inserted into the realtime layer workspace codec UID, so it must stay stable for existing
   * workspaces to be read.
   */
  static final String realtimePrefix = "realtime.";

  private static final String DEFAULT_DISPLAY_NAME = TLcyLang.getString("ASTERIX Files");
  /**
   * Each plain extension also appears with .zip and .gz suffixes, giving twelve patterns for four
   * base types.
   */
  private static final String[] fileExtensions = {"*.astfin", "*.pcap", "*.asterix", "*.ast", "*.astfin.zip", "*.astfin.gz", "*.pcap.zip", "*.pcap.gz", "*.asterix.zip", "*.asterix.gz", "*.ast.zip", "*.ast.gz"};
  /**
   * Used both as the default type of the decoder descriptor and as one of the two encoder
   * extensions.
   */
  private static final String defaultFileType = "astfin";
  /**
   * Inserted into the static layer, model, model list and domain object codec UIDs.
   */
  static final String staticPrefix = "static.";
  /**
   * Passed to the superclass and also used directly to read the defaultTrackStyle property.
   */
  static final String formatPropertyPrefix = "TLcyASTERIXDecoderAddOn.ASTERIXFormat.";
  static final String UID_PREFIX = "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.ASTERIXFormat.";

  /**
   * Accepts all three ASTERIX model kinds; isModelOfFormat and NonContainerLayerFilter both rely
   * on it.
   */
  private final ILcdFilter<ILcdModel> asterixModelFilter = AsterixModelFilters.createModelFilter(AsterixModelFilters.ModelType.STATIC,
                                                                                                 AsterixModelFilters.ModelType.NODES,
                                                                                                 AsterixModelFilters.ModelType.DYNAMIC);
  /**
   * Shared by the static decoder, the encoder and the static model and model list workspace
   * codecs.
   */
  private final TLcyASTERIXModelListMemory staticModelList;
  private final TLcyASTERIXModelDecoder staticModelDecoder;
  /**
   * Shared by the live decoder and the live workspace codecs; it also holds a reference back to
   * the live decoder.
   */
  private final TLcyASTERIXModelListMemory liveModelList;
  private final TLcyASTERIXLiveModelDecoder liveModelDecoder;
  private final TLcdASTERIXFinalModelEncoder modelEncoder;
  /**
   * Never null: when no style file is configured it is an empty TLcyProperties instance.
   */
  private final ALcyProperties defaultTrackStyle;

  /**
   * The order matters: each model list is built before its decoder, and the encoder is built only
   * after staticModelList exists.
   */
  AsterixFileFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyASTERIXDecoderAddOn aAddOn) {
    super(aLucyEnv, UID_PREFIX, "TLcyASTERIXDecoderAddOn.", aProperties, formatPropertyPrefix);

    // Static decoder
    staticModelList = new TLcyASTERIXModelListMemory(aLucyEnv.getWorkspaceManager());
    // Static files are read through the superclass's status input stream factory, unlike the live
    // decoder below.
    staticModelDecoder = new TLcyASTERIXModelDecoder(staticModelList, createStatusInputStreamFactory(), aLucyEnv, "TLcyASTERIXDecoderAddOn.", aAddOn);
    // A time offset of -1 is passed when the property is absent.
    staticModelDecoder.setTimeOffset(getProperties().getLong(getPropertyPrefix() + "timeOffset", -1));

    // Live decoder
    liveModelList = new TLcyASTERIXModelListMemory(aLucyEnv.getWorkspaceManager());
    liveModelDecoder = new TLcyASTERIXLiveModelDecoder(aLucyEnv, "TLcyASTERIXDecoderAddOn.", liveModelList);
    // The live decoder uses a fallback input stream factory instead of the status factory used for
    // static files.
    liveModelDecoder.setInputStreamFactory(new FallbackInputStreamFactory(aLucyEnv));
    // The live list and the live decoder refer to each other, so the list is linked to the decoder
    // only after the decoder exists.
    liveModelList.setModelDecoder(liveModelDecoder);

    // Common encoder
    modelEncoder = new TLcyASTERIXFinalModelEncoder(staticModelList);
    // The encoder writes through the superclass's status output stream factory.
    modelEncoder.setOutputStreamFactory(createStatusOutputStreamFactory());

    // Optional default style for the dynamic track layers
    String defaultTrackStyleFile = aProperties.getString(formatPropertyPrefix + "defaultTrackStyle", null);
    // The style file is read right away in the constructor, so a configured path is read once per
    // format instance.
    defaultTrackStyle = defaultTrackStyleFile != null
                        ? LcyPropertyUtils.readConfigFile(defaultTrackStyleFile)
                        : new TLcyProperties();
    // Runs last in the constructor and fails construction when the no longer supported "locations"
    // property is still present.
    checkLocationsNotSpecified();
  }

  /**
   * Reads the key under getPropertyPrefix and passes the null check to TLinCheck.checkTrue with
   * the migration message.
   */
  private void checkLocationsNotSpecified() {
    String file_location = getProperties().getString(getPropertyPrefix() + "locations", null);
    TLinCheck.checkTrue(file_location == null, "The locations are still specified in the properties " +
                                               "which is no longer supported. Use the user preferences instead. " +
                                               "Consult the Lucy release notes for more information.");
  }

  /**
   * Builds the style codec from a painter source, a layer codec with an empty sub-prefix, a label
   * painter codec under "labelPainter." and a filtered polyline label painter codec under
   * "polylineLabelPainter.".
   */
  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    StyleCodecRegistry builder = new StyleCodecRegistry();

    builder.addStylePartsRetriever(new DefaultLayerPainterSource());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    builder.addLabelPainterCodec(new DataObjectLabelPainterStyleCodec("labelPainter."));

    // Polyline label painter styles only apply to layers of static and node models, not to dynamic
    // track layers.
    ILcdFilter<ILcdGXYLayer> polylineFilter = new ILcdFilter<ILcdGXYLayer>() {
      // Created once per filter instance and reused for every accept call.
      private final ILcdFilter<ILcdModel> modelFilter = AsterixModelFilters.createModelFilter(AsterixModelFilters.ModelType.STATIC,
                                                                                              AsterixModelFilters.ModelType.NODES);

      @Override
      public boolean accept(ILcdGXYLayer aObject) {
        return modelFilter.accept(aObject.getModel());
      }
    };

    // Passing polylineFilter restricts this codec to layers whose model passes it; the plain label
    // painter codec above has no filter.
    builder.addLabelPainterCodec(new DataObjectPolylineLabelPainterStyleCodec("polylineLabelPainter."), polylineFilter);

    return builder.createLayerStylePropertiesCodec();
  }

  /**
   * Uses the same sub-prefixes as createLayerPropertiesCodec ("", "labelPainter.",
   * "polylineLabelPainter."), so each customizer edits the keys that the codec reads.
   */
  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());

    builder.addLayerPainterSource(new DefaultLayerPainterSource());
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()));
    builder.addLabelPainterCustomizerFactory(new DataObjectLabelPainterCustomizer("labelPainter.", getLucyEnv()));

    // Same restriction as in the style codec: the polyline label painter customizer is only
    // offered for static and node layers.
    ILcdFilter<ILcdGXYLayer> polylineFilter = new ILcdFilter<ILcdGXYLayer>() {
      private final ILcdFilter<ILcdModel> modelFilter = AsterixModelFilters.createModelFilter(AsterixModelFilters.ModelType.STATIC,
                                                                                              AsterixModelFilters.ModelType.NODES);

      @Override
      public boolean accept(ILcdGXYLayer aObject) {
        return modelFilter.accept(aObject.getModel());
      }
    };

    builder.addLabelPainterCustomizerFactory(
        new DataObjectPolylineLabelPainterCustomizer("polylineLabelPainter.", getLucyEnv()),
        polylineFilter);

    // The builder merges every registered part into one factory, so the array has a single
    // element.
    return new ILcyCustomizerPanelFactory[] { builder.createCustomizerPanelFactory() };
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    TLcyCompositeGXYLayerFactory compositeFactory = new TLcyCompositeGXYLayerFactory();
    // The static factory is added first, so it is tried before the dynamic factory for each model.
    compositeFactory.addGXYLayerFactory(new StaticASTERIXLayerFactory(getShortPrefix()));

    // Handles the models the static factory passes over by delegating to the simulator factory and
    // then applying defaultTrackStyle.
    ILcdGXYLayerFactory dynamicModelLayerFactory = new ILcdGXYLayerFactory() {
      private final ILcdGXYLayerFactory simulatorLayerFactory = new SimulatorASTERIXLayerFactory(getShortPrefix());

      @Override
      public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
        // When the simulator factory returns null, or a layer that is not a GXYLayerBase, that
        // result is returned without the default track style.
        ILcdGXYLayer layer = simulatorLayerFactory.createGXYLayer(aModel);
        //Apply the configured default track style.
        if (layer instanceof GXYLayerBase) {
          // The qualified this reaches the outer format's method from inside the anonymous
          // factory.
          AsterixFileFormat.this.applyDefaultStyleFromStringProperties(defaultTrackStyle, getLayerStylePropertyPrefix(), (GXYLayerBase) layer);
        }

        return layer;
      }
    };
    compositeFactory.addGXYLayerFactory(dynamicModelLayerFactory);
    return compositeFactory;
  }

  @Override
  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    // The superclass provider is fetched once and used for every non-dynamic layer.
    final ILcyGXYLabelPlacementHintProvider staticLabelPlacementHintProvider = super.createLabelPlacementHintProvider();

    // Realtime layers use the label placement group configured under the realtime format prefix,
    // not the one of the static format.
    final String realtimeLabelPlacementGroup = FormatFilters.labelPlacementGroup(getProperties(), "TLcyASTERIXDecoderAddOn.ASTERIXRealtimeFormat.");

    // The same dynamic filter drives both the obstacle provider and the routing decision below.
    final ILcdFilter<ILcdModel> dynamicModelFilter = AsterixModelFilters.createModelFilter(AsterixModelFilters.ModelType.DYNAMIC);
    // One obstacle provider instance is shared by every hint returned for dynamic layers.
    final ILcdGXYLabelObstacleProvider obstacle_provider = new RealtimeLabelObstacleProvider(dynamicModelFilter);
    final ILcyGXYLabelPlacementHintProvider dynamicLabelPlacementHintProvider = new ILcyGXYLabelPlacementHintProvider() {
      @Override
      public TLcyGXYLabelPlacementHint getLabelPlacementHint(final ILcdGXYLayer aGXYLayer) {
        // A new provider and algorithm instance is created per call, so layers do not share
        // labeling algorithm state; within one provider every label uses the same algorithm.
        ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> algorithm_provider = new ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm>() {
          private final ILcdGXYLabelingAlgorithm labelingAlgorithm = new AsterixLabelingAlgorithm();
          @Override
          public ILcdGXYLabelingAlgorithm getLabelingAlgorithm(TLcdLabelIdentifier aLabel) {
            return labelingAlgorithm;
          }
        };
        // Each hint combines the fresh algorithm provider with the shared obstacle provider and
        // the realtime placement group.
        return new TLcyGXYLabelPlacementHint(algorithm_provider, obstacle_provider, realtimeLabelPlacementGroup);
      }
    };

    return new ILcyGXYLabelPlacementHintProvider() {
      @Override
      public TLcyGXYLabelPlacementHint getLabelPlacementHint(ILcdGXYLayer aGXYLayer) {
        // Dynamic track layers get the ASTERIX labeling algorithm and realtime obstacles; every
        // other layer falls back to the placement hint of the superclass.
        if (dynamicModelFilter.accept(aGXYLayer.getModel())) {
          return dynamicLabelPlacementHintProvider.getLabelPlacementHint(aGXYLayer);
        } else {
          return staticLabelPlacementHintProvider.getLabelPlacementHint(aGXYLayer);
        }
      }
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Container models are excluded so only leaf layers are stored with this codec; layers of
    // ILcdModelContainer models are left to other codecs.
    ALcyWorkspaceObjectCodec leaf_layer_codec = new StyledLayerWorkspaceCodec(
        "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn." + staticPrefix + "GXYLayerCodec",
        new NonContainerLayerFilter());
    // Accepts only DYNAMIC models, so only realtime track layers match this UID.
    ALcyWorkspaceObjectCodec realtimeLayerCodec = new StyledLayerWorkspaceCodec(
        "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn." + realtimePrefix + "GXYLayerCodec",
        AsterixModelFilters.createModelFilter(AsterixModelFilters.ModelType.DYNAMIC));
    // Only the static and legacy read-only codecs are returned, so realtime layers stored under
    // the realtime codec UID can still be read from a workspace but are never written again
    // through it.
    ALcyWorkspaceObjectCodec legacyRealtimeLayerCodec = new ReadOnlyObjectCodec(realtimeLayerCodec);
    return new ALcyWorkspaceObjectCodec[]{leaf_layer_codec, legacyRealtimeLayerCodec};
  }

  /**
   * Returns the single encoder built in the constructor, which was created with staticModelList.
   */
  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[]{modelEncoder};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    // The encoder descriptor lists the extensions "asterix" and "astfin" and takes no settings
    // from properties.
    return new ALcyFileTypeDescriptor[]{
        new TLcyFileTypeDescriptor("ASTERIX", new String[]{"asterix", defaultFileType})
    };
  }

  /**
   * Static decoder first and live decoder second; the descriptor and group arrays below follow
   * this index order.
   */
  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{staticModelDecoder, liveModelDecoder};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // The second slot is null so the live decoder gets no file type descriptor; it is not offered
    // for file-based opening and the array stays aligned with createModelDecoders by index.
    return new ALcyFileTypeDescriptor[]{
        ActionBarConfigs.createFileTypeDescriptor(getProperties(), getPropertyPrefix(), DEFAULT_DISPLAY_NAME, fileExtensions, defaultFileType),
        null
    };
  }

  /**
   * Two entries, index-aligned with createModelDecoders: the static decoder's group IDs from
   * properties (null by default), then a single-null array for the live decoder.
   */
  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // the null value is there to suggest that there is no group
    return new String[][]{ActionBarConfigs.getGroupIDsProperty(getProperties(), getPropertyPrefix(), null), new String[]{null}};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      // Built once per provider instance and reused for each layer query.
      private final ILcdFilter<ILcdModel> dynamicFilter = AsterixModelFilters.createModelFilter(AsterixModelFilters.ModelType.DYNAMIC);

      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Dynamic track layers are reported as type 3 and all other ASTERIX layers as type 1.
        if (dynamicFilter.accept(aGXYLayer.getModel())) {
          return 3;
        } else {
          return 1;
        }
      }
    };
  }

  @Override
  protected ILcyAsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    // Paint the static ASTERIX layers asynchronously
    final ILcyAsynchronousPaintHintProvider paintHintProvider = super.createAsynchronousPaintHintProvider();
    return new ILcyAsynchronousPaintHintProvider() {
      // Only STATIC passes; NODES and DYNAMIC models fall through to the null branch.
      private final ILcdFilter<ILcdModel> staticFilter = AsterixModelFilters.createModelFilter(AsterixModelFilters.ModelType.STATIC);

      @Override
      public TLcyAsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
        // Only static models are painted asynchronously; returning null for dynamic and node
        // models keeps them painted synchronously.
        if (staticFilter.accept(aLayer.getModel())) {
          // Delegates to the superclass provider so static layers keep its paint hint unchanged.
          return paintHintProvider.getAsynchronousPaintHint(aLayer);
        } else {
          return null;
        }
      }
    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      // Built once per provider instance; any model that is not DYNAMIC, including static and node
      // models, gets the other content type.
      private final ILcdFilter<ILcdModel> dynamicFilter = AsterixModelFilters.createModelFilter(AsterixModelFilters.ModelType.DYNAMIC);

      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Dynamic models are reported as content type 5 and all other models of this format as
        // type 4.
        if (dynamicFilter.accept(aModel)) {
          return 5;
        } else {
          return 4;
        }
      }
    };
  }

  /**
   * True for static, node and dynamic ASTERIX models alike, because asterixModelFilter accepts all
   * three kinds.
   */
  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return asterixModelFilter.accept(aModel);
  }

  /**
   * Object indexing is limited to models matched by the superclass's model-of-format filter and
   * uses the decoder add-on prefix.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new ModelObjectIndexCodec(
            "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn." + staticPrefix + "ModelObjectCodec",
            createModelOfFormatFilter(),
            "TLcyASTERIXDecoderAddOn.")
    };
  }

  /**
   * Builds four codecs, a model codec and a model list codec for each of the static and live
   * sides, each tied to its own list and decoder. The filter lambdas are cast to an intersection
   * with Serializable so that they are serializable objects. They all delegate to isModelOfFormat,
   * so every codec's filter accepts the same three model kinds.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    ModelListWorkspaceCodec staticModelListCodec = new ModelListWorkspaceCodec(
        "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn." + staticPrefix + "ModelListCodec",
        (ILcdFilter<ILcdModel> & Serializable) model -> this.isModelOfFormat(model),
        this.staticModelList,
        "TLcyASTERIXDecoderAddOn.",
        this.staticModelDecoder);

    LeafModelWorkspaceCodec staticLeafModelCodec = new LeafModelWorkspaceCodec(
        "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn." + staticPrefix + "ModelCodec",
        (ILcdFilter<ILcdModel> & Serializable) model -> this.isModelOfFormat(model),
        "TLcyASTERIXDecoderAddOn.",
        this.staticModelList,
        this.staticModelDecoder);

    // Live codecs use the long and short prefixes of the format, while the static codecs use the
    // fixed decoder add-on prefix.
    ModelListWorkspaceCodec liveModelListCodec = new ModelListWorkspaceCodec(
        getLongPrefix() + "LiveFormat.ModelListCodec",
        (ILcdFilter<ILcdModel> & Serializable) model -> this.isModelOfFormat(model),
        this.liveModelList,
        getShortPrefix(),
        this.liveModelDecoder);

    LeafModelWorkspaceCodec liveLeafModelCodec = new LeafModelWorkspaceCodec(
        getLongPrefix() + "LiveFormat.ModelCodec",
        (ILcdFilter<ILcdModel> & Serializable) model -> this.isModelOfFormat(model),
        getShortPrefix(),
        this.liveModelList,
        this.liveModelDecoder);

    // Returned in the order static leaf, static list, live list, live leaf.
    return new ALcyWorkspaceObjectCodec[]{
        staticLeafModelCodec,
        staticModelListCodec,
        liveModelListCodec,
        liveLeafModelCodec
    };
  }

  /**
   * Registers property customizer panels for sixteen data types: eight trajectory types and eight
   * track types across ASTERIX categories 10, 11, 21, 30, 48, 62 and 244.
   */
  @Override
  protected ILcyCustomizerPanelFactory[] createDataPropertyValueCustomizerPanelFactories() {
    List<ILcyCustomizerPanelFactory> panelFactories = new ArrayList<>();
    TLcyDataPropertyValueCustomizerPanelFactories factories = new TLcyDataPropertyValueCustomizerPanelFactories(getLucyEnv());

    // Trajectory types
    Cat62CustomizerPanels.addFlatFlightPlanPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category11TrajectoryType);
    Cat10CustomizerPanels.addTrajectoryPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category10TrajectoryType);
    EmitterCategoryCustomizerPanels.addPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category21TrajectoryType);
    // Category 30 is registered twice, once for each of its two data type variants, with the same
    // flight plan panels.
    FlightPlanCustomizerPanels.addPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category30TrajectoryType);
    FlightPlanCustomizerPanels.addPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category30Version2Dot5TerTrajectoryType);
    AircraftIdentificationCustomizerPanels.addPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category48TrajectoryType);
    // Category 62 trajectories get flat flight plan panels and tracks get nested ones, the same
    // split as Category 11.
    IfpsCustomizerPanels.addFlatFlightPlanPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category62TrajectoryType);
    AdsbCustomizerPanels.addPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category244TrajectoryType);

    // Track types
    Cat62CustomizerPanels.addNestedFlightPlanPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category11TrackType);
    Cat10CustomizerPanels.addTrackPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category10TrackType);
    EmitterCategoryCustomizerPanels.addPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category21TrackType);
    FlightPlanCustomizerPanels.addPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category30TrackType);
    FlightPlanCustomizerPanels.addPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category30Version2Dot5TerTrackType);
    AircraftIdentificationCustomizerPanels.addPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category48TrackType);
    IfpsCustomizerPanels.addNestedFlightPlanPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category62TrackType);
    AdsbCustomizerPanels.addPanels(panelFactories, factories, TLcdASTERIXDataTypes.Category244TrackType);

    // Panels are added in the order above, trajectory types before track types.
    return panelFactories.toArray(new ILcyCustomizerPanelFactory[0]);
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    // The measure provider factory comes straight from the ASTERIX format library, with no
    // filtering by model kind.
    return new TLcdGXYASTERIXLayerMeasureProviderFactory();
  }

  /**
   * An inner class rather than a static one, so it can read the outer instance's
   * asterixModelFilter. It accepts static, node and dynamic leaf layers.
   */
  private class NonContainerLayerFilter implements ILcdFilter<ILcdGXYLayer> {
    @Override
    public boolean accept(ILcdGXYLayer aObject) {
      // A null layer is rejected before getModel is called. The model is read twice, so the check
      // relies on getModel returning the same model both times.
      return aObject != null && asterixModelFilter.accept(aObject.getModel()) && !(aObject.getModel() instanceof ILcdModelContainer);
    }
  }
}
