/*
 * Connects PIM preview track models to the realtime format framework. It recognises a model when
 * its descriptor type name is "PIMPreviewModel", ignoring case, and supplies layers, simulator
 * models, workspace codecs, customizers and label placement hints for such models. The two filters
 * built on that check decide which models and layers the codecs and customizer factory handle. On
 * save and load, a track model and its simulator model point to each other through workspace
 * references. One simulator factory serves support checks, live creation and workspace restore.
 * The optional icon provider changes both layer labelling and the customizer panels.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.lucy.format.CustomizerFactoryProvider;
import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.internal.lucy.format.realtime.AbstractRealtimeFormat;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.DelegatingObjectCustomizerFactory;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.workspace.LayerWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.lucy.gui.ILcyObjectCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.realtime.gxy.labeling.TLcdGXYContinuousLabelingAlgorithm;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYLabelPainterProvider;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Format for Tracks contained in models of the PIM type.
 */
class TLcyPIMRealTimeFormat extends AbstractRealtimeFormat implements CustomizerFactoryProvider {

  /**
   * Same text as the first prefix literal passed to the superclass constructor.
   */
  static final String UID_PREFIX = "com.luciad.lucy.addons.pim.TLcyPIMRealTimeFormat.";
  /**
   * Same text as the key prefix used to look up the label placement group in
   * createLabelPlacementHintProvider.
   */
  static final String realtimeKeyPrefix = "TLcyPIMTrackAddOn.PIMRealtimeFormat.";

  /**
   * May be null; it is handed unchanged to each preview unit painter.
   */
  private ILcdObjectIconProvider iconProvider;
  /**
   * Cached null check on the icon provider, given to every PimCustomizerPanelFactory built here.
   */
  private boolean iconProviderAbsent;

  /**
   * Shared by createSimulatorModel, isStaticModelSupported and SimulatorModelCodec, so supported
   * models and restored models come from the same factory.
   */
  private PimSimulatorModelFactory simulatorModelFactory2 = new PimSimulatorModelFactory();

  public TLcyPIMRealTimeFormat(ALcyFormat aStaticFormat, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, ILcdObjectIconProvider aIconProvider) {
    super(
        aStaticFormat,
        aLucyEnv,
        "com.luciad.lucy.addons.pim.TLcyPIMRealTimeFormat.",
        "TLcyPIMTrackAddOn.PIMFormat.",
        aProperties,
        "TLcyPIMTrackAddOn.PIMFormat."
    );
    iconProvider = aIconProvider;
    // A null icon provider later makes layers fall back to the MIL-STD-2525b label painter.
    iconProviderAbsent = aIconProvider == null;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[]{
        new PimCustomizerPanelFactory(getLucyEnv(), iconProviderAbsent)
    };
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Styled layer codec that only takes layers passing layerFilter, that is, layers whose model
    // is a PIM preview model.
    LayerWorkspaceCodec track_layer_codec = new ALcyFileFormatWithStyle.StyledLayerWorkspaceCodec("com.luciad.lucy.addons.pim.TLcyPIMTrackAddOn.PIMFormat.GXYLayerCodec.trackLayer", layerFilter);
    return new ALcyWorkspaceObjectCodec[]{track_layer_codec};
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Stores a preview model as a reference to its simulator model; on load it restores the
    // simulator's first track model.
    TrackModelCodec track_model_codec = new TrackModelCodec("com.luciad.lucy.addons.pim.TLcyPIMTrackAddOn.PIMFormat.modelCodec.trackModel", modelFilter, "TLcyPIMTrackAddOn.PIMFormat.");
    return new ALcyWorkspaceObjectCodec[]{track_model_codec};
  }

  @Override
  protected ALcyWorkspaceObjectCodec createWorkspaceObjectCodec(ILcyLucyEnv aLucyEnv) {
    // Stores a simulator model as a reference to its PIM track model and rebuilds it through the
    // shared factory on load.
    return new SimulatorModelCodec(
        "com.luciad.lucy.addons.pim.TLcyPIMTrackAddOn.PIMFormat.simulatorModelCodec",
        "TLcyPIMTrackAddOn.PIMFormat."
    );
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Index-based codec for domain objects, limited to models accepted by modelFilter.
    return new ALcyWorkspaceObjectCodec[]{new ModelObjectIndexCodec(
        "com.luciad.lucy.addons.pim.TLcyPIMTrackAddOn.PIMFormat.modelObjectCodec.trackModelObject",
        modelFilter,
        "TLcyPIMTrackAddOn.PIMFormat."
    )};
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Only PIM preview models report content type 5; every other model reports 8.
        if (isPIMPreviewModel(aModel)) {
          return 5;
        } else {
          return 8;
        }
      }
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Layers whose model is a PIM preview model report type 3; all others report 0.
        if (isPIMPreviewModel(aGXYLayer.getModel())) {
          return 3;
        } else {
          return 0;
        }
      }
    };
  }

  ///////////////////////////////////
  // Inner classes & helper methods//
  ///////////////////////////////////

  private ILcdFilter modelFilter = new ILcdFilter() {
    @Override
    public boolean accept(Object aObject) {
      // The instanceof test guards both the cast and the descriptor lookup in isPIMPreviewModel.
      return aObject instanceof ILcdModel && isPIMPreviewModel((ILcdModel) aObject);
    }
  };

  /**
   * Accepts a layer only when its model would pass modelFilter, so both filters apply one rule.
   */
  private ILcdFilter layerFilter = new ILcdFilter() {
    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof ILcdGXYLayer &&
             modelFilter.accept(((ILcdGXYLayer) aObject).getModel());
    }
  };

  /**
   * Builds the actual preview layers; the styled factory below only screens the model first.
   */
  private PIMTrackLayerFactory layerFactory = new PIMTrackLayerFactory();

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new ILcdGXYLayerFactory() {
      @Override
      public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
        // Returning null for other models lets this factory decline them.
        if (isPIMPreviewModel(aModel)) {
          return layerFactory.createGXYLayer(aModel);
        } else {
          return null;
        }
      }
    };
  }

  @Override
  protected ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
    return simulatorModelFactory2.createSimulatorModel(aModel);
  }

  @Override
  protected boolean isStaticModelSupported(ILcdModel aStaticModel) {
    // A static model is supported exactly when the shared factory can turn it into a simulator
    // model.
    return simulatorModelFactory2.canCreateSimulatorModel(aStaticModel);
  }

  private class PIMTrackLayerFactory implements ILcdGXYLayerFactory {

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      // The short prefix identifies the layer's properties.
      TLcdGXYLayer layer = new IdentifiedGXYLayer(aModel, getShortPrefix());
      layer.setLabel(TLcyLang.getString("PIM Preview"));
      // Pen is derived from the model reference with fast quality.
      layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FAST));
      layer.setIcon(TLcyPIMTrackAddOn.routeIcon);
      TLcyPIMPreviewUnitPainterProvider painter = new TLcyPIMPreviewUnitPainterProvider();
      // Passes the icon provider even when it is null.
      painter.setObjectIconProvider(iconProvider);
      layer.setGXYPainterProvider(painter);
      // Without an icon provider, labels come from the MIL-STD-2525b label painter; otherwise the
      // layer keeps its default label painter.
      if (iconProvider == null) {
        layer.setGXYLabelPainterProvider(new TLcdMS2525bGXYLabelPainterProvider());
      }

      return layer;
    }
  }

  /**
   * Static because it needs only the filter and prefix given to its constructor.
   */
  private static class TrackModelCodec extends ALcyWorkspaceObjectCodec {

    private String uid;
    private String prefix;
    private ILcdFilter modelFilter;

    public TrackModelCodec(String aUID, ILcdFilter aModelFilter, String aPrefix) {
      uid = aUID;
      prefix = aPrefix;
      modelFilter = aModelFilter;
    }

    @Override
    public String getUID() {
      return uid;
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return modelFilter.accept(aObject);
    }

    @Override
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
      TLcyStringProperties props = new TLcyStringProperties();
      // Assumes every object accepted by the filter is a PimPreviewModel.
      PimPreviewModel trajectory_model = (PimPreviewModel) aObject;
      ILcdSimulatorModel simulator_model = trajectory_model.getSimulatorModel();
      String sim_model_ref = aWSCodec.encodeReference(simulator_model);
      // If the simulator model yields no reference, the key is left out and decoding finds no
      // value for it.
      if (sim_model_ref != null) {
        props.put(prefix + "simulatorModel", sim_model_ref);
      }
      new TLcyStringPropertiesCodec().encode(props, aOut);
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      ALcyProperties config = new TLcyStringPropertiesCodec().decode(aIn);
      // A missing key gives null rather than an error.
      String sim_model_ref = config.getString(prefix + "simulatorModel", null);
      ILcdSimulatorModel sim_model = (ILcdSimulatorModel) aWSCodec.decodeReference(sim_model_ref);
      // Restores only the first track model; a null simulator or an empty track array yields null.
      if (sim_model != null && sim_model.getTrackModels().length > 0) {
        return sim_model.getTrackModels()[0];
      }
      return null;
    }
  }

  /**
   * Inner rather than static because decoding uses the enclosing format's simulator factory.
   */
  private class SimulatorModelCodec extends ALcyWorkspaceObjectCodec {

    private String uid;
    private String prefix;

    public SimulatorModelCodec(String aUID, String aPrefix) {
      uid = aUID;
      prefix = aPrefix;
    }

    @Override
    public String getUID() {
      return uid;
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // Selection is by class, unlike the track codec, which uses the type-name filter.
      return aObject instanceof PimPreviewSimulatorModel;
    }

    @Override
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
      TLcyStringProperties props = new TLcyStringProperties();
      PimPreviewSimulatorModel sim_model = (PimPreviewSimulatorModel) aObject;
      PimTrackModel2 pim_trajectory_model = sim_model.getPimModel();
      String trajectory_model_ref = aWSCodec.encodeReference(pim_trajectory_model);
      if (pim_trajectory_model != null) {
        props.put(prefix + "trajectoryModel", trajectory_model_ref);
      }
      new TLcyStringPropertiesCodec().encode(props, aOut);
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      ALcyProperties config = new TLcyStringPropertiesCodec().decode(aIn);
      String trajectory_model_ref = config.getString(prefix + "trajectoryModel", null);
      PimTrackModel2 trajectory_model = (PimTrackModel2) aWSCodec.decodeReference(trajectory_model_ref);
      // A new simulator model is built from the decoded track model instead of restoring saved
      // simulator state.
      if (trajectory_model != null) {

        return simulatorModelFactory2.createSimulatorModel(trajectory_model);
      }

      return null;
    }
  }

  /**
   * The literal is the receiver, so a null type name compares as false instead of throwing; a null
   * descriptor is not guarded.
   */
  static boolean isPIMPreviewModel(ILcdModel aModel) {
    return "PIMPreviewModel".equalsIgnoreCase(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return isPIMPreviewModel(aModel);
  }

  @Override
  public ILcyCustomizerFactory[] getCustomizerFactories() {
    // Returns no plain customizer factories; PIM customization goes only through
    // getObjectCustomizerFactories.
    return new ILcyCustomizerFactory[0];
  }

  @Override
  public ILcyObjectCustomizerFactory[] getObjectCustomizerFactories() {
    // Wraps the same panel factory used for domain objects, titled "PIM" and restricted to objects
    // passing modelFilter.
    DelegatingObjectCustomizerFactory panelFactoryAdapter = new DelegatingObjectCustomizerFactory(
        getLucyEnv(),
        new PimCustomizerPanelFactory(getLucyEnv(), iconProviderAbsent),
        TLcyLang.getString("PIM"),
        modelFilter
    );
    return new ILcyObjectCustomizerFactory[]{panelFactoryAdapter};
  }

  @Override
  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    // The group is read from the properties once, when the provider is created, and reused for
    // every hint.
    final String group = FormatFilters.labelPlacementGroup(getProperties(), "TLcyPIMTrackAddOn.PIMRealtimeFormat.");
    return new ILcyGXYLabelPlacementHintProvider() {
      @Override
      public TLcyGXYLabelPlacementHint getLabelPlacementHint(ILcdGXYLayer aGXYLayer) {
        // A fresh algorithm is built for each call, so priority settings never leak between
        // layers.
        TLcdGXYContinuousLabelingAlgorithm algorithm = new TLcdGXYContinuousLabelingAlgorithm();
        // Only styled snappable layers get a priority provider; other layers keep the algorithm's
        // default priorities.
        if (aGXYLayer instanceof TLcyStyledSnappableGXYLayer) {
          ILcdGXYMultiLabelPriorityProvider priority_provider = new ILcdGXYMultiLabelPriorityProvider() {
            @Override
            public int getPriority(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdGXYContext aGXYContext) {
              // Every label, sublabel and context gets the same priority, 5000, so none ranks
              // above another.
              return 5000;
            }
          };
          algorithm.setLabelPriorityProvider(priority_provider);
        }
        // The provider hands back the same algorithm for every label identifier; the second hint
        // argument is null.
        return new TLcyGXYLabelPlacementHint(new ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm>() {
          @Override
          public ILcdGXYLabelingAlgorithm getLabelingAlgorithm(TLcdLabelIdentifier aLabel) {
            return algorithm;
          }
        }, null, group);
      }
    };
  }

}
