/*
 * Stores in a workspace which maps show an active map rotation compass and restores those
 * compasses on load. encode lists references to the maps whose MapRotationIndicator is active
 * under one key. decode can also read an "active" key and apply it to the application pane tool.
 * It then adds an active compass to each listed map and records that map. The constructor's
 * listeners turn the add-on's listener off when decoding starts. When decoding ends, they give
 * every unrecorded map a compass, clear the record and turn the listener back on.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

class RotationCodecDelegate extends ALcyWorkspaceCodecDelegate {

  private final String uid;
  private final String prefix;
  private final TLcyMapRotationAddOn rotationAddOn;
  private final ILcyLucyEnv fLucyEnv;
  private final List<ILcyMapComponent> restoredMapComponents = new LinkedList<>();

  private static final String mapsWithCompassKey = "mapsWithCompass";

  private static final String activeKey = "active";


  public RotationCodecDelegate(String aUID, String aPrefix, TLcyMapRotationAddOn aAddOn, ILcyLucyEnv aLucyEnv) {
    uid = aUID;
    prefix = aPrefix;
    rotationAddOn = aAddOn;
    fLucyEnv = aLucyEnv;

    // The listener stays off for the whole decode, so maps that appear during loading are handled
    // once, in syncRotation, instead of one at a time.
    fLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(ILcyWorkspaceManagerListener.onDecodingStarted(this::disableRotation));
    fLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(ILcyWorkspaceManagerListener.onDecodingEnded(this::syncRotation));
  }

  private void disableRotation() {
    rotationAddOn.setListenerEnabled(false);
  }

  private void syncRotation() {
    ILcyMapManager map_manager = fLucyEnv.getMapManager();
    //Add a compass to each map component that was not restored from the workspace.
    for (int i = 0; i < map_manager.getMapComponentCount(); i++) {
      ILcyMapComponent map_component = map_manager.getMapComponent(i);
      // Maps restored by decode already received their compass there, so only the remaining maps
      // get one here. The list is cleared afterwards so the next load starts empty.
      if (!restoredMapComponents.contains(map_component)) {
        rotationAddOn.addCompassIcon(map_component);
      }
    }

    restoredMapComponents.clear();

    rotationAddOn.setListenerEnabled(true);
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut)
      throws IOException {
    ALcyProperties configuration = new TLcyStringProperties();
    ILcyMapManager map_manager = fLucyEnv.getMapManager();
    List<String> active_maps = new LinkedList<>();
    //Collect the map components whose compass is active
    for (int i = 0; i < map_manager.getMapComponentCount(); i++) {
      ILcyMapComponent map_component = map_manager.getMapComponent(i);
      MapRotationIndicator compass_as = getCompassForMapComponent(map_component);

      // A map is listed only if it has a compass, that compass is active and the map's reference
      // can be encoded; all other maps are simply left out.
      if (compass_as != null && compass_as.isActive() && aWSCodec.canEncodeReference(map_component)) {
        active_maps.add(aWSCodec.encodeReference(map_component));
      }
    }
    String[] value = active_maps.toArray(new String[active_maps.size()]);
    configuration.putStringArray(prefix + mapsWithCompassKey, value);
    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }

  /**
   * Looks up the indicator among the map's menu bar action items. encode treats a null result as a
   * map with no compass.
   */
  MapRotationIndicator getCompassForMapComponent(ILcyMapComponent aMapComponent) {
    ILcyMenuBar menu_bar = aMapComponent.getMenuBar();
    return ActionBarConfigs.findActionItem(MapRotationIndicator.class, menu_bar);
  }

  @Override
  public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn)
      throws IOException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);

    // The key is optional: when it is absent, the application pane tool is left as it is, rather
    // than being set to the false default.
    if (configuration.containsKey(prefix + activeKey)) {
      final boolean active = configuration.getBoolean(prefix + activeKey, false);
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        public void run() {
          rotationAddOn.getApplicationPaneTool().setApplicationPaneActive(active);
        }
      });
    }

    String[] defaultValue = new String[0];
    String[] map_refs = configuration.getStringArray(prefix + mapsWithCompassKey, defaultValue);
    for (String map_ref : map_refs) {
      final ILcyMapComponent map_component = (ILcyMapComponent) aWSCodec.decodeReference(map_ref);
      if (map_component != null) {
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          public void run() {
            // Runs on the AWT event thread and is waited for. The map is recorded even when
            // addCompassIcon returns null, so syncRotation will not try to add a compass to it
            // again.
            MapRotationIndicator compass_as = rotationAddOn.addCompassIcon(map_component);
            restoredMapComponents.add(map_component);
            if (compass_as != null) {
              compass_as.setActive(true);
            }
          }
        });
      }
    }
  }

}
