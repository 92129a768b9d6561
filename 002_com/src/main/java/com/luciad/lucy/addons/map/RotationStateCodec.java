/*
 * Saves and restores, as one workspace section, which maps have an active rotation compass. encode
 * writes the workspace references of those maps to a property list under keyPrefix. decode reads
 * an optional active flag and the reference list, and applies each entry on the event thread.
 * rotatedMaps collects the maps restored by decode; when the workspace manager reports status one,
 * activateCompass adds icons only to the other maps and then clears the list, and status zero
 * disables the add-on.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ComponentHost;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.WorkspaceStatusListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

class RotationStateCodec extends ALcyWorkspaceCodecDelegate {
  private final String uid;
  private final String keyPrefix;
  final TLcyMapRotationAddOn addOn;
  private final ILcyLucyEnv env;
  /**
   * Filled by RestoreCompassMap during decode and emptied by activateCompass; contains scans this
   * linked list, so each lookup is linear.
   */
  final List<ILcyMapComponent> rotatedMaps = new LinkedList<ILcyMapComponent>();
  private static final String MAPS_WITH_COMPASS_KEY = "mapsWithCompass";
  private static final String ACTIVE_KEY = "active";


  public RotationStateCodec(String uid, String keyPrefix, TLcyMapRotationAddOn addOn, ILcyLucyEnv env) {
    this.uid = uid;
    this.keyPrefix = keyPrefix;
    this.addOn = addOn;
    this.env = env;

    env.getWorkspaceManager().addWorkspaceManagerListener(WorkspaceStatusListener.onStatusZero((this::deactivateCompass)));
    env.getWorkspaceManager().addWorkspaceManagerListener(WorkspaceStatusListener.onStatusOne((this::activateCompass)));
  }

  private void deactivateCompass() {
    addOn.setEnabled(false);
  }

  private void activateCompass() {
    ILcyMapManager mapLayers = env.getMapManager();
    for (int i = 0; i < mapLayers.getMapComponentCount(); i++) {
      ILcyMapComponent map = mapLayers.getMapComponent(i);
      if (!rotatedMaps.contains(map)){
        addOn.createCompassIcon(map);
      }
    }
    rotatedMaps.clear();

    addOn.setEnabled(true);
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(ALcyWorkspaceCodec codec, OutputStream out) throws IOException {
    ALcyProperties properties = new TLcyStringProperties();

    ILcyMapManager mapLayers = env.getMapManager();
    List l = new LinkedList();
    for (int i = 0; i < mapLayers.getMapComponentCount(); i++) {
      ILcyMapComponent map = mapLayers.getMapComponent(i);
      RotationIndicator state = getMapState(map);
      // A map is saved only if its toolbar has an active indicator and the workspace codec can
      // reference it; for example, three maps with one active compass store a one-element array.
      if (state != null && state.isActive() && codec.canEncodeReference(map)) {
        l.add(codec.encodeReference(map));
      }

    }

    String[] maps = (String[]) l.toArray(new String[l.size()]);
    properties.putStringArray(keyPrefix + MAPS_WITH_COMPASS_KEY, maps);

    new PropertyFileCodec().store(properties, out);
  }

  RotationIndicator getMapState(ILcyMapComponent map) {
    ComponentHost host = map.getToolBarModel();
    // encode treats a null result as a map without a compass.
    return (RotationIndicator) ActionUtils.findActionBarItem(RotationIndicator.class, host);
  }

  @Override
  public void decode(ALcyWorkspaceCodec codec, InputStream input) throws IOException {
    ALcyProperties properties = new PropertyFileCodec().loadFromStream(input);

    // The flag is applied only when present; encode in this class never writes this key.
    if (properties.containsKey(keyPrefix + ACTIVE_KEY)) {
      boolean active = properties.getBoolean(keyPrefix + ACTIVE_KEY, false);
      TLcdAWTUtil.invokeAndWait(new ApplyActiveState(this, active));
    }

    // A missing key yields an empty array, so no compass is restored.
    String[] maps = properties.getStringArray(keyPrefix + MAPS_WITH_COMPASS_KEY, new String[]{});

    for (String encodedMap : maps) {
      ILcyMapComponent map = (ILcyMapComponent) codec.decodeReference(encodedMap);
      // References that no longer decode to a map are skipped; invokeAndWait finishes each restore
      // before the next one starts.
      if (map != null) {
        TLcdAWTUtil.invokeAndWait(new RestoreCompassMap(this, map));
      }
    }
  }
}
