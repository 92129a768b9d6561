/*
 * Plugs the PIM track format into Lucy's styled file-format framework. It supplies the *.pim
 * decoder and encoder, the factories that turn models into GXY layers, the style codecs and
 * customizers, the label placement and the workspace codecs. Models are classified by type checks
 * into three kinds: trajectory models (PimTrackModel2), way-point models (PIMWayPointModel) and
 * model lists (PimTrackModel, possibly wrapped). The filters built on those checks route each
 * model or layer to the matching factory, codec or customizer. In a workspace, trajectory and
 * way-point models are saved only as a reference to their model list and are rebuilt from that
 * list on load.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.PainterCustomizerFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.PointListFullStyleCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.painter.PointListLineStyleCustomizer;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.map.painter.TerrainAwareGXYEditor;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapper;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.FilledPointListCodec;
import com.luciad.internal.lucy.style.codec.painter.OutlinePointListCodec;
import com.luciad.internal.lucy.style.codec.painter.PainterStyleCodec;
import com.luciad.internal.lucy.undo.UndoableGXYEditor;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.RejectAllFilter;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.workspace.AbstractModelEncoderCodec;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.internal.lucy.workspace.ReadOnlyObjectCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPolyline;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLabelPainterLocationLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYOnPathLabelingAlgorithm;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

class TLcyPIMFormat extends ALcyFileFormatWithStyle {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyPIMFormat.class.getName());

  private static final String FORMAT = "PIMFormat.";
  /**
   * Every codec UID built in this class is namespaced under this string, for example
   * MODEL_LIST_CODEC_UID on the next declarations or UID_PREFIX + "GXYLayerCodec.trajectoryLayer".
   */
  static final String UID_PREFIX = "com.luciad.lucy.addons.pim.TLcyPIMTrackAddOn." + FORMAT;
  static final String TRACK_ADDON_PREFIX = "TLcyPIMTrackAddOn.";
  /**
   * Evaluates to "TLcyPIMTrackAddOn.PIMFormat." and is the style property prefix as well as the
   * key prefix under which the model-list reference is written by the trajectory and way-point
   * model codecs.
   */
  static final String PREFIX = TRACK_ADDON_PREFIX + FORMAT;
  static final String MODEL_LIST_CODEC_UID = UID_PREFIX + "modelCodec.modelList";

  /**
   * Key segment appended to the style prefix for the way-point painter settings; the style codec
   * and the customizer both use it, so their keys match.
   */
  private static final String WAY_POINT_PAINTER_PREFIX = "wayPointPainter.";

  /**
   * The encoder needs no constructor arguments and is built here; the decoder needs the add-on and
   * is built in the constructor.
   */
  private final TLcyPIMModelEncoder modelEncoder = new TLcyPIMModelEncoder();
  private final TLcyPIMModelDecoder modelDecoder;
  private ILcdObjectIconProvider iconProvider;
  private boolean militaryMode;
  private TLcyPIMTrackAddOn trackAddOn;

  @Override
  public String getStylePropertyPrefix() {
    return PREFIX;
  }

  /**
   * Accepts only ILcdModel instances recognised by isTrajectoryModel; null and non-models fail the
   * instanceof check. It is static so the static nested workspace codecs and the style filters
   * classify models the same way.
   */
  static ILcdFilter TRAJECTORY_MODEL_FILTER = new ILcdFilter() {
    public boolean accept(Object aObject) {
      return aObject instanceof ILcdModel && isTrajectoryModel((ILcdModel) aObject);
    }
  };

  /**
   * Same as the trajectory filter, but for way-point models; null and non-models are rejected.
   */
  static ILcdFilter WAY_POINT_MODEL_FILTER = new ILcdFilter() {
    public boolean accept(Object aObject) {
      return aObject instanceof ILcdModel && isWayPointModel((ILcdModel) aObject);
    }
  };

  /**
   * Accepts model lists, including those wrapped in a TLinModelTreeNodeModelListWrapper, but only
   * when their descriptor is a PimTrackModelDescriptor (see isUserModelList).
   */
  private ILcdFilter modelListFilter = new ILcdFilter() {
    public boolean accept(Object aObject) {
      return aObject instanceof ILcdModel && isUserModelList((ILcdModel) aObject);
    }
  };

  private ILcdFilter pimModelFilter = new ILcdFilter() {
    @Override
    public boolean accept(Object aObject) {
      return TRAJECTORY_MODEL_FILTER.accept(aObject) || WAY_POINT_MODEL_FILTER.accept(aObject);
    }
  };

  /**
   * Requires both the layer class and the model kind. A TLcyPIMGXYLayer whose model is not a
   * trajectory model is rejected, so the layer workspace codec will not encode it.
   */
  private ILcdFilter trajectoryGXYLayerFilter = new ILcdFilter() {
    public boolean accept(Object aObject) {
      return aObject instanceof TLcyPIMGXYLayer && TRAJECTORY_MODEL_FILTER.accept(((TLcyPIMGXYLayer) aObject).getModel());
    }
  };

  /**
   * Same double check for way-point layers: PIMWayPointLayer class plus a way-point model.
   */
  private ILcdFilter wayPointGXYLayerFilter = new ILcdFilter() {
    public boolean accept(Object aObject) {
      return aObject instanceof PIMWayPointLayer && WAY_POINT_MODEL_FILTER.accept(((PIMWayPointLayer) aObject).getModel());
    }
  };

  private PIMWayPointLayerFactory wayPointLayerFactory = new PIMWayPointLayerFactory();
  /**
   * Built in the constructor because it needs the Lucy environment and a property value.
   */
  private PIMTrajectoryLayerFactory trajectoryLayerFactory;

  /**
   * Either style field stays null when its property is absent.
   */
  private String defaultTrajectoryStyle;
  private String defaultWaypointStyle;

  public TLcyPIMFormat(ILcyLucyEnv aLucyEnv, TLcyPIMTrackAddOn aAddOn, ALcyProperties aProperties, ILcdObjectIconProvider aIconProvider, boolean aMilitaryMode) {
    // The third and fifth arguments are equal strings, both the value of PREFIX.
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties, TRACK_ADDON_PREFIX + FORMAT, false);
    iconProvider = aIconProvider;
    militaryMode = aMilitaryMode;
    trackAddOn = aAddOn;
    // The encoder writes through the file output stream factory from the base class, and the
    // decoder reads through the default input stream factory.
    modelEncoder.setOutputStreamFactory(createFileOutputStreamFactory());
    modelDecoder = new TLcyPIMModelDecoder(aAddOn);
    modelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());

    // Read from keys such as getPropertyPrefix() + "defaultTrajectoryStyle"; a missing key yields
    // null.
    defaultTrajectoryStyle = aProperties.getString(getPropertyPrefix() + "defaultTrajectoryStyle", null);
    defaultWaypointStyle = aProperties.getString(getPropertyPrefix() + "defaultWaypointStyle", null);
    // The showPolyline2D flag defaults to true. When it is false, PimTrackPainter skips drawing
    // the track polyline in the plain paint mode and draws only the smoothed trajectory.
    trajectoryLayerFactory = new PIMTrajectoryLayerFactory(aLucyEnv, aProperties.getBoolean(getPropertyPrefix() + "trajectoryLayer.showPolyline2D", true));
  }

  @Override
  protected void applyDefaultStyle(GXYLayerBase aLayer) {
    if (WAY_POINT_MODEL_FILTER.accept(aLayer.getModel())) {
      applyDefaultStyleFromFile(defaultWaypointStyle, getPropertyPrefix() + "layer.", aLayer);
    } else if (TRAJECTORY_MODEL_FILTER.accept(aLayer.getModel())) {
      applyDefaultStyleFromFile(defaultTrajectoryStyle, getPropertyPrefix() + "layer.", aLayer);
    }
  }

  protected ALcyFormatBarFactory createFormatBarFactory() {
    return new PimFormatBarFactory2(getLucyEnv(), trackAddOn);
  }

  /**
   * A single factory whose counter lives in the anonymous instance and increases on each call.
   * Successive descriptors are named "PIM (1)", "PIM (2)" and so on, before translation by
   * TLcyLang. MessageFormat groups digits, so index 1000 becomes "1,000" in locales that use a
   * comma.
   */
  protected ALcyDefaultModelDescriptorFactory[] createDefaultModelDescriptorFactories() {
    return new ALcyDefaultModelDescriptorFactory[]{
        new ALcyDefaultModelDescriptorFactory() {
          private int nextIndex = 1;

          public String getDisplayName() {
            return TLcyLang.getString("PIM");
          }

          public ILcdModelDescriptor createDefaultModelDescriptor() {
            String displayName = TLcyLang.getString("PIM ({0})");
            displayName = MessageFormat.format(displayName, nextIndex++);
            return new PimTrackModel.PimTrackModelDescriptor("", displayName);
          }
        }
    };
  }

  protected ILcdModelFactory createModelFactory() {
    // Builds an empty PimTrackModel bound to the first encoder of the add-on's format. A
    // PimTrackModelDescriptor initialises it; a null descriptor keeps the defaults; any other
    // descriptor type throws IllegalArgumentException. A null reference leaves the model reference
    // unset.
    return new ILcdModelFactory() {
      public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor,
                                   ILcdModelReference aModelReference) throws IllegalArgumentException {
        PimTrackModel result = new PimTrackModel("", TLcyLang.getString("PIM"), trackAddOn.getFormat().getModelEncoders()[0]);
        if (aModelDescriptor instanceof PimTrackModel.PimTrackModelDescriptor) {
          result.initDescriptors((PimTrackModel.PimTrackModelDescriptor) aModelDescriptor);
        } else if (aModelDescriptor != null) {
          throw new IllegalArgumentException("Invalid model descriptor");
        }

        if (aModelReference != null) {
          result.setModelReference(aModelReference);
        }
        return result;
      }
    };
  }

  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Keeps every inherited codec in its original order and appends one extra codec at the end of
    // a new array one slot longer.
    ALcyWorkspaceObjectCodec[] objectWorkspaceCodecs = super.createDomainObjectWorkspaceCodecs();

    // The wrapped codec is built with RejectAllFilter.rejectAll. The ReadOnlyObjectCodec wrapper
    // reuses the UID of the wrapped codec, so the registered UID stays the same.
    ALcyWorkspaceObjectCodec legacyCodec = new ModelObjectIndexCodec("com.luciad.lucy.addons.pim.modelObjectCodec", RejectAllFilter.rejectAll, TRACK_ADDON_PREFIX);
    legacyCodec = new ReadOnlyObjectCodec(legacyCodec, legacyCodec.getUID());

    ALcyWorkspaceObjectCodec[] codecs = new ALcyWorkspaceObjectCodec[objectWorkspaceCodecs.length + 1];
    System.arraycopy(objectWorkspaceCodecs, 0, codecs, 0, objectWorkspaceCodecs.length);
    codecs[codecs.length - 1] = legacyCodec;
    return codecs;
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return createFileTypeDescriptors();
  }

  private ALcyFileTypeDescriptor[] createFileTypeDescriptors() {
    // A single descriptor for "*.pim" files with the default extension "pim", configured from the
    // properties under the format prefix.
    return new ALcyFileTypeDescriptor[]{
        ActionBarConfigs.createFileTypeDescriptor(getProperties(), getPropertyPrefix(), "PIM Files", new String[]{"*.pim"}, "pim"),
    };
  }

  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // Dispatches on model kind to the trajectory or way-point factory. Models of neither kind,
    // including model lists, get null.
    return new ILcdGXYLayerFactory() {
      public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
        if (isTrajectoryModel(aModel)) {
          return trajectoryLayerFactory.createTrajectoryLayer(aModel);
        } else if (isWayPointModel(aModel)) {
          return wayPointLayerFactory.createWayPointLayer(aModel);
        }
        return null;
      }
    };
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    StyleCodecRegistry builder = new StyleCodecRegistry();

    // Registered before the filtered codecs and without a filter, so it applies to layers of both
    // kinds.
    builder.addStylePartsRetriever(new DefaultLayerPainterSource());

    ILcdFilter wayPointCodecFilter = new ILcdFilter() {
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdGXYLayer && WAY_POINT_MODEL_FILTER.accept(((ILcdGXYLayer) aObject).getModel());
      }
    };
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()), wayPointCodecFilter);
    builder.addPainterCodec(new WayPointPainterCodec(WAY_POINT_PAINTER_PREFIX), wayPointCodecFilter);

    ILcdFilter trajectoryLayerFilter = new ILcdFilter() {
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdGXYLayer && TRAJECTORY_MODEL_FILTER.accept(((ILcdGXYLayer) aObject).getModel());
      }
    };
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()), trajectoryLayerFilter);
    builder.addPainterCodec(new FilledPointListCodec("polygonPainter."), trajectoryLayerFilter);
    builder.addPainterCodec(new OutlinePointListCodec("polylinePainter."), trajectoryLayerFilter);

    return builder.createLayerStylePropertiesCodec();
  }

  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Both PIM model kinds report the same layer type value, 2; every other layer reports 0.
    return new ILcyGXYLayerTypeProvider() {
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        if (isTrajectoryModel(aGXYLayer.getModel())) {
          return 2;
        } else if (isWayPointModel(aGXYLayer.getModel())) {
          return 2;
        }
        return 0;
      }
    };
  }

  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Trajectory models map to 4 and way-point models to 5. Everything else, model lists included,
    // maps to 8.
    return new ILcyModelContentTypeProvider() {
      public int getModelContentType(ILcdModel aModel) {
        if (isTrajectoryModel(aModel)) {
          return 4;
        } else if (isWayPointModel(aModel)) {
          return 5;
        }
        return 8;
      }
    };
  }

  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return new ALcyLayerSelectionTransferHandler[]{
        new PimTransferHandler()
    };
  }

  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{
        modelDecoder
    };
  }

  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[]{
        modelEncoder
    };
  }

  protected ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    // The military flag captured at construction is passed on to the customizer factory.
    return new ILcyCustomizerPanelFactory[]{
        new PimCustomizerPanelFactory(getLucyEnv(), militaryMode)
    };
  }

  public ILcdObjectIconProvider getIconProvider() {
    return iconProvider;
  }

  public boolean isMilitaryMode() {
    return militaryMode;
  }

  public ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // One codec per layer kind, each with its own UID and a filter that checks both the layer
    // class and the model kind.
    ALcyWorkspaceObjectCodec trajectory_layer_codec = new StyledLayerWorkspaceCodec(UID_PREFIX + "GXYLayerCodec.trajectoryLayer", trajectoryGXYLayerFilter);
    ALcyWorkspaceObjectCodec waypoint_layer_codec = new StyledLayerWorkspaceCodec(UID_PREFIX + "GXYLayerCodec.wayPointLayer", wayPointGXYLayerFilter);

    return new ALcyWorkspaceObjectCodec[]{
        trajectory_layer_codec,
        waypoint_layer_codec,
    };
  }

  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Trajectory and way-point models are saved only as a reference to their model list. The model
    // list itself is saved through modelEncoder, using the first decoder file type descriptor (the
    // *.pim one), and is wrapped around a ModelCodec that has the model-list filter and the
    // decoder.
    TrajectoryModelCodec trajectory_model_codec = new TrajectoryModelCodec(UID_PREFIX + "modelCodec.trajectoryModel", TRAJECTORY_MODEL_FILTER, PREFIX);
    WayPointModelCodec waypoint_model_codec = new WayPointModelCodec(UID_PREFIX + "modelCodec.wayPointModel", WAY_POINT_MODEL_FILTER, PREFIX);
    AbstractModelEncoderCodec model_list_codec = new AbstractModelEncoderCodec(getLucyEnv(), modelEncoder,
                                                                               getModelDecoderFileTypeDescriptors()[0],
                                                                               new ModelCodec(MODEL_LIST_CODEC_UID, modelListFilter, modelDecoder, PREFIX)) {
      @Override
      protected boolean isModelModified(ILcdModel aModel) {
        PimTrackModel modelList = getModelList(aModel);
        return modelList.isModified();
      }
    };
    return new ALcyWorkspaceObjectCodec[]{
        trajectory_model_codec,
        waypoint_model_codec,
        model_list_codec,
    };
  }

  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    // The placement group is read once, when the provider is created, and every hint it returns
    // shares it.
    String group = FormatFilters.labelPlacementGroup(getProperties(), getPropertyPrefix());
    return new ILcyGXYLabelPlacementHintProvider() {
      public TLcyGXYLabelPlacementHint getLabelPlacementHint(ILcdGXYLayer aGXYLayer) {
        // Fresh algorithms are built on each call. The priority provider set further down changes
        // them, so sharing one pair would carry one layer's priorities over to other layers.
        final TLcdGXYLabelPainterLocationLabelingAlgorithm way_point_algorithm = new TLcdGXYLabelPainterLocationLabelingAlgorithm();
        final TLcdGXYOnPathLabelingAlgorithm track_algorithm = new TLcdGXYOnPathLabelingAlgorithm();
        // Track labels follow the track path, right-aligned and offset by 2.
        track_algorithm.setAlignmentMode(TLcdGXYOnPathLabelingAlgorithm.AlignmentMode.RIGHT);
        track_algorithm.setAdditionalOffset(2);

        ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> algorithm_provider = new ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm>() {
          @Override
          public ILcdGXYLabelingAlgorithm getLabelingAlgorithm(TLcdLabelIdentifier aLabel) {
            // Only PIMTrack domain objects use the on-path algorithm; every other labelled object
            // uses the label-painter location algorithm.
            if (aLabel.getDomainObject() instanceof PIMTrack) {
              return track_algorithm;
            }
            return way_point_algorithm;
          }
        };

        // Priorities are set only for TLcyStyledSnappableGXYLayer layers; labels on other layers
        // keep the algorithms' default priority handling.
        if (aGXYLayer instanceof TLcyStyledSnappableGXYLayer) {
          ILcdGXYMultiLabelPriorityProvider priority_provider = new ILcdGXYMultiLabelPriorityProvider() {
            public int getPriority(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext) {
              // Track labels get 2500 and all other objects get 7500, whatever the label or
              // sub-label index.
              if (aObject instanceof PIMTrack) {
                return 2500;
              }
              return 7500;
            }
          };
          way_point_algorithm.setLabelPriorityProvider(priority_provider);
          track_algorithm.setLabelPriorityProvider(priority_provider);
        }

        // The second argument is passed as null; the hint carries only the algorithm provider and
        // the group.
        return new TLcyGXYLabelPlacementHint(algorithm_provider, null, group);
      }
    };
  }

  static boolean isTrajectoryModel(ILcdModel aModel) {
    return aModel instanceof PimTrackModel2;
  }

  static boolean isWayPointModel(ILcdModel aModel) {
    return aModel instanceof PIMWayPointModel;
  }

  /**
   * True for a PimTrackModel, reached directly or through wrappers, whose descriptor is a
   * PimTrackModelDescriptor. A null model gives a null list and therefore false.
   */
  static boolean isUserModelList(ILcdModel aModel) {
    PimTrackModel modelList = getModelList(aModel);
    return modelList != null && modelList.getModelDescriptor() instanceof PimTrackModel.PimTrackModelDescriptor;
  }

  /**
   * Also performs an unwrap in case the model is wrapped inside a {@link TLinModelTreeNodeModelListWrapper}
   */
  private static PimTrackModel getModelList(ILcdModel aModel) {
    // Recurses through nested wrappers until it reaches a PimTrackModel or some other model. A
    // null model matches neither branch and yields null.
    if (aModel instanceof PimTrackModel) {
      return (PimTrackModel) aModel;
    } else if (aModel instanceof TLinModelTreeNodeModelListWrapper) {
      TLinModelTreeNodeModelListWrapper wrapper = (TLinModelTreeNodeModelListWrapper) aModel;
      return getModelList(wrapper.getModelList());
    }
    return null;
  }

  public boolean isModelOfFormat(ILcdModel aModel) {
    return isPIMModel(aModel);
  }

  static boolean isPIMModel(ILcdModel aModel) {
    // Covers all three kinds, so model lists also count as models of this format, although the
    // layer factory creates no layer for them.
    return isTrajectoryModel(aModel) || isWayPointModel(aModel) || isUserModelList(aModel);
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }

  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Mirrors the style codec registry so that each styled key has a customizer under the same
    // painter prefix.
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new DefaultLayerPainterSource());

    ILcdFilter wayPointCodecFilter = new ILcdFilter() {
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdGXYLayer && WAY_POINT_MODEL_FILTER.accept(((ILcdGXYLayer) aObject).getModel());
      }
    };
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()), wayPointCodecFilter);
    // Registered without a filter; WayPointPainterCustomizerFactory.accepts limits it to
    // PIMWayPointLayer instances.
    builder.addPainterCustomizerFactory(new WayPointPainterCustomizerFactory(WAY_POINT_PAINTER_PREFIX, getLucyEnv()));

    ILcdFilter trajectoryLayerFilter = new ILcdFilter() {
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdGXYLayer && TRAJECTORY_MODEL_FILTER.accept(((ILcdGXYLayer) aObject).getModel());
      }
    };
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()), trajectoryLayerFilter);
    builder.addPainterCustomizerFactory(new PointListFullStyleCustomizer("polygonPainter.", getLucyEnv()), trajectoryLayerFilter);
    builder.addPainterCustomizerFactory(new PointListLineStyleCustomizer("polylinePainter.", getLucyEnv()), trajectoryLayerFilter);

    return new ILcyCustomizerPanelFactory[]{
        builder.createCustomizerPanelFactory()
    };
  }

  private class PIMTrajectoryLayerFactory implements ILcdGXYLayerFactory {

    private ILcyLucyEnv fLucyEnv;
    private boolean showPolyline;

    public PIMTrajectoryLayerFactory(ILcyLucyEnv aLucyEnv, boolean aShowPolyline) {
      fLucyEnv = aLucyEnv;
      showPolyline = aShowPolyline;
    }

    /**
     * One PimTrackPainter serves as painter provider, editor base and line painter. The editor
     * chain is UndoableGXYEditor around TerrainAwareGXYEditor around that painter. The label
     * painter acts as both label painter provider and label editor provider.
     */
    public GXYLayerBase createTrajectoryLayer(ILcdModel aModel) {
      TLcyPIMGXYLayer pim_gxy_layer = new TLcyPIMGXYLayer(aModel, getShortPrefix());

      pim_gxy_layer.setIcon(TLcyPIMTrackAddOn.routeIcon);
      // The pen is configured from the model's own reference, using properties under the
      // "trajectoryLayer." sub-prefix.
      pim_gxy_layer.setGXYPen(GXYPenFactory.createConfiguredPen(aModel.getModelReference(), getProperties(), getPropertyPrefix() + "trajectoryLayer."));
      TLcdGXYPointListPainter painter = new PimTrackPainter(showPolyline);
      // The painter supplies itself through getGXYPainter, which hands out a painter only for
      // PIMTrack objects, so other objects in the model are neither painted nor edited by this
      // layer.
      pim_gxy_layer.setGXYPainterProvider((ILcdGXYPainterProvider) painter);
      painter.setPaintCache(false);
      UndoableGXYEditor editor = new UndoableGXYEditor(new TerrainAwareGXYEditor(painter, fLucyEnv));
      pim_gxy_layer.setGXYEditorProvider(editor);

      // Labels use the add-on default colour, white for selection, 12-point plain Dialog text and
      // a black halo.
      TLcdGXYLabelPainter label_painter = new TLcdGXYLabelPainter();
      label_painter.setForeground(TLcyPIMTrackAddOn.DEFAULT_COLOR);
      label_painter.setSelectionColor(Color.white);
      label_painter.setFont(new Font("Dialog", Font.PLAIN, 12));
      label_painter.setHaloColor(Color.black);
      label_painter.setHaloEnabled(true);

      pim_gxy_layer.setGXYLabelPainterProvider(label_painter);
      pim_gxy_layer.setGXYLabelEditorProvider(label_painter);
      return pim_gxy_layer;
    }

    public ILcdGXYLayer createGXYLayer(ILcdModel model) {
      return createTrajectoryLayer(model);
    }
  }

  private class PIMWayPointLayerFactory implements ILcdGXYLayerFactory {

    public GXYLayerBase createWayPointLayer(ILcdModel aModel) {
      // Unlike trajectory layers, way-point layers get no painter, editor or pen here; only the
      // icon is set, and the model is set again after construction.
      PIMWayPointLayer layer = new PIMWayPointLayer(aModel, getShortPrefix());
      layer.setIcon(TLcyPIMTrackAddOn.routeIcon);
      layer.setModel(aModel);
      return layer;
    }

    public ILcdGXYLayer createGXYLayer(ILcdModel model) {
      return createWayPointLayer(model);
    }
  }

  /**
   * Maps the four way-point layer settings (default colour, selection colour, icon size, line
   * width) to and from style properties. The painter argument is ignored, and layers that are not
   * PIMWayPointLayer are left untouched.
   */
  static class WayPointPainterCodec implements PainterStyleCodec {

    static final String DEFAULT_COLOR_KEY = "defaultColor";
    static final String SELECTION_COLOR_KEY = "selectionColor";
    static final String ICON_SIZE = "iconSize";
    static final String LINE_WIDTH = "lineWidth";

    private String prefixCodec;

    private WayPointPainterCodec(String aPrefixCodec) {
      prefixCodec = aPrefixCodec;
    }

    @Override
    public void encode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter,
                        String aPrefix, ALcyProperties aStyleProperties) {
      if (aLayer instanceof PIMWayPointLayer) {
        PIMWayPointLayer wayPointGXYLayer = (PIMWayPointLayer) aLayer;

        // Keys combine the caller's prefix with the codec prefix. With aPrefix "s." the colour key
        // is "s.wayPointPainter.defaultColor".
        aStyleProperties.putColor(aPrefix + prefixCodec + DEFAULT_COLOR_KEY, wayPointGXYLayer.getDefaultColor());
        aStyleProperties.putColor(aPrefix + prefixCodec + SELECTION_COLOR_KEY, wayPointGXYLayer.getSelectionColor());
        aStyleProperties.putInt(aPrefix + prefixCodec + ICON_SIZE, wayPointGXYLayer.getIconSize());
        aStyleProperties.putInt(aPrefix + prefixCodec + LINE_WIDTH, wayPointGXYLayer.getLineWidth());
      }
    }

    @Override
    public void decode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix,
                        ALcyProperties aStyleProperties) {
      if (aLayer instanceof PIMWayPointLayer) {
        PIMWayPointLayer wayPointGXYLayer = (PIMWayPointLayer) aLayer;
        // Each lookup falls back to the layer's current value, so a missing key leaves that
        // setting unchanged instead of resetting it.
        wayPointGXYLayer.setDefaultColor(
            aStyleProperties.getColor(aPrefix + prefixCodec + DEFAULT_COLOR_KEY, wayPointGXYLayer.getDefaultColor())
        );
        wayPointGXYLayer.setSelectionColor(
            aStyleProperties.getColor(aPrefix + prefixCodec + SELECTION_COLOR_KEY, wayPointGXYLayer.getSelectionColor())
        );
        wayPointGXYLayer.setIconSize(
            aStyleProperties.getInt(aPrefix + prefixCodec + ICON_SIZE, ((PIMWayPointLayer) aLayer).getIconSize())
        );
        wayPointGXYLayer.setLineWidth(
            aStyleProperties.getInt(aPrefix + prefixCodec + LINE_WIDTH, wayPointGXYLayer.getLineWidth())
        );
      }
    }
  }

  private static class WayPointPainterCustomizerFactory implements PainterCustomizerFactory {

    private String prefixCodec;
    private ILcyLucyEnv fLucyEnv;

    private WayPointPainterCustomizerFactory(String aPrefixCodec, ILcyLucyEnv aLucyEnv) {
      prefixCodec = aPrefixCodec;
      fLucyEnv = aLucyEnv;
    }

    @Override
    public boolean accepts(ILcdGXYLayer aLayer, String aPrefix, ILcdGXYPainter aPainter) {
      return aLayer instanceof PIMWayPointLayer;
    }

    @Override
    public ILcyCustomizerPanel createCustomizerPanel(ILcdGXYLayer aLayer, String aPrefix,
                                                     String aName, ILcdGXYPainter aPainter) {
      // The panel edits keys under aPrefix + "wayPointPainter.", the same keys
      // WayPointPainterCodec reads and writes.
      return new WayPointPaintStyle(fLucyEnv, aPrefix + prefixCodec);
    }
  }

  /**
   * Paints a PIMTrack as a polyline and, when the track uses smooth turns, first draws the track's
   * computed trajectory with a second point-list painter that shares the same line style.
   */
  public static class PimTrackPainter extends TLcdGXYPointListPainter {

    private TLcdGXYPointListPainter realTrajectoryPainter;
    private boolean showPolyline;

    public PimTrackPainter(boolean aShowPolyline) {
      // Both painters are built with the same constructor argument, POLYLINE, so the real trajectory and
      // the planned track are set up alike.
      super(4);
      realTrajectoryPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYLINE);
      showPolyline = aShowPolyline;
      realTrajectoryPainter.setLineStyle(getLineStyle());
    }

    /**
     * Only PIMTrack objects get a painter, through the superclass; every other object gets null.
     */
    public ILcdGXYPainter getGXYPainter(Object aObject) {
      if (aObject instanceof PIMTrack) {
        return super.getGXYPainter(aObject);
      }
      return null;
    }

    /**
     * Keeps the second painter's line style in step with this painter, so the smoothed trajectory
     * and the track are drawn alike.
     */
    public void setLineStyle(ILcdGXYPainterStyle aGXYPainterStyle) {
      super.setLineStyle(aGXYPainterStyle);
      // The super constructor may call this before the real trajectory painter exists
      if (realTrajectoryPainter != null) {
        realTrajectoryPainter.setLineStyle(aGXYPainterStyle);
      }
    }

    public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      // When any of the bits 0x100, 0x80 or 0x40 is set in the mode, the superclass paints as
      // usual and the smoothed trajectory is skipped.
      if ((aMode & 0x100) != 0 ||
          (aMode & 0x80) != 0 ||
          (aMode & 0x40) != 0) {
        super.paint(aGraphics, aMode, aGXYContext);
      } else {
        Object object = getObject();
        if (object instanceof PIMTrack) {
          PIMTrack pim = (PIMTrack) object;

          if (pim.isUseSmoothTurns()) {
            ILcdPolyline real_trajectory = pim.getTrajectory();
            if (real_trajectory != null) {
              realTrajectoryPainter.setObject(real_trajectory);
              // Bit 2 is cleared before the trajectory is painted; for example mode 3 becomes 1.
              // The trajectory is drawn before the track, so the track appears on top.
              realTrajectoryPainter.paint(aGraphics, aMode & ~2, aGXYContext);
            }
          }
        }

        // This test applies only in the plain mode. In the bit-flag modes above, the track is
        // painted even when showPolyline is false.
        if (showPolyline) {
          super.paint(aGraphics, aMode, aGXYContext);
        }
      }
    }
  }

  /**
   * Stores a way-point model as a reference to its owning model list, and on load returns that
   * list's way-point model instead of decoding any data of its own.
   */
  private static class WayPointModelCodec extends ALcyWorkspaceObjectCodec {

    private String uid;
    private String prefix;
    private ILcdFilter modelFilter;

    public WayPointModelCodec(String aUID, ILcdFilter aModelFilter, String aPrefix) {
      uid = aUID;
      prefix = aPrefix;
      modelFilter = aModelFilter;
    }

    public String getUID() {
      return uid;
    }

    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return modelFilter.accept(aObject);
    }

    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent,
                             OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
      TLcyStringProperties props = new TLcyStringProperties();
      // The cast relies on canEncodeObject having accepted the object through the way-point model
      // filter.
      PIMWayPointModel waypoint_model = (PIMWayPointModel) aObject;
      PimTrackModel model_list = waypoint_model.getPimModelList();
      String model_list_ref = aWSCodec.encodeReference(model_list);
      // When the list yields no reference, the properties are still written, only empty; on load
      // the lookup then returns null.
      if (model_list_ref != null) {
        props.put(prefix + "modelList", model_list_ref);
      }
      new TLcyStringPropertiesCodec().encode(props, aOut);
    }

    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      ALcyProperties config = new TLcyStringPropertiesCodec().decode(aIn);

      String model_list_ref = config.getString(prefix + "modelList", null);
      PimTrackModel model_list = (PimTrackModel) aWSCodec.decodeReference(model_list_ref);
      // A reference that does not resolve to a model list makes this codec return null.
      if (model_list != null) {
        return model_list.getWaypointModel();
      }
      return null;
    }

  }

  /**
   * Same scheme as the way-point codec: saves only the model-list reference and on load returns
   * the list's trajectory model.
   */
  private static class TrajectoryModelCodec extends ALcyWorkspaceObjectCodec {

    private String uid;
    private String prefix;
    private ILcdFilter modelFilter;

    public TrajectoryModelCodec(String aUID, ILcdFilter aModelFilter, String aPrefix) {
      uid = aUID;
      prefix = aPrefix;
      modelFilter = aModelFilter;
    }

    public String getUID() {
      return uid;
    }

    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return modelFilter.accept(aObject);
    }

    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent,
                             OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
      TLcyStringProperties props = new TLcyStringProperties();
      PimTrackModel2 trajectory_model = (PimTrackModel2) aObject;
      PimTrackModel model_list = trajectory_model.getPimModelList();
      String model_list_ref = aWSCodec.encodeReference(model_list);
      // An unresolved model list still writes an empty property set, and createObject then returns
      // null.
      if (model_list_ref != null) {
        props.put(prefix + "modelList", model_list_ref);
      }
      new TLcyStringPropertiesCodec().encode(props, aOut);
    }

    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      ALcyProperties config = new TLcyStringPropertiesCodec().decode(aIn);

      String model_list_ref = config.getString(prefix + "modelList", null);
      PimTrackModel model_list = (PimTrackModel) aWSCodec.decodeReference(model_list_ref);
      if (model_list != null) {
        return model_list.getTrajectoryModel();
      }
      return null;
    }

  }

}
