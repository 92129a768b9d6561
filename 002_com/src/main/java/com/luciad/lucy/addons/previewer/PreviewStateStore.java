/*
 * Writes and reads the preview add-on's per-pane workspace state as property keys, each prefixed
 * with getPrefix(). On save, encodePaneDetails writes simulator model references, time settings,
 * previewer delegate references and a legacy block. The legacy block holds a view, a model list
 * and numbered model-to-layer entries. On restore, models are re-added first. Then either the
 * map-component block (when its key exists) or the mediator and legacy blocks are decoded, the
 * customizer is installed and the time settings are applied. Model selection, customizer
 * installation and time restoration run on the event dispatch thread through
 * TLcdAWTUtil.invokeAndWait. These Runnables reach the add-on through the package-visible addOn
 * field.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.customizer.CompositeCustomizer;
import com.luciad.internal.lucy.codec.AbstractPaneCodec;
import com.luciad.simulation.SimulatorModel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Saves and restores the state of the Preview Add-on for an application pane.
 * Two kinds of state can be restored:
 * - state containing the map component
 * - legacy state containing the track layers and corresponding models
 */
class PreviewStateStore extends AbstractPaneCodec {

  /**
   * Key suffixes that are appended to getPrefix(). The maxCPUUsage, timeFactor and timeStep names
   * must match the literal strings TimeStateRestorer reads back.
   */
  private static final String dateKey = "date";
  private static final String filterBeginDateKey = "filterBeginDate";
  private static final String filterEndDateKey = "filterEndDate";
  private static final String maxCpuUsageKey = "maxCPUUsage";
  private static final String timeFactorKey = "timeFactor";
  private static final String timeStepKey = "timeStep";

  /**
   * Legacy keys are built by concatenation, so legacyModelKeyPrefix plus index 0 gives
   * "legacyMediator.simulatorModelToTrackLayers.simulatorModel.0", paired with the trackLayers key
   * of the same index.
   */
  private static final String mediatorsKey = "mediators";
  private static final String legacyMediatorPrefix = "legacyMediator.";
  private static final String legacyViewKey = legacyMediatorPrefix + "view";
  private static final String legacySimulatorModelsKey = legacyMediatorPrefix + "simulatorModels";
  private static final String legacyTrackLayersPrefix = legacyMediatorPrefix + "simulatorModelToTrackLayers.";
  private static final String legacyTrackLayersSizeKey = legacyTrackLayersPrefix + "size";
  private static final String legacyModelKeyPrefix = legacyTrackLayersPrefix + "simulatorModel.";
  private static final String legacyTrackLayersKeyPrefix = legacyTrackLayersPrefix + "trackLayers.";

  private static final String simulatorModelsKey = "simulatorModels";
  private static final String mapComponentKey = "mapComponent";
  /**
   * Holds a flat array of alternating simulator-model and layer-model references, which
   * restoreMapComponent reads two at a time.
   */
  private static final String mediatorMapKey = "mediatorMap";

  private final PreviewManager previewManager;
  private final PreviewLayerManager previewLayerManager;
  /**
   * Package-visible so that CustomizerInstaller, SimulatorModelSelector and TimeStateRestorer can
   * call into the add-on through this store.
   */
  final TLcyPreviewAddOn addOn;

  public PreviewStateStore(String id, String baseCodecName, ILcyLucyEnv lucyEnv, int lucyVersion, PreviewManager previewManager, PreviewLayerManager previewLayerManager, TLcyPreviewAddOn addOn) {
    super(id, baseCodecName, lucyEnv, lucyVersion );
    this.previewManager = previewManager;
    this.previewLayerManager = previewLayerManager;
    this.addOn = addOn;
  }

  /**
   * This codec handles a pane only when a CompositeCustomizer appears somewhere in its content
   * tree.
   */
  @Override
  protected boolean acceptsPane(ApplicationPane applicationPane, ALcyWorkspaceCodec ctx) {
    return containsMapComponent(applicationPane.getAppContentPane());
  }

  /**
   * Depth-first search. The component itself is tested before its children, the search stops at
   * the first match, and a non-Container that is not a CompositeCustomizer yields false.
   */
  private boolean containsMapComponent(Component c) {
    if (c instanceof CompositeCustomizer) {
      return true;
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        if (containsMapComponent(child)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  protected void encodePaneDetails(ApplicationPane applicationPane, ALcyWorkspaceCodec ctx, ALcyProperties properties) throws IOException, WorkspaceException {
    // Each save step writes its own disjoint keys. The restore side reads the simulatorModels
    // array twice: once to re-add models and once to find orphans in the map-component path.
    saveSimulatorModels(ctx, properties);
    saveTimeSettings(ctx, properties);
    saveMediators(ctx, properties);
    saveLegacyMediator(ctx, properties);
  }

  /**
   * Dates are stored as epoch milliseconds, which requires the add-on's date, range begin and
   * range end to be non-null. The frame interval goes under the maxCPUUsage key and the current
   * time under timeStep.
   */
  private void saveTimeSettings(ALcyWorkspaceCodec ctx, ALcyProperties properties) throws IOException {
    Date date = addOn.getDate();
    Date beginDate = addOn.getRangeBeginDate();
    Date endDate = addOn.getRangeEndDate();
    properties.putLong(getPrefix() + dateKey, date.getTime());
    properties.putLong(getPrefix() + filterBeginDateKey, beginDate.getTime());
    properties.putLong(getPrefix() + filterEndDateKey, endDate.getTime());
    properties.putInt(getPrefix() + maxCpuUsageKey, addOn.getFrameInterval());
    properties.putDouble(getPrefix() + timeFactorKey, addOn.getTimeFactor());
    properties.putLong(getPrefix() + timeStepKey, addOn.getCurrentTime());
  }

  private void saveMediators(ALcyWorkspaceCodec ctx, ALcyProperties properties) throws IOException {
    Collection<PreviewAddOnBinding> mediators = previewManager.getPreviewers().values();
    List<String> mediatorRefs = new ArrayList<String>();
    for (PreviewAddOnBinding mediator : mediators) {
      // Previewers whose delegate the workspace codec cannot reference are dropped silently, so
      // the stored array can be shorter than the previewer map.
      if (ctx.canReferenceObject(mediator.getDelegate())) {
        mediatorRefs.add(ctx.encodeReference(mediator.getDelegate()));
      }
    }
    String[] refs = mediatorRefs.toArray(new String[mediatorRefs.size()]);
    properties.putStringArray(getPrefix() + mediatorsKey, refs);
  }

  /**
   * Entries are numbered densely because counter advances only when a model has at least one
   * encodable layer. For three models where the second has none, indices 0 and 1 are written and
   * the size is 2.
   */
  private void saveLegacyMediator(ALcyWorkspaceCodec ctx, ALcyProperties properties) throws IOException {
    // Save the view
    GxyView view = previewLayerManager.getMapComponent();
    // The view key is written only for a non-null view that the codec can reference;
    // restoreLegacyMediator then skips the view when the key is absent.
    if (view != null && ctx.canReferenceObject(view)) {
      properties.setString(getPrefix() + legacyViewKey, ctx.encodeReference(view));
    }
    // Save the simulator models
    List<SimulatorModel> simulatorModels = previewLayerManager.getModels();
    List<String> mediatorRefs = new ArrayList<String>();
    for (SimulatorModel mediator : simulatorModels) {
      if (ctx.canEncodeReference(mediator)) {
        mediatorRefs.add(ctx.encodeReference(mediator));
      }
    }
    String[] refs = mediatorRefs.toArray(new String[mediatorRefs.size()]);
    properties.putStringArray(getPrefix() + legacySimulatorModelsKey, refs);
    // Save the map
    Set<Map.Entry<SimulatorModel, List<ILcdLayer>>> entries = previewLayerManager.getLayersByModel().entrySet();

    int counter = 0;
    for (Map.Entry<SimulatorModel, List<ILcdLayer>> entry : entries) {
      SimulatorModel mediator = entry.getKey();
      if (ctx.canEncodeReference(mediator)) {
        List<ILcdLayer> layerList = entry.getValue();
        if (!layerList.isEmpty()) {
          List<String> layerRefs = new ArrayList<String>();
          for (ILcdLayer layer : layerList) {
            if (ctx.canEncodeReference(layer)) {
              layerRefs.add(ctx.encodeReference(layer));
            }
          }
          if (!layerRefs.isEmpty()) {
            properties.putString(getPrefix() + legacyModelKeyPrefix + counter, ctx.encodeReference(mediator));
            refs = layerRefs.toArray(new String[layerRefs.size()]);
            properties.putStringArray(getPrefix() + legacyTrackLayersKeyPrefix + counter, refs);
            counter++;
          }
        }
      }
    }
    properties.putInt(getPrefix() + legacyTrackLayersSizeKey, counter);
  }

  private void saveSimulatorModels(ALcyWorkspaceCodec ctx, ALcyProperties properties) throws IOException {
    List<String> modelRefs = new ArrayList<String>();
    // Walks the add-on's models by index; models the codec cannot reference are left out of the
    // stored array.
    for (int i = 0; i < addOn.getSimulatorModelCount(); ++i) {
      SimulatorModel smil = addOn.getSimulatorModel(i);
      if (ctx.canEncodeReference(smil)) {
        modelRefs.add(ctx.encodeReference(smil));
      }
    }
    String[] refs = modelRefs.toArray(new String[modelRefs.size()]);
    properties.putStringArray(getPrefix() + simulatorModelsKey, refs);
  }

  @Override
  protected ILcyApplicationPaneOwner createPaneParams() {
    return addOn.getApplicationPane().copy();
  }

  @Override
  protected void restorePaneDetails(ALcyProperties properties, ALcyWorkspaceCodec ctx, ApplicationPane applicationPane, ILcyApplicationPaneOwner paneParams) throws IOException, WorkspaceException {
    // Models are added to the add-on before anything else so the later steps see them loaded. Time
    // settings go last, after the customizer, since TimeStateRestorer may fall back to the
    // add-on's model begin and end dates.
    restoreSimulatorModels(properties, ctx);

    // If the new way of registration is present, use that one.
    // Otherwise try the legacy one.
    if (properties.containsKey(getPrefix() + mapComponentKey)) {
      restoreMapComponent(properties, ctx);
    } else {
      restoreMediators(properties, ctx);
      restoreLegacyMediator(properties, ctx);
    }

    showCustomizer(applicationPane);

    restoreTimeSettings(properties);
  }

  /**
   * Each decoded reference is cast to SimulatorPreviewer, wrapped in a new PreviewAddOnBinding and
   * registered under that binding's map component. Null decodes are skipped; a reference of
   * another type throws ClassCastException.
   */
  private void restoreMediators(ALcyProperties properties, ALcyWorkspaceCodec ctx) throws IOException {
    String[] mediatorRefs = properties.getStringArray(getPrefix() + mediatorsKey, new String[0]);
    for (String mediatorRef : mediatorRefs) {
      SimulatorPreviewer mediator = (SimulatorPreviewer) ctx.decodeReference(mediatorRef);
      if (mediator != null) {
        PreviewAddOnBinding binding = new PreviewAddOnBinding(mediator, getLucyEnv(), addOn);
        previewManager.putPreviewer(binding, binding.getMapComponent());
      }
    }
  }

  /**
   * Reads back the block saveLegacyMediator writes. Each decoded result replaces the previous
   * legacy state in previewLayerManager, even when the list or map is empty.
   */
  private void restoreLegacyMediator(ALcyProperties properties, ALcyWorkspaceCodec ctx) throws IOException {
    // Restore the view
    String viewRef = properties.getString(getPrefix() + legacyViewKey, null);
    if (viewRef != null) {
      GxyView gxyView = (GxyView) ctx.decodeReference(viewRef);
      previewLayerManager.setMapComponent(gxyView);
    }
    // Restore the simulator models
    String[] mediatorRefs = properties.getStringArray(getPrefix() + legacySimulatorModelsKey, new String[0]);
    List<SimulatorModel> mediators = new ArrayList<SimulatorModel>();
    for (String mediatorRef : mediatorRefs) {
      SimulatorModel mediator = (SimulatorModel) ctx.decodeReference(mediatorRef);
      if (mediator != null) {
        mediators.add(mediator);
      }
    }
    previewLayerManager.setModels(mediators);
    // Restore the map
    int layerListSize = properties.getInt(getPrefix() + legacyTrackLayersSizeKey, -1);
    Map<SimulatorModel, List<ILcdLayer>> map = new HashMap<SimulatorModel, List<ILcdLayer>>();
    for (int i = 0; i < layerListSize; i++) {
      String mediatorRef = properties.getString(getPrefix() + legacyModelKeyPrefix + i, null);
      if (mediatorRef != null) {
        SimulatorModel mediator = (SimulatorModel) ctx.decodeReference(mediatorRef);
        if (mediator != null) {
          String[] layerRefs = properties.getStringArray(getPrefix() + legacyTrackLayersKeyPrefix + i, new String[0]);
          List<ILcdLayer> layers = new ArrayList<ILcdLayer>();
          for (String layerRef : layerRefs) {
            ILcdLayer layer = (ILcdLayer) ctx.decodeReference(layerRef);
            if (layer != null) {
              layers.add(layer);
            }
          }
          if (!layers.isEmpty()) {
            map.put(mediator, layers);
          }
        }
      }
    }
    previewLayerManager.setLayersByModel(map);
  }

  /**
   * Since invokeAndWait blocks until the customizer is installed, the time restoration that
   * follows always runs after it.
   */
  private void showCustomizer(ApplicationPane applicationPane) {
    // Install the customizer on the event dispatch thread.
    TLcdAWTUtil.invokeAndWait(new CustomizerInstaller(this, applicationPane));
  }

  /**
   * Each missing key defaults to the add-on's current value, so absent dates leave that date
   * unchanged. TimeStateRestorer applies the three dates and reads the remaining settings itself.
   */
  private void restoreTimeSettings(ALcyProperties properties) {
    long date = properties.getLong(getPrefix() + dateKey, addOn.getDate().getTime());
    long filterBeginDate = properties.getLong(getPrefix() + filterBeginDateKey, addOn.getRangeBeginDate().getTime());
    long filterEndDate = properties.getLong(getPrefix() + filterEndDateKey, addOn.getRangeEndDate().getTime());
    TLcdAWTUtil.invokeAndWait(new TimeStateRestorer(this, filterBeginDate, filterEndDate, date, properties));
  }

  private void restoreSimulatorModels(ALcyProperties properties, ALcyWorkspaceCodec ctx) throws IOException {
    // Decoded references that are not SimulatorModel instances, including null, are skipped. Each
    // accepted model is added on its own invokeAndWait call.
    String[] kmlRefs = properties.getStringArray(getPrefix() + simulatorModelsKey, new String[0]);
    for (String kmlRef : kmlRefs) {
      Object model = ctx.decodeReference(kmlRef);
      if (model instanceof SimulatorModel) {
        //add model on the event dispatch thread
        TLcdAWTUtil.invokeAndWait(new SimulatorModelSelector(this, model));
      }
    }
  }

  /**
   * Returns without changes when the map component does not decode or no previewer can be created
   * for it.
   */
  private void restoreMapComponent(ALcyProperties properties, ALcyWorkspaceCodec ctx) throws IOException {
    // Restore the map component
    ILcyMapComponent mapComponent = (ILcyMapComponent) ctx.decodeReference(properties.getString(getPrefix() + mapComponentKey, null));
    // Create a new mediator binding for the map component
    if (mapComponent == null) {
      // cannot restore this map component, skip the state for it
      return;
    }
    PreviewAddOnBinding previewer = previewManager.createPreviewer(mapComponent);
    if (previewer == null) {
      // cannot register preview add-on on this map component, skip the state
      return;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Find all loaded simulator models that correspond and put them in the newly registered mediator
    ////////////////////////////////////////////////////////////////////////////////////////////
    List<String> orphanedModels = new ArrayList<String>();
    // Starts with every saved model reference. Each model named in the mediator map is removed,
    // leaving the models not tied to the previewer. For example, models [a, b, c] with map [a, m1]
    // leave [b, c].
    orphanedModels.addAll(Arrays.asList(properties.getStringArray(getPrefix() + simulatorModelsKey, new String[0])));

    String[] mediatorMapRefs = properties.getStringArray(getPrefix() + mediatorMapKey, new String[0]);
    // The array is read as pairs of model reference and layer-model reference. A pair whose model
    // or layer model fails to decode ends the loop. Its model reference is already removed from
    // the orphans, while the models of later pairs stay orphaned and unregistered.
    for (int i = 0; i < mediatorMapRefs.length; i += 2) {
      String modelRef = mediatorMapRefs[i];
      orphanedModels.remove(modelRef);
      String modelLayerRef = mediatorMapRefs[i + 1];

      SimulatorModel model = (SimulatorModel) ctx.decodeReference(modelRef);
      if (model == null) {
        // model is not available
        break;
      }

      ILcdModel modelLayer = (ILcdModel) ctx.decodeReference(modelLayerRef);
      if (modelLayer == null) {
        // model is not available
        break;
      }

      // Find the layer in the map
      ILcdLayer layer = findLayer(modelLayer, mapComponent);

      // Find the track layers in the map
      List<ILcdLayer> trackLayers = new ArrayList<ILcdLayer>();
      // Track models without a layer in the main view are skipped, so trackLayers may be empty.
      for (ILcdModel trackLayer : model.getTrackModels()) {
        ILcdLayer targetLayer = findLayer(trackLayer, mapComponent);
        if (targetLayer != null) {
          trackLayers.add(targetLayer);
        }
      }
      // Register the mapping
      previewer.putLayersForModel(layer, model, trackLayers);
    }

    // The previewer is registered only after all of its model-to-layer mappings have been put.
    previewManager.putPreviewer(previewer, mapComponent);

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Set the track layers and models that were not managed by the mediator
    ////////////////////////////////////////////////////////////////////////////////////////////
    GxyView gxyView = mapComponent.getMainGXYView();
    List<SimulatorModel> orphanedVector = new ArrayList<SimulatorModel>();
    Map<SimulatorModel, List<ILcdLayer>> layersByModel = new HashMap<SimulatorModel, List<ILcdLayer>>();
    for (String orphanedModelRef : orphanedModels) {
      SimulatorModel model = (SimulatorModel) ctx.decodeReference(orphanedModelRef);
      if (model != null) {
        orphanedVector.add(model);
        GxyView view = mapComponent.getMainGXYView();
        List<ILcdLayer> layers = new ArrayList<ILcdLayer>();
        for (ILcdModel trackLayer : model.getTrackModels()) {
          try {
            layers.add(view.findLayer(trackLayer));
          } catch (NoSuchElementException e) {
            // the layer was not found, skip it
          }
        }
        if (!layers.isEmpty()) {
          layersByModel.put(model, layers);
        }
      }
    }

    // These three setters replace whatever legacy state previewLayerManager held before.
    previewLayerManager.setMapComponent(gxyView);
    previewLayerManager.setModels(orphanedVector);
    previewLayerManager.setLayersByModel(layersByModel);
  }

  /**
   * Searches getMainView, not the main GXY view, and turns the NoSuchElementException from a
   * failed lookup into a null return.
   */
  private ILcdLayer findLayer(ILcdModel modelLayer, ILcyMapComponent mapComponent) {
    ILcdLayer layer = null;
    try {
      layer = mapComponent.getMainView().findLayer(modelLayer);
    } catch (NoSuchElementException e) {
      // layer not found, fine
    }
    return layer;
  }
}
