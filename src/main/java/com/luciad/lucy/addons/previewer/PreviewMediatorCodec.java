/*
 * Saves a TrackPreviewMediator into a workspace as string properties and rebuilds it from them.
 * encodeObject writes a reference to the mediator's map component, plus one indexed group of keys
 * per simulator model that can be written. Each group holds the model, its static layer and its
 * track layers. createObject reads the map component first and gets a layer factory from the
 * PreviewHelper registered for it. It then builds the mediator and restores the model pairings
 * through restoreState. Both directions build keys from the same constants and prefix, so those
 * must stay in step.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.internal.lucy.addons.previewer.PreviewHelper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Codec for instances of type TrackPreviewMediator.
 */
final class PreviewMediatorCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Per-model keys get "." plus an index, so model 0 is stored under prefix + "simulatorModel.0",
   * next to "staticLayer.0" and "trackLayers.0".
   */
  private static final String MAP_COMPONENT_KEY = "mapComponent";
  private static final String SIMULATOR_MODEL_COUNT_KEY = "simulatorModelCount";
  private static final String STATIC_LAYER_KEY = "staticLayer";
  private static final String SIMULATOR_MODEL_KEY = "simulatorModel";
  private static final String TRACK_LAYERS_KEY = "trackLayers";
  private final String uid;
  private final PreviewSimulatorManager simulatorModelManager;
  private final TLcyPreviewAddOn fPreviewAddOn;
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Prepended to every key written and read, so a workspace can only be decoded by a codec built
   * with the same prefix.
   */
  private final String prefix;

  /**
   *
   * @param aUID the uid associated with this codec
   * @param aSimulatorModelManager the PreviewSimulatorManager used by the TrackPreviewMediator.
   */
  PreviewMediatorCodec(String aUID, PreviewSimulatorManager aSimulatorModelManager, TLcyPreviewAddOn aPreviewAddOn,
                       ILcyLucyEnv aLucyEnv, String aPrefix) {
    uid = aUID;
    simulatorModelManager = aSimulatorModelManager;
    fPreviewAddOn = aPreviewAddOn;
    fLucyEnv = aLucyEnv;
    prefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof TrackPreviewMediator;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    TrackPreviewMediator mediatorSupport = ((TrackPreviewMediator) aObject);
    TLcyStringProperties properties = new TLcyStringProperties();

    encodeSimulatorModels(aWSCodec, mediatorSupport, properties);
    encodeMapComponent(aWSCodec, mediatorSupport, properties);

    // All properties are written to the stream in one call, after both encode steps have filled
    // them.
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  private void encodeSimulatorModels(ALcyWorkspaceCodec aWSCodec, TrackPreviewMediator aMediator, TLcyStringProperties aProperties) throws IOException {
    Map<ILcdLayer, ILcdSimulatorModel> staticLayerToSimulatorModelMap = aMediator.getStaticLayerMap();
    Map<ILcdSimulatorModel, List<ILcdLayer>> simulatorModelToTrackLayers = aMediator.getTrackLayerMap();

    // Counts only the groups actually written, so stored indices run without gaps from 0 to
    // count-1. If the second of three models has no reference, the written indices are 0 and 1 and
    // the count is 2.
    int simulatorModelCounter = 0;
    for (ILcdSimulatorModel simulatorModel : simulatorModelToTrackLayers.keySet()) {
      List<ILcdLayer> trackLayers = simulatorModelToTrackLayers.get(simulatorModel);
      // The static layer is found by searching the map's values for this model.
      ILcdLayer staticLayer = findStaticLayer(simulatorModel, staticLayerToSimulatorModelMap);
      // A model with no track layer list or no static layer is skipped and takes no index.
      if (simulatorModel == null || trackLayers == null || staticLayer == null) {
        continue;
      }

      String simulatorModelRef = null;
      List<String> trackLayersRef = new ArrayList<String>();
      String staticLayerRef = null;

      if (aWSCodec.canEncodeReference(simulatorModel)) {
        simulatorModelRef = aWSCodec.encodeReference(simulatorModel);
      }

      // Track layers that cannot be referenced are dropped here. The stored array then lists only
      // the layers that were written.
      for (ILcdLayer trackLayer : trackLayers) {
        if (aWSCodec.canEncodeReference(trackLayer)) {
          trackLayersRef.add(aWSCodec.encodeReference(trackLayer));
        }
      }

      if (aWSCodec.canEncodeReference(staticLayer)) {
        staticLayerRef = aWSCodec.encodeReference(staticLayer);
      }

      // A group is written only when both the model and its static layer have references. The
      // track layer array may be empty.
      if (simulatorModelRef != null && staticLayerRef != null) {
        aProperties.putString(prefix + SIMULATOR_MODEL_KEY + "." + simulatorModelCounter, simulatorModelRef);
        aProperties.putString(prefix + STATIC_LAYER_KEY + "." + simulatorModelCounter, staticLayerRef);
        // For a rejected model the track layer key is left out. On decoding, that missing array is
        // the signal to use emptyTrackLayers.
        if (!aMediator.isRejected(simulatorModel)) {
          aProperties.putStringArray(prefix + TRACK_LAYERS_KEY + "." + simulatorModelCounter, trackLayersRef.toArray(new String[trackLayersRef.size()]));
        }
        simulatorModelCounter++;
      }
    }

    // Written even when zero, so decoding always finds a count.
    aProperties.putInt(prefix + SIMULATOR_MODEL_COUNT_KEY, simulatorModelCounter);
  }

  /**
   * Compares by identity and returns the first matching key in the map's iteration order, or null
   * when no static layer maps to the model.
   */
  private ILcdLayer findStaticLayer(ILcdSimulatorModel aSimulatorModel, Map<ILcdLayer, ILcdSimulatorModel> aMap) {
    for (Map.Entry<ILcdLayer, ILcdSimulatorModel> entry : aMap.entrySet()) {
      if (entry.getValue() == aSimulatorModel) {
        return entry.getKey();
      }
    }

    return null;
  }

  private void encodeMapComponent(ALcyWorkspaceCodec aWSCodec, TrackPreviewMediator aMediator, TLcyStringProperties aProperties) throws IOException {
    ILcyGenericMapComponent<? extends ILcdTreeLayered, ?> mapComponent = aMediator.getMapComponent();
    // If the map component cannot be referenced, the key is absent and createObject will return
    // null for this workspace.
    if (aWSCodec.canEncodeReference(mapComponent)) {
      String ref = aWSCodec.encodeReference(mapComponent);
      aProperties.putString(prefix + MAP_COMPONENT_KEY, ref);
    }
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);

    ILcyGenericMapComponent<? extends ILcdTreeLayered, ?> mapComponent = decodeMapComponent(aWSCodec, properties);
    // A mediator cannot exist without its map component, so decoding gives up and returns null.
    if (mapComponent == null) {
      return null;
    }

    // Null when no PreviewHelper is registered for this map component, and decoding then returns
    // null as well.
    PreviewHelper.LayerFactory layerFactory = createLayerFactory(mapComponent);
    if (layerFactory == null) {
      return null;
    }

    // The mediator must exist before its pairings are decoded, because restoreState is called on
    // it.
    TrackPreviewMediator mediatorSupport = new TrackPreviewMediator(fLucyEnv, fPreviewAddOn, simulatorModelManager, mapComponent, layerFactory);
    decodeSimulatorModels(aWSCodec, properties, mediatorSupport);
    return mediatorSupport;
  }

  private void decodeSimulatorModels(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties, TrackPreviewMediator aMediator) throws IOException {
    // A missing count defaults to 0. restoreState is still called, with empty maps.
    int simulatorModelCount = aProperties.getInt(prefix + SIMULATOR_MODEL_COUNT_KEY, 0);
    Map<ILcdLayer, ILcdSimulatorModel> staticLayerToSimulatorModelMap = new HashMap<ILcdLayer, ILcdSimulatorModel>();
    Map<ILcdSimulatorModel, List<ILcdLayer>> simulatorModelToTrackLayersMap = new HashMap<ILcdSimulatorModel, List<ILcdLayer>>();
    for (int i = 0; i < simulatorModelCount; i++) {
      String simulatorModelRef = aProperties.getString(prefix + SIMULATOR_MODEL_KEY + "." + i, null);
      String staticLayerRef = aProperties.getString(prefix + STATIC_LAYER_KEY + "." + i, null);
      String[] trackLayerRefs = aProperties.getStringArray(prefix + TRACK_LAYERS_KEY + "." + i, null);

      // Both references are required for a group. A group missing either one is skipped, as on
      // encoding.
      if (simulatorModelRef == null || staticLayerRef == null) {
        continue;
      }

      ILcdSimulatorModel simulatorModel = (ILcdSimulatorModel) aWSCodec.decodeReference(simulatorModelRef);
      ILcdLayer staticLayer = (ILcdLayer) aWSCodec.decodeReference(staticLayerRef);

      // Groups whose model or static layer no longer resolves are dropped without error.
      if (simulatorModel != null && staticLayer != null) {
        List<ILcdLayer> trackLayers = new ArrayList<ILcdLayer>();
        if (trackLayerRefs != null) {
          // skip the entry when not all stored track layers can be restored
          for (String trackLayerRef : trackLayerRefs) {
            ILcdLayer trackLayer = (ILcdLayer) aWSCodec.decodeReference(trackLayerRef);
            if (trackLayer != null) {
              trackLayers.add(trackLayer);
            }
          }
          // All or nothing: if three refs are stored and one decodes to null, 2 != 3, so the whole
          // group is skipped and its static layer stays unmapped.
          if (trackLayers.size() != trackLayerRefs.length) {
            continue;
          }
        } else {
          // No stored array means the model was rejected when encoded, so the shared
          // emptyTrackLayers list is used instead of a new one.
          trackLayers = TrackPreviewMediator.emptyTrackLayers;
        }

        // If two groups name the same static layer or model, the later index overwrites the
        // earlier one in these maps.
        staticLayerToSimulatorModelMap.put(staticLayer, simulatorModel);
        simulatorModelToTrackLayersMap.put(simulatorModel, trackLayers);
      }
    }
    aMediator.restoreState(staticLayerToSimulatorModelMap, simulatorModelToTrackLayersMap);
  }

  private ILcyGenericMapComponent<? extends ILcdTreeLayered, ?> decodeMapComponent(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) throws IOException {
    ILcyGenericMapComponent<? extends ILcdTreeLayered, ?> mapComponent = null;
    // Absent when the map component could not be referenced during encoding.
    String mapComponentReference = aProperties.getString(prefix + MAP_COMPONENT_KEY, null);
    if (mapComponentReference != null) {
      mapComponent = (ILcyGenericMapComponent<? extends ILcdTreeLayered, ?>) aWSCodec.decodeReference(mapComponentReference);
    }
    return mapComponent;
  }

  private PreviewHelper.LayerFactory createLayerFactory(ILcyGenericMapComponent<? extends ILcdTreeLayered, ?> aMapComponent) {
    // Looks up the helper registered for this map component in the Lucy environment. A null result
    // ends the decoding in createObject.
    PreviewHelper previewHelper = PreviewMediatorRegistry.findUtil(aMapComponent, fLucyEnv);
    return previewHelper != null ? previewHelper.getLayerFactory() : null;
  }
}
