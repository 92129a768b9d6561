/*
 * Saves a previewer's links between simulator models, static data layers and track layers as
 * workspace properties, and rebuilds a previewer from them on load. Encoding writes one numbered
 * entry per model whose model and static layer can both be written as references, then the entry
 * count and the map component reference. Decoding resolves the map component and a track-layer
 * provider for it and constructs a new previewer. It then rebuilds the maps from the numbered
 * entries and hands them to restoreState. Entries that can't be referenced or resolved are
 * skipped, and the rest of the previewer is still restored.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.internal.lucy.addons.timerange.ViewLister;
import com.luciad.internal.lucy.addons.timerange.ViewListerProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ReadableProperties;
import com.luciad.lucy.util.properties.WritableProperties;
import com.luciad.lucy.util.properties.codec.PropertiesStreamCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.simulation.SimulatorModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SimulatorPreviewCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Each key is written after the prefix, and the per-model keys also get '.' and the entry index;
   * e.g. with prefix "p." the first model goes under "p.simulatorModel.0".
   */
  private static final String MAP_COMPONENT_KEY = "mapComponent";
  private static final String SIMULATOR_MODEL_COUNT_KEY = "simulatorModelCount";
  private static final String STATIC_LAYER_KEY = "staticLayer";
  private static final String SIMULATOR_MODEL_KEY = "simulatorModel";
  private static final String TRACK_LAYERS_KEY = "trackLayers";

  private final String uid;
  private final PreviewRegistry previewFilter;
  private final TLcyPreviewAddOn addOn;
  private final ILcyLucyEnv workspace;
  private final String prefix;

  SimulatorPreviewCodec(String aUid, PreviewRegistry aFilter, TLcyPreviewAddOn aAddOn, ILcyLucyEnv aWorkspace, String aPrefix) {
    uid = aUid;
    previewFilter = aFilter;
    addOn = aAddOn;
    workspace = aWorkspace;
    prefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec instance, Object aObject, Object aContext) {
    return aObject instanceof SimulatorPreviewer;
  }

  /**
   * Model links and the map component reference go into one property set, which is streamed out in
   * a single write.
   */
  @Override
  public void encodeObject(ALcyWorkspaceCodec instance, Object aObject, Object aContext, OutputStream aOutputStream) throws IOException, WorkspaceException {
    SimulatorPreviewer previewer = (SimulatorPreviewer) aObject;
    WritableProperties props = new WritableProperties();
    encodeLinks(instance, previewer, props);
    encodeMapComponent(instance, previewer, props);
    new PropertiesStreamCodec().write(props, aOutputStream);
  }

  private void encodeLinks(ALcyWorkspaceCodec aInstance, SimulatorPreviewer aPreviewer, WritableProperties aProps) throws IOException {
    Map<ILcdLayer, SimulatorModel> layers = aPreviewer.getLayersByModelForEncoding();
    Map<SimulatorModel, List<ILcdLayer>> trackLayersByModel = aPreviewer.getTrackLayersForCodec();

    // count only advances for entries actually written, so indices stay dense from 0 to count-1
    // for the decoder's loop. E.g. if the second of three models lacks a referenceable static
    // layer, entries 0 and 1 are written and count is 2.
    int count = 0;
    for (SimulatorModel model : trackLayersByModel.keySet()) {
      List<ILcdLayer> trackLayers = trackLayersByModel.get(model);
      // The static layer is found by scanning for the entry holding this same model instance;
      // models without one are skipped.
      ILcdLayer staticLayer = findStaticLayer(model, layers);
      if (model == null || trackLayers == null || staticLayer == null) {
        continue;
      }

      String modelRef = null;
      List<String> trackLayerRefs = new ArrayList<String>();

      String staticLayerRef = null;

      if (aInstance.canEncodeReference(model)) {
        modelRef = aInstance.encodeReference(model);
      }
      // Track layers that can't be referenced are left out without dropping the entry.
      for (ILcdLayer trackLayer : trackLayers) {
        if (aInstance.canEncodeReference(trackLayer)) {
          trackLayerRefs.add(aInstance.encodeReference(trackLayer));
        }
      }
      if (aInstance.canEncodeReference(staticLayer)) {
        staticLayerRef = aInstance.encodeReference(staticLayer);
      }
      if (modelRef != null && staticLayerRef != null) {
        aProps.setString(prefix + SIMULATOR_MODEL_KEY + '.' + count, modelRef);
        aProps.setString(prefix + STATIC_LAYER_KEY + '.' + count, staticLayerRef);
        // The key is omitted for a model holding the NO_TRACK_LAYERS marker, so the decoder
        // restores that marker from the missing key.
        if (!aPreviewer.hasNoTrackLayers(model)) {
          aProps.setStrings(prefix + TRACK_LAYERS_KEY + '.' + count, trackLayerRefs.toArray(new String[trackLayerRefs.size()]));
        }
        count++;
      }
    }

    aProps.setInt(prefix + SIMULATOR_MODEL_COUNT_KEY, count);
  }

  private ILcdLayer findStaticLayer(SimulatorModel model, Map<ILcdLayer, SimulatorModel> aLayers) {
    for (Map.Entry<ILcdLayer, SimulatorModel> entry : aLayers.entrySet()) {
      if (entry.getValue() == model) {
        return entry.getKey();
      }
    }
    return null;
  }

  private void encodeMapComponent(ALcyWorkspaceCodec aInstance, SimulatorPreviewer aPreviewer, WritableProperties aProps) throws IOException {
    ILcyGenericMapComponent mapComponent = aPreviewer.getMapComponent();
    // Without a referenceable map component no key is written, and createObject then returns null.
    if (aInstance.canEncodeReference(mapComponent)) {
      String mapComponentRef = aInstance.encodeReference(mapComponent);
      aProps.setString(prefix + MAP_COMPONENT_KEY, mapComponentRef);
    }
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aInstance, Object aContext, InputStream aObject) throws IOException, WorkspaceException {
    ReadableProperties props = new PropertiesStreamCodec().read(aObject);

    // Null results when the map component is absent or unresolvable, or when no registered
    // provider supports it.
    ILcyGenericMapComponent<? extends ILcdView, ?> mapComponent = readMapComponent(aInstance, props);
    if (mapComponent == null) {
      return null;
    }

    ViewLister trackLayerProvider = findTrackLayerProvider(mapComponent);
    if (trackLayerProvider == null) {
      return null;
    }

    // The constructor registers the filter, view and map-manager listeners, so the previewer is
    // live before its links are restored.
    SimulatorPreviewer previewer = new SimulatorPreviewer(workspace, addOn, previewFilter, mapComponent, trackLayerProvider);
    decodeLinks(aInstance, props, previewer);
    return previewer;
  }

  private void decodeLinks(ALcyWorkspaceCodec aInstance, ReadableProperties aProps, SimulatorPreviewer aPreviewer) throws IOException {
    // A missing count reads as 0, leaving the previewer with empty maps.
    int modelCount = aProps.getInt(prefix + SIMULATOR_MODEL_COUNT_KEY, 0);

    Map<ILcdLayer, SimulatorModel> layers = new HashMap<ILcdLayer, SimulatorModel>();
    Map<SimulatorModel, List<ILcdLayer>> trackLayersByModel = new HashMap<SimulatorModel, List<ILcdLayer>>();
    for (int i = 0; i < modelCount; i++) {
      String modelRef = aProps.getString(prefix + SIMULATOR_MODEL_KEY + '.' + i, null);
      String staticLayerRef = aProps.getString(prefix + STATIC_LAYER_KEY + '.' + i, null);
      String[] trackLayerRefs = aProps.getStrings(prefix + TRACK_LAYERS_KEY + '.' + i, null);
      // Entries missing either reference, or whose references don't resolve, are dropped.
      if (modelRef == null || staticLayerRef == null) {
        continue;
      }
      SimulatorModel model = (SimulatorModel) aInstance.decodeReference(modelRef);
      ILcdLayer staticLayer = (ILcdLayer) aInstance.decodeReference(staticLayerRef);
      if (model == null || staticLayer == null) {
        continue;
      }
      List<ILcdLayer> trackLayers = new ArrayList<ILcdLayer>();

      if (trackLayerRefs != null) {
        for (String trackLayerRef : trackLayerRefs) {
          ILcdLayer trackLayer = (ILcdLayer) aInstance.decodeReference(trackLayerRef);
          if (trackLayer != null) {
            trackLayers.add(trackLayer);
          }
        }
        // If any track-layer reference failed to resolve, the whole entry is dropped rather than
        // restoring a partial list; e.g. 3 references yielding 2 layers skips this model.
        if (trackLayers.size() != trackLayerRefs.length) {
          continue;
        }
      }
      else {
        // The shared constant itself is needed, not a new empty list, because hasNoTrackLayers
        // compares by identity.
        trackLayers = SimulatorPreviewer.NO_TRACK_LAYERS;
      }

      layers.put(staticLayer, model);
      trackLayersByModel.put(model, trackLayers);
    }

    aPreviewer.restoreState(layers, trackLayersByModel);
  }

  private ILcyGenericMapComponent<? extends ILcdView, ?> readMapComponent(ALcyWorkspaceCodec aInstance, ReadableProperties aProps) throws IOException {
    ILcyGenericMapComponent result = null;
    String mapComponentRef = aProps.getString(prefix + MAP_COMPONENT_KEY, null);
    if (mapComponentRef != null) {
      result = (ILcyGenericMapComponent) aInstance.decodeReference(mapComponentRef);
    }
    return result;
  }

  private ViewLister findTrackLayerProvider(ILcyGenericMapComponent<? extends ILcdView, ?> aMapComponent) {
    // Same lookup as PreviewManager: the first registered provider that supports the map
    // component.
    ViewListerProvider provider = PreviewManager.findProvider(aMapComponent, workspace);
    return provider != null ? provider.getViewLister() : null;
  }
}
