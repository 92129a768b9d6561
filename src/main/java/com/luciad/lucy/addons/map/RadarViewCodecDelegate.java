/*
 * Saves and restores the per-map radar view state in a workspace: the object the radar tracker is
 * centered on, and the radar layer's model of object/layer pairs. Everything is written as one
 * string-properties block, keyed per map index. The constructor registers workspace listeners so
 * that the add-on is disabled while decoding runs and re-synced when decoding ends. decode records
 * each map it installs in restoredMapComponents. syncRadarView then installs the maps that were
 * not restored, updates all maps, empties that list and re-enables the add-on.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ComponentTreeUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;

import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.TLcdAssoc;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

class RadarViewCodecDelegate extends ALcyWorkspaceCodecDelegate {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(RadarViewCodecDelegate.class.getName());
  private final String uid;
  private final String prefix;
  private final ILcyLucyEnv fLucyEnv;
  private final TLcyMapRadarViewAddOn radarViewAddOn;
  /**
   * Shared between decode, which fills it, and syncRadarView, which reads and clears it at the end
   * of each decoding run; it lets maps already installed from the workspace be skipped.
   */
  private final List<ILcyMapComponent> restoredMapComponents = new LinkedList<>();

  public RadarViewCodecDelegate(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, TLcyMapRadarViewAddOn aAddOn) {
    uid = aUID;
    prefix = aPrefix;
    fLucyEnv = aLucyEnv;
    radarViewAddOn = aAddOn;

    // Both callbacks are wrapped with ComponentTreeUtil.wrapInvokeAndWait. This keeps the add-on
    // disabled for the whole decode and makes sure the sync runs only after all delegates have
    // finished.
    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(ILcyWorkspaceManagerListener.onDecodingStarted(ComponentTreeUtil.wrapInvokeAndWait(this::disableRadarView)));
    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(ILcyWorkspaceManagerListener.onDecodingEnded(ComponentTreeUtil.wrapInvokeAndWait(this::syncRadarView)));
  }

  private void disableRadarView() {
    radarViewAddOn.setEnabled(false);
  }

  /**
   * Maps created or loaded outside this delegate during decoding never went through installMap
   * here, so they are installed now. Clearing the list afterwards keeps it from carrying over into
   * the next workspace load.
   */
  private void syncRadarView() {
   //first add all new maps that have not been restored during decoding
    for (int i = 0; i < fLucyEnv.getMapManager().getMapComponentCount(); i++) {
      ILcyMapComponent map_component = fLucyEnv.getMapManager().getMapComponent(i);
      if (!restoredMapComponents.contains(map_component)) {
        radarViewAddOn.installMap(map_component);
      }
    }

    //Then update all maps
    radarViewAddOn.updateAllMaps();

    restoredMapComponents.clear();
    radarViewAddOn.setEnabled(true);
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aWSCodec,
                     OutputStream aOut)
      throws IOException {
    ILcyMapManager map_manager = fLucyEnv.getMapManager();
    TLcyStringProperties configuration = new TLcyStringProperties();

    for (int i = 0; i < map_manager.getMapComponentCount(); i++) {
      ILcyMapComponent map_component = map_manager.getMapComponent(i);
      // Each map gets its own key prefix from its position: with this.prefix "P" and index 2, the
      // keys are "P" + "map2.map", "P" + "map2.centeredObject" and so on. This local shadows the
      // field of the same name.
      String prefix = this.prefix + "map" + i;
      configuration.putString(prefix + ".map", aWSCodec.encodeReference(map_component));

      encodeCenteredObject(aWSCodec, map_component, configuration, prefix);
      encodeScreenKiloObjects(aWSCodec, map_component, configuration, prefix);
    }

    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }

  private void encodeScreenKiloObjects(ALcyWorkspaceCodec aWSCodec, ILcyMapComponent aMapComponent, TLcyStringProperties aConfiguration, String aPrefix) throws IOException {
    // Each model element is a TLcdAssoc from an object to the layer it came from. A pair is
    // written only when both its object and its layer references can be encoded, so the two arrays
    // stay parallel and of equal length.
    RadarViewState screen_kilo_layer = radarViewAddOn.getRadarLayer(aMapComponent);

    //Elements in this layer are stored as an Assoc so both the object and the layer it originates from are stored.
    List<String> objects = new LinkedList<>();
    List<String> layers = new LinkedList<>();
    Enumeration model_elements = screen_kilo_layer.getModel().elements();
    while (model_elements.hasMoreElements()) {
      TLcdAssoc assoc = (TLcdAssoc) model_elements.nextElement();
      Object object = assoc.getKey();
      ILcdGXYLayer layer = (ILcdGXYLayer)assoc.getValue();
      if (aWSCodec.canEncodeReference(object, layer.getModel()) && aWSCodec.canEncodeReference(layer)) {
        objects.add(aWSCodec.encodeReference(object, layer.getModel()));
        layers.add(aWSCodec.encodeReference(layer));
      }
    }

    aConfiguration.putStringArray(aPrefix + ".screenKiloObjects", objects.toArray(new String[objects.size()]));
    aConfiguration.putStringArray(aPrefix + ".screenKiloLayers", layers.toArray(new String[layers.size()]));
  }

  private void encodeCenteredObject(ALcyWorkspaceCodec aWSCodec, ILcyMapComponent aMapComponent, TLcyStringProperties aConfiguration, String aPrefix) throws IOException {
    MapObjectTracker tracker = radarViewAddOn.getRadarTracker(aMapComponent);
    // Nothing is written when the tracker is idle or has no layer; decodeCenteredObject then finds
    // no keys and starts no tracking.
    if (tracker.isTracking()) {
      ILcdShape centered_object = tracker.getShape();
      ILcdLayer object_layer = tracker.getLayer();
      if (object_layer != null && aWSCodec.canEncodeReference(centered_object, object_layer.getModel()) && aWSCodec.canEncodeReference(object_layer)) {
        aConfiguration.putString(aPrefix + ".centeredObject", aWSCodec.encodeReference(centered_object, object_layer.getModel()));
        aConfiguration.putString(aPrefix + ".objectLayer", aWSCodec.encodeReference(object_layer));
        aConfiguration.putBoolean(aPrefix + ".trackOrientation", tracker.isWithRotation());
      }
    }

  }

  @Override
  public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn)
      throws IOException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);

    int i = 0;
    String prefix;
    // The post-increment steps i before the body runs, so the loop visits map0, map1, … and stops
    // at the first index without a ".map" key. A map whose reference decodes to null is skipped,
    // but the loop still goes on to the next index.
    while (configuration.getString((prefix = this.prefix + "map" + i++) + ".map", null) != null) {
      final ILcyMapComponent mapComponent = (ILcyMapComponent) aWSCodec.decodeReference(configuration.getString(prefix + ".map", null));
      if (mapComponent != null) {
        // The map is installed on the AWT event thread and waited for, so the tracker and radar
        // layer exist before the two decode helpers look them up.
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            radarViewAddOn.installMap(mapComponent);
            restoredMapComponents.add(mapComponent);
          }
        });
        decodeCenteredObject(aWSCodec, configuration, prefix, mapComponent);

        decodeScreenKiloObjects(aWSCodec, mapComponent, configuration, prefix);
      }
    }
  }

  private void decodeCenteredObject(ALcyWorkspaceCodec aWSCodec, final ALcyProperties aConfiguration, final String aPrefix, final ILcyMapComponent aMapComponent) throws IOException {
    final ILcdShape centeredObject = (ILcdShape) aWSCodec.decodeReference(aConfiguration.getString(aPrefix + ".centeredObject", null));
    final ILcdLayer objectLayer = (ILcdLayer) aWSCodec.decodeReference(aConfiguration.getString(aPrefix + ".objectLayer", null));
    // trackOrientation falls back to true when the key is missing. Tracking starts only when both
    // the object and its layer decode to non-null values.
    final boolean trackOrientation = aConfiguration.getBoolean(aPrefix + ".trackOrientation", true);
    if (centeredObject != null && objectLayer != null) {
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          MapObjectTracker tracker = radarViewAddOn.getRadarTracker(aMapComponent);
          tracker.startTracking(centeredObject, objectLayer, trackOrientation);
        }
      });
    } else if (sLogger.isDebugEnabled()) {
      sLogger.debug("One element or another was null");
    }
  }

  private void decodeScreenKiloObjects(ALcyWorkspaceCodec aWSCodec, final ILcyMapComponent aMapComponent, ALcyProperties aConfiguration, String aPrefix) throws IOException {
    String[] objectRefs = aConfiguration.getStringArray(aPrefix + ".screenKiloObjects", new String[0]);
    String[] layerRefs = aConfiguration.getStringArray(aPrefix + ".screenKiloLayers", new String[0]);

    // The arrays are parallel by index, so unequal lengths mean the pairs cannot be matched up;
    // the whole list is then rejected with a fail log entry.
    if (objectRefs.length == layerRefs.length) {
      final List<TLcdAssoc> decodedAssocs = new ArrayList<>();

      for (int i = 0; i < objectRefs.length; i++) {
        Object decodedObject = aWSCodec.decodeReference(objectRefs[i]);
        ILcdGXYLayer decodedLayer = (ILcdGXYLayer) aWSCodec.decodeReference(layerRefs[i]);

        // A single pair that cannot be resolved is dropped with a warning, and the other pairs are
        // still restored.
        if (decodedObject == null || decodedLayer == null) {
          aWSCodec.getLogListener().warn(this, TLcyLang.getString("Could not restore the model object or layer for the compass grid"));
        } else {
          decodedAssocs.add(new TLcdAssoc(decodedObject, decodedLayer));
        }
      }

      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          RadarViewState screenKiloLayer = radarViewAddOn.getRadarLayer(aMapComponent);
          for (TLcdAssoc assoc : decodedAssocs) {
            // FIRE_LATER collects the change events, and fireCollectedModelChanges below sends
            // them out once for the whole batch instead of once per element.
            screenKiloLayer.getModel().addElement(assoc, ILcdFireEventMode.FIRE_LATER);
          }
          screenKiloLayer.getModel().fireCollectedModelChanges();
        }
      });
    } else {
      aWSCodec.getLogListener().fail(this, "Could not restore screen kilos for map component [" + aMapComponent.getMapName() + "]");
    }
  }
}
