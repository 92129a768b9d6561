/*
 * Saves and restores per-map radar view settings in a workspace. encode walks every map component
 * and writes, under keys built from keyPrefix and the map's index, a reference to the map, the
 * shape and layer taken from the radar view with an orientation flag, and the compass-grid objects
 * with their layers, then writes the whole property set to the stream in one call. decode reads
 * the same keys back and passes the decoded values to RestoreMapTask, RestoreCenteredObjectTask
 * and RestoreScreenKilosTask, each run on the AWT event thread with invokeAndWait. Maps restored
 * this way are collected in restoredMaps, which refreshRadarMaps reads and then empties.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.dM;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

class RadarViewCodec extends com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(RadarViewCodec.class.getName());

  private final String uniqueId;
  private final String keyPrefix;
  private final com.luciad.lucy.ILcyLucyEnv application;

  final TLcyMapRadarViewAddOn radarAddOn;
  /**
   * Holds the maps that RestoreMapTask already passed to radarAddOn.E during decode, so that
   * refreshRadarMaps does not call E on them a second time.
   */
  final List<com.luciad.lucy.map.ILcyMapComponent> restoredMaps = new LinkedList<com.luciad.lucy.map.ILcyMapComponent>();

  public RadarViewCodec(String uniqueId, String keyPrefix, com.luciad.lucy.ILcyLucyEnv application, TLcyMapRadarViewAddOn radarAddOn) {
    this.uniqueId = uniqueId;
    this.keyPrefix = keyPrefix;
    this.application = application;
    this.radarAddOn = radarAddOn;
    // Two listeners are registered with the workspace manager, one calling disableRadarAddOn and
    // the other refreshRadarMaps; the events that trigger each are chosen by W and X.
    application.getWorkspaceManager().a(com.luciad.lucy.workspace.ILcyWorkspaceManagerListener.W(dM.r(this::disableRadarAddOn)));
    application.getWorkspaceManager().a(com.luciad.lucy.workspace.ILcyWorkspaceManagerListener.X(dM.r(this::refreshRadarMaps)));
  }

  private void disableRadarAddOn() {
    radarAddOn.setEnabled(false);
  }

  private void refreshRadarMaps() {
    com.luciad.lucy.map.ILcyMapComponent map;
    for (int i = 0; i < application.getMapManager().getMapComponentCount(); i++) {
      map = application.getMapManager().getMapComponent(i);
      // Maps that were not restored from the workspace still get E here; for example, with maps A,
      // B and C where only B was decoded, E runs for A and C.
      if (!restoredMaps.contains(map)) {
        radarAddOn.E(map);
      }
    }
    radarAddOn.fzl();
    // After clearing, the list holds no maps until decode runs again, so a later refresh calls E
    // on every map.
    restoredMaps.clear();
    radarAddOn.setEnabled(true);
  }

  @Override
  public String getUID() {
    return uniqueId;
  }

  @Override
  public void encode(com.luciad.lucy.workspace.ALcyWorkspaceCodec codec, OutputStream s) throws IOException {
    com.luciad.lucy.map.o mapManager = application.getMapManager();
    com.luciad.lucy.util.properties.TLcyStringProperties props = new com.luciad.lucy.util.properties.TLcyStringProperties();
    for (int i = 0; i < mapManager.getMapComponentCount(); i++) {
      com.luciad.lucy.map.ILcyMapComponent map = mapManager.getMapComponent(i);
      // Indices run from 0 without gaps, and decode relies on this: with three maps the keys map0,
      // map1 and map2 are written, and decode stops when map3.map is absent.
      String prefixi = keyPrefix + "map" + i;
      props.putString(prefixi + ".map", codec.encodeReference(map));
      encodeCenteredObject(codec, map, props, prefixi);
      encodeScreenKilos(codec, map, props, prefixi);
    }

    // Keys are only collected in props up to this point, so an IOException from an earlier
    // encodeReference call means nothing is written to the stream.
    com.luciad.lucy.util.e.a.f pfc = new com.luciad.lucy.util.e.a.f();
    pfc.a(props, s);
  }

  private void encodeScreenKilos(com.luciad.lucy.workspace.ALcyWorkspaceCodec codec, com.luciad.lucy.map.ILcyMapComponent map, com.luciad.lucy.util.properties.TLcyStringProperties props, String prefix) throws IOException {
    bH compassGrid = radarAddOn.F(map);

    List modelObjects = new LinkedList();
    List modelObjectsOwners = new LinkedList();

    Enumeration compassObjects = compassGrid.getModel().elements();
    while (compassObjects.hasMoreElements()) {
      com.luciad.util.ae compassObjectLayer = (com.luciad.util.ae) compassObjects.nextElement();
      Object compassObject = compassObjectLayer.getKey();
      com.luciad.view.gxy.ILcdGXYLayer owner = (com.luciad.view.gxy.ILcdGXYLayer) compassObjectLayer.getValue();

      // A pair is kept only when both the object (encoded against its layer's model) and its
      // owning layer can be encoded, which keeps the two lists the same length and aligned by
      // index.
      if (codec.canEncodeReference(compassObject, owner.getModel()) && codec.canEncodeReference(owner)) {
        modelObjects.add(codec.encodeReference(compassObject, owner.getModel()));
        modelObjectsOwners.add(codec.encodeReference(owner));
      }
    }
    // The two arrays are parallel: entry i of screenKiloLayers is the layer of entry i of
    // screenKiloObjects. With no encodable pairs, two empty arrays are still written.
    props.putStringArray(prefix + ".screenKiloObjects", (String[]) modelObjects.toArray(new String[modelObjects.size()]));
    props.putStringArray(prefix + ".screenKiloLayers", (String[]) modelObjectsOwners.toArray(new String[modelObjectsOwners.size()]));
  }

  private void encodeCenteredObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec codec, com.luciad.lucy.map.ILcyMapComponent map, com.luciad.lucy.util.properties.TLcyStringProperties props, String prefix) throws IOException {
    dj radarView = radarAddOn.G(map);

    // Nothing is written unless fAD returns true, and the three keys are then written together or
    // not at all.
    if (radarView.fAD()) {
      com.luciad.shape.ILcdShape centeredObject = radarView.getShape();
      com.luciad.view.ILcdLayer objectLayer = radarView.getLayer();

      // objectLayer is checked for null first because its model is needed to encode the shape.
      if (objectLayer != null && codec.canEncodeReference(centeredObject, objectLayer.getModel()) && codec.canEncodeReference(objectLayer)) {
        props.putString(prefix + ".centeredObject", codec.encodeReference(centeredObject, objectLayer.getModel()));
        props.putString(prefix + ".objectLayer", codec.encodeReference(objectLayer));
        props.putBoolean(prefix + ".trackOrientation", radarView.fAE());
      }
    }
  }

  @Override
  public void decode(com.luciad.lucy.workspace.ALcyWorkspaceCodec codec, InputStream s) throws IOException {
    com.luciad.lucy.util.e.a.f pfc = new com.luciad.lucy.util.e.a.f();
    a_2 props = pfc.aI(s);

    int i = 0;
    // The post-increment builds the prefix for index 0 and leaves i at 1, so the prefix built at
    // the end of the first pass is map1.
    String prefix = keyPrefix + "map" + i++;
    // The loop ends at the first index without a .map entry. A map whose reference decodes to null
    // is skipped, but later indices are still read.
    while (props.getString(prefix + ".map", null) != null) {
      com.luciad.lucy.map.ILcyMapComponent map = (com.luciad.lucy.map.ILcyMapComponent) codec.decodeReference(props.getString(prefix + ".map", null));
      if (map != null) {
        // invokeAndWait blocks until RestoreMapTask has run, so E has been called for the map and
        // the map is in restoredMaps before its shape and screen kilos are restored.
        com.luciad.gui.TLcdAWTUtil.invokeAndWait(new RestoreMapTask(this, map));
        decodeCenteredObject(codec, props, prefix, map);
        decodeScreenKilos(codec, map, props, prefix);
      }
      prefix = keyPrefix + "map" + i++;
    }
  }

  private void decodeCenteredObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec codec, ALcyProperties props, String prefix, com.luciad.lucy.map.ILcyMapComponent map) throws IOException {
    com.luciad.shape.ILcdShape shape = (com.luciad.shape.ILcdShape) codec.decodeReference(props.getString(prefix + ".centeredObject", null));
    com.luciad.view.ILcdLayer layer = (com.luciad.view.ILcdLayer) codec.decodeReference(props.getString(prefix + ".objectLayer", null));
    // A missing trackOrientation entry defaults to true.
    boolean rotateWithObject = props.getBoolean(prefix + ".trackOrientation", true);
    // The shape and its layer must both decode to non-null; otherwise nothing is restored and only
    // a debug message is logged.
    if (shape != null && layer != null) {
      com.luciad.gui.TLcdAWTUtil.invokeAndWait(new RestoreCenteredObjectTask(this, map, shape, layer, rotateWithObject));
    } else {
      if (sLogger.isDebugEnabled()) sLogger.debug("One element or another was null");
    }
  }

  private void decodeScreenKilos(com.luciad.lucy.workspace.ALcyWorkspaceCodec codec, com.luciad.lucy.map.ILcyMapComponent map, ALcyProperties props, String prefix) throws IOException {
    // Missing keys default to empty arrays, so a map saved without compass-grid entries restores
    // an empty list instead of failing.
    String[] modelObjects = props.getStringArray(prefix + ".screenKiloObjects", new String[0]);
    String[] modelObjectsOwners = props.getStringArray(prefix + ".screenKiloLayers", new String[0]);
    // When the lengths differ, the pairs cannot be matched by index, so the map's screen kilos are
    // reported as failed and none of them are restored.
    if (modelObjects.length != modelObjectsOwners.length) {
      codec.getLogListener().fail(this, "Could not restore screen kilos for map component [" + map.getMapName() + "]");
      return;
    }

    List restoredElements = new ArrayList();

    for (int i = 0; i < modelObjects.length; i++) {
      Object modelObject = codec.decodeReference(modelObjects[i]);
      com.luciad.view.gxy.ILcdGXYLayer layer = (com.luciad.view.gxy.ILcdGXYLayer) codec.decodeReference(modelObjectsOwners[i]);

      // A pair whose object or layer does not decode is dropped with a warning, and the remaining
      // pairs are still restored.
      if (modelObject != null && layer != null) {
        restoredElements.add(new com.luciad.util.ae(modelObject, layer));
      } else {
        codec.getLogListener().warn(this, com.luciad.lucy.util.language.TLcyLang.getString("Could not restore the model object or layer for the compass grid"));
      }
    }

    // The task runs even when restoredElements is empty; it then adds nothing and only fires the
    // collected model changes.
    com.luciad.gui.TLcdAWTUtil.invokeAndWait(new RestoreScreenKilosTask(this, map, restoredElements));
  }
}
