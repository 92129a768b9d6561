/*
 * Saves and restores the map components of one map manager as part of a workspace, and marks the
 * workspace as changed when maps or their layers change. encode writes a string property set
 * holding the map count, a reference for each map, the active map and the application panes.
 * decode reads the count and references back, adds each decoded map on the event dispatch thread
 * and then restores the active map. As a map manager listener, it attaches itself as a layered
 * listener to the main view of each added map, so layer changes also notify the workspace manager.
 * When workspace decoding starts, it closes all open map components first.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.CloseAction;
import com.luciad.internal.lucy.workspace.CodecDelegate;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MapManagerWorkspaceCodec<T extends ILcdLayer, S extends ILcdView & ILcdLayered> extends ALcyWorkspaceCodecDelegate implements ILcyGenericMapManagerListener<S,T>, ILcyWorkspaceManagerListener, ILcdLayeredListener{

  /**
   * Each key below is prefixed with keyPrefix. Example: with the prefix "gxy." the keys are
   * "gxy.mapComponentCount", "gxy.map0", "gxy.map1" and so on, plus "gxy.activeMapComponent".
   */
  private static final String ACTIVE_MAP_KEY = "activeMapComponent";
  private static final String MAP_COUNT_KEY = "mapComponentCount";
  private static final String MAP = "map";

  private final String uid;
  private final ILcyLucyEnv fLucyEnv;

  private final ALcyWorkspaceObjectCodec applicationPaneCodec;
  private final ALcyWorkspaceObjectCodec layerControlPaneCodec;

  private final TLcyWorkspaceManager workspaceManager;

  private final TLcyGenericMapManager<S, T> mapManager;
  private final String keyPrefix;
  /**
   * Takes effect only when a layer control pane codec was also given; the five-argument
   * constructor passes null and false.
   */
  private boolean encodeLayerControlPane = true;

  /**
   * Variant without a layer control pane codec, so layer control panes are never encoded.
   */
  public MapManagerWorkspaceCodec(String aUID, ILcyLucyEnv aLucyEnv, ALcyWorkspaceObjectCodec aApplicationPaneObjectCodec, TLcyGenericMapManager<S, T> aMapManager, String aPrefix) {
    this(aUID, aLucyEnv, aApplicationPaneObjectCodec, null, aMapManager, aPrefix, false);
  }

  public MapManagerWorkspaceCodec(String aUID,
                                  ILcyLucyEnv aLucyEnv,
                                  ALcyWorkspaceObjectCodec aApplicationPaneObjectCodec,
                                  ALcyWorkspaceObjectCodec aLayerControlAppPaneCodec,
                                  TLcyGenericMapManager<S, T> aMapManager,
                                  String aPrefix,
                                  boolean aEncodeLayerControlPane) {
    uid = aUID;
    fLucyEnv = aLucyEnv;
    applicationPaneCodec = aApplicationPaneObjectCodec;
    layerControlPaneCodec = aLayerControlAppPaneCodec;
    mapManager = aMapManager;
    keyPrefix = aPrefix;
    encodeLayerControlPane = aEncodeLayerControlPane;
    workspaceManager = aLucyEnv.getWorkspaceManager();
    workspaceManager.addWorkspaceManagerListener(this);
    mapManager.addMapManagerListener(this);
  }

  public String getUID() {
    return uid;
  }

  /**
   * The stored count is the manager's full count, even when some maps cannot be encoded as
   * references and so get no key; decode therefore skips any index whose key is missing. Example:
   * with three maps where map1 cannot be encoded, the count is 3 but only the keys map0 and map2
   * exist.
   */
  public void encode(final ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
    ALcyProperties properties = new TLcyStringProperties();
    int mapComponentCount = mapManager.getMapComponentCount();
    properties.putInt(keyPrefix + MAP_COUNT_KEY, mapComponentCount);
    for (int map_index = 0; map_index < mapComponentCount; map_index++) {
      ILcyGenericMapComponent<S, T> mapComponent = mapManager.getMapComponent(map_index);
      final String map_key = keyPrefix + MAP + map_index;
      if (aWSCodec.canEncodeReference(mapComponent)) {
        properties.putString(map_key, aWSCodec.encodeReference(mapComponent));
      } else {
        aWSCodec.getLogListener().warn(this, "Cannot encode map[" + mapComponent + "]");
      }
    }
    // The active map is written only when there is one and it can be encoded; otherwise the key is
    // absent and decode leaves the active map untouched.
    ILcyGenericMapComponent<S, T> activeMapComponent = mapManager.getActiveMapComponent();
    if (activeMapComponent != null) {
      if (aWSCodec.canEncodeReference(activeMapComponent)) {
        properties.putString(keyPrefix + ACTIVE_MAP_KEY, aWSCodec.encodeReference(activeMapComponent));
      }
    }

    CodecDelegate.encodeApplicationPanes(fLucyEnv, aWSCodec, applicationPaneCodec, keyPrefix, properties);

    // Layer control panes are stored under the extra prefix "layerControl." after keyPrefix, which
    // keeps their keys apart from the application pane keys.
    if (encodeLayerControlPane && layerControlPaneCodec != null) {
      CodecDelegate.encodeApplicationPanes(fLucyEnv, aWSCodec, layerControlPaneCodec, keyPrefix + "layerControl.", properties);
    }

    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  /**
   * Both events mark the workspace as changed, and the layered listener is added to or removed
   * from the map's main view to match, so layer changes in that map also mark it.
   */
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends S,? extends T> aMapManagerEvent) {
    // map component added or removed
    if (aMapManagerEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED){
      workspaceManager.notifyWorkspaceChanged();
      aMapManagerEvent.getMapComponent().getMainView().addLayeredListener(this);
    }else if (aMapManagerEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED){
      workspaceManager.notifyWorkspaceChanged();
      aMapManagerEvent.getMapComponent().getMainView().removeLayeredListener(this);
    }
  }

  public void decode(final ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException {
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    // A missing count reads as 0, in which case no maps are restored.
    int map_component_count = properties.getInt(keyPrefix + MAP_COUNT_KEY, 0);
    for (int map_index = 0; map_index < map_component_count; map_index++) {
      final String map_key = keyPrefix + MAP + map_index;
      String map_ref = properties.getString(map_key, null);
      if (map_ref != null) {
        final ILcyGenericMapComponent<S,T> mapComponent = (ILcyGenericMapComponent<S,T>) aWSCodec.decodeReference(map_ref);
        if (mapComponent != null) {
          // invokeAndWait runs the add on the event dispatch thread and blocks until it finishes,
          // so maps are added in index order and before the active map is set.
          TLcdAWTUtil.invokeAndWait(new Runnable() {
            public void run() {
              mapManager.addMapComponent(mapComponent);
            }
          });

        } else {
          aWSCodec.getLogListener().warn(this, "Could not decode map[" + map_ref + "]");
        }
      }
    }

    String active_map_ref = properties.getString(keyPrefix + ACTIVE_MAP_KEY, null);
    if (active_map_ref != null) {
      final ILcyGenericMapComponent<S,T> active_map = (ILcyGenericMapComponent<S,T>) aWSCodec.decodeReference(active_map_ref);
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        public void run() {
          mapManager.setActiveMapComponent(active_map);
        }
      });
    }
  }

  public void layeredStateChanged(TLcdLayeredEvent e) {
    workspaceManager.notifyWorkspaceChanged();
  }

  /**
   * Closing the open maps here means the maps decoded afterwards are not added alongside the maps
   * that were already open.
   */
  public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
    // STARTING_WORKSPACE_DECODING disposes every open map component.
    if (aEvent.getID() == TLcyWorkspaceManagerEvent.STARTING_WORKSPACE_DECODING) {
      disposeAllMapComponents();
    }
  }

  private void disposeAllMapComponents() {
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        // A snapshot of the components is taken before any of them is closed, so the loop does not
        // depend on the manager's count or indices while maps are being closed.
        disposeMapComponents(getMapComponents());
      }
    });
  }

  private List<ILcyGenericMapComponent<S, T>> getMapComponents() {
    List<ILcyGenericMapComponent<S, T>> result = new ArrayList<ILcyGenericMapComponent<S, T>>();
    int count = mapManager.getMapComponentCount();
    for (int i = 0; i < count; i++) {
      ILcyGenericMapComponent<S, T> mapComponent = mapManager.getMapComponent(i);
      result.add(mapComponent);
    }
    return result;
  }

  private void disposeMapComponents(List<ILcyGenericMapComponent<S, T>> aMapComponents) {
    for (ILcyGenericMapComponent<S, T> mapComponent : aMapComponents) {
      // Each map is closed through a new CloseAction, with the map component as the event source;
      // this runs on the event dispatch thread as set up by disposeAllMapComponents.
      CloseAction dispose_action = new CloseAction();
      dispose_action.actionPerformed(new ActionEvent(mapComponent, ActionEvent.ACTION_PERFORMED, ""));
    }
  }

}
