package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.map.TLcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.model.ILcdIntegerIndexedModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Workspace Codec Delegate for the TLcyGotoAreaOfInterestAddOn.
 */
class GotoAreaOfInterestCodecDelegate extends ALcyWorkspaceCodecDelegate {
  /**
   * Writes and restores, per map, the area-of-interest state of every map in a workspace.
   */
  private final String uid;
  private final ILcyLucyEnv fLucyEnv;
  private final TLcyGotoAreaOfInterestAddOn addOn;
  private List mapComponents = new LinkedList();

  public GotoAreaOfInterestCodecDelegate(String aUID, ILcyLucyEnv aLucyEnv, TLcyGotoAreaOfInterestAddOn aAddOn) {
    uid = aUID;
    fLucyEnv = aLucyEnv;
    addOn = aAddOn;
  }

  public String getUID() {
    return uid;
  }

  public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    ILcyMapManager map_manager = fLucyEnv.getMapManager();
    int map_count = map_manager.getMapComponentCount();
    // The map count is stored first because decode loops over it; a missing count decodes as 0
    // maps.
    properties.putString("TLcyGotoAreaOfInterestAddOn.mapCount", String.valueOf(map_count));
    for (int i1 = 0; i1 < map_count; i1++) {
      ILcyMapComponent map_component = map_manager.getMapComponent(i1);
      TLcyAreaOfInterestLayer aoi_layer = map_component.getAreaOfInterestLayer();
      String map_reference = aWSCodec.encodeReference(map_component);
      // The key has the form "TLcyGotoAreaOfInterestAddOn.map<i>.mapComponent", e.g. index 2 gives
      // "TLcyGotoAreaOfInterestAddOn.map2.mapComponent"; decode builds the same key.
      properties.putString(new StringBuffer("TLcyGotoAreaOfInterestAddOn".length() + 20).append("TLcyGotoAreaOfInterestAddOn").append(".map").append(i1).append(".mapComponent").toString(), map_reference);
      com.luciad.internal.lucy.addons.map.GotoAreaOfInterestAddOn.updateMenuBarProperties((ILcdIntegerIndexedModel) aoi_layer.getModel(), properties, map_component, i1);
    }
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
    ALcyProperties addon_configuration = com.luciad.internal.lucy.util.properties.LcyPropertyUtils.readConfigFile(addOn.getConfigSourceName());

    int map_count = configuration.getInt("TLcyGotoAreaOfInterestAddOn.mapCount", 0);
    for (int i = 0; i < map_count; i++) {
      String property_name = new StringBuffer("TLcyGotoAreaOfInterestAddOn".length() + 20).append("TLcyGotoAreaOfInterestAddOn").append(".map").
          append(i).append(".mapComponent").toString();
      // A reference that cannot be resolved gives null, and that map index is skipped.
      TLcyMapComponent map_component = (TLcyMapComponent) aWSCodec.decodeReference(configuration.getString(property_name, null));
      if (map_component != null) {
        // Captured in a final local because the anonymous Runnable cannot read the changing loop
        // variable.
        final int index = i;
        mapComponents.add(map_component);
        // The restore runs on the AWT event thread and this call blocks until it is done, so each
        // map is restored before the next reference is decoded.
        TLcdAWTUtil.invokeAndWait(new Runnable() {

          public void run() {
            // The prefix matches the per-map key scheme used in encode, for example
            // "TLcyGotoAreaOfInterestAddOn.map0.".
            String prefix = "TLcyGotoAreaOfInterestAddOn.map" + index + ".";
            com.luciad.internal.lucy.addons.map.GotoAreaOfInterestAddOn.installSelectionListener(map_component, addon_configuration, fLucyEnv);
            com.luciad.internal.lucy.addons.map.GotoAreaOfInterestAddOn.addAreaOfInterestMenus(map_component, prefix, configuration, fLucyEnv);
            com.luciad.internal.lucy.addons.map.GotoAreaOfInterestAddOn.addShowAllAction(map_component, configuration, prefix, fLucyEnv);
            com.luciad.internal.lucy.addons.map.GotoAreaOfInterestAddOn.addNewAreaOfInterestAction(map_component, addon_configuration, "", fLucyEnv);
            com.luciad.internal.lucy.addons.map.GotoAreaOfInterestAddOn.addFitToViewAction(map_component, addon_configuration, "", fLucyEnv);
            com.luciad.internal.lucy.addons.map.GotoAreaOfInterestAddOn.addFitToLayerAction(map_component, addon_configuration, "", fLucyEnv);
          }
        });
      }
    }
  }

  /**
   * Returns the live list of maps restored by decode; it grows with every decode call and is never
   * cleared here.
   */
  List getMapComponents() {
    return mapComponents;
  }
}
