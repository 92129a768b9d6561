/*
 * Saves and restores each map's area-of-interest state as part of a workspace. encode walks the
 * map manager's map components and stores a map count, an encoded reference for each map and that
 * map's action states under keys indexed by map position, then writes them all as one property
 * file. decode reads the count back and resolves each reference. For each map panel it gets, it
 * runs a MapComponentRestorer on the Swing thread, with the add-on's configuration as defaults.
 * Decoded map panels are collected in a list that other code in the package can read.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.SwingUtil;
import com.luciad.internal.lucy.addons.areaofinterest.GotoAreaOfInterestAddOn;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.AreaOfInterestLayer;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.MapPanel;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.model.AreaModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * This class codes and decodes a workspace.
 */
class GotoAreaOfInterestCodec extends ALcyWorkspaceCodecDelegate {

  private final String uid;
  final ILcyLucyEnv env;
  private final TLcyGotoAreaOfInterestAddOn addOn;
  /**
   * Filled by decode with each map panel whose reference resolved; decode only appends to it and
   * never empties it.
   */
  private List mapComponents = new LinkedList();

  /**
   * Creates a new codec for this class.
   *
   * @param aUID   the UID for this codec
   * @param aLucyEnv  the ILcyLucyEnv
   * @param aAddOn the addOn
   */
  public GotoAreaOfInterestCodec(String aUID, ILcyLucyEnv aLucyEnv, TLcyGotoAreaOfInterestAddOn aAddOn) {
    uid = aUID;
    env = aLucyEnv;
    addOn = aAddOn;
  }

  /**
   * Returns the UID for this codec.
   */
  @Override
  public String getUID() {
    return uid;
  }

  /**
   * Write the workspace to the specified OutputStream.
   */
  @Override
  public void encode(ALcyWorkspaceCodec aWorkspaceCodec, OutputStream aOutputStream) throws IOException {
    TLcyStringProperties properties = new TLcyStringProperties();
    ILcyMapManager mapManager = env.getMapManager();
    int viewCount = mapManager.getMapComponentCount();
    // The count lets decode loop over the indexed keys; for example, two maps give the keys
    // "TLcyGotoAreaOfInterestAddOn.map0.mapComponent" and
    // "TLcyGotoAreaOfInterestAddOn.map1.mapComponent".
    properties.putString("TLcyGotoAreaOfInterestAddOn.mapCount", String.valueOf(viewCount));
    for (int i = 0; i < viewCount; i++) {
      ILcyMapComponent mapPanel = mapManager.getMapComponent(i);
      AreaOfInterestLayer layerTree = mapPanel.getAreaOfInterestLayer();
      String encodedReference = aWorkspaceCodec.encodeReference(mapPanel);
      properties.putString("TLcyGotoAreaOfInterestAddOn" + ".map" + i + ".mapComponent", encodedReference);
      GotoAreaOfInterestAddOn.saveActionStates((AreaModel) layerTree.getModel(),
                                                                           properties, mapPanel, i);
    }
    PropertyFileCodec propertyCodec = new PropertyFileCodec();
    propertyCodec.store(properties, aOutputStream);
  }

  /**
   * Loads the workspace from the given InputStream.
   */
  @Override
  public void decode(ALcyWorkspaceCodec aWorkspaceCodec, InputStream aInputStream) throws IOException {
    PropertyFileCodec propertyCodec = new PropertyFileCodec();
    ALcyProperties properties = propertyCodec.loadFromStream(aInputStream);
    ALcyProperties defaultProperties = ConfigUtil.loadConfig(addOn.getConfigSourceName());

    // A missing count defaults to 0, so a stream without these keys restores nothing.
    int mapCount = properties.getInt("TLcyGotoAreaOfInterestAddOn.mapCount", 0);
    for (int i = 0; i < mapCount; i++) {
      MapPanel mapPanel = (MapPanel) aWorkspaceCodec.decodeReference(
          properties.getString("TLcyGotoAreaOfInterestAddOn" + ".map" + i + ".mapComponent", null));
      // When a reference yields no panel, that index is skipped and the maps after it are still
      // restored.
      if (mapPanel != null) {
        final int mapIndex = i;
        mapComponents.add(mapPanel);
        // invokeAndWait blocks until each restorer has run, so maps are restored one at a time in
        // index order. The add-on defaults go into the restorer's properties field and the
        // workspace data into its sharedProperties field.
        SwingUtil.invokeAndWait(
            new MapComponentRestorer(this, mapIndex, mapPanel, defaultProperties, properties));
      }
    }
  }

  /**
   * Returns the live list, not a copy.
   */
  List getMapComponents() {
    return mapComponents;
  }

}
