/*
 * Saves and restores the maps of a generic map manager as part of a workspace, and marks the
 * workspace as changed when maps or their layers change. encode writes the map count, one
 * reference per encodable map, the active map reference and the application panes into one
 * properties file. decode reads the same prefixed keys back, adds each decoded map and then sets
 * the active map, running each step as a task through TLcdAWTUtil.invokeAndWait. Map add and
 * remove events attach or detach this object as a layer listener on each map's main view. A
 * workspace status with ID 0 runs the close action on every current map.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.codec.ApplicationPanesCodec;
import com.luciad.internal.lucy.gui.CloseAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceStatus;
import com.luciad.lucy.workspace.WorkspaceStatusListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MapManagerComponent<T extends ILcdLayer, S extends ILcdView & ILcdLayered> extends ALcyWorkspaceCodecDelegate
    implements WorkspaceStatusListener, MapManagerListener<S, T>, ILcdLayeredListener {

  /**
   * Each key is put after keyPrefix. For example, with prefix "p." the keys read
   * p.mapComponentCount, p.map0, p.map1 and so on, then p.activeMapComponent.
   */
  private static final String ACTIVE_MAP_KEY = "activeMapComponent";
  private static final String COUNT_KEY = "mapComponentCount";
  private static final String MAP_KEY = "map";

  private final String uid;

  private final ILcyLucyEnv lucyEnv;
  private final ALcyWorkspaceObjectCodec primaryStore;
  private final ALcyWorkspaceObjectCodec layerControlStore;

  private final TLcyWorkspaceManager dirtyTracker;

  final TLcyGenericMapManager<S, T> mapManager;

  private final String keyPrefix;

  /**
   * The constructor always overwrites this field; the five-argument constructor passes false, so
   * layer control panes are not encoded there.
   */
  private boolean includeLayerControl = true;
  private static final String LAYER_CONTROL_PREFIX = "layerControl.";

  public MapManagerComponent(String aUid, ILcyLucyEnv aLucyEnv, ALcyWorkspaceObjectCodec aPrimaryStore,
                             TLcyGenericMapManager<S, T> aMapManager, String aKeyPrefix) {
    // Uses no layer control store and leaves layer control panes out.
    this(aUid, aLucyEnv, aPrimaryStore, null, aMapManager, aKeyPrefix, false);
  }

  public MapManagerComponent(String aUid, ILcyLucyEnv aLucyEnv, ALcyWorkspaceObjectCodec aPrimaryStore,
                             ALcyWorkspaceObjectCodec aLayerControlStore, TLcyGenericMapManager<S, T> aMapManager, String aKeyPrefix, boolean aIncludeLayerControl) {
    uid = aUid;
    lucyEnv = aLucyEnv;
    primaryStore = aPrimaryStore;
    layerControlStore = aLayerControlStore;
    mapManager = aMapManager;
    keyPrefix = aKeyPrefix;
    includeLayerControl = aIncludeLayerControl;

    dirtyTracker = aLucyEnv.getWorkspaceManager();
    // Registering here makes the workspace manager and the map manager call back into this object
    // from now on.
    dirtyTracker.addWorkspaceManagerListener(this);
    aMapManager.addMapManagerListener(this);
  }

  public String getUID() {
    return uid;
  }

  public void encode(ALcyWorkspaceCodec aCodec, OutputStream aOutputStream) throws IOException {
    ALcyProperties properties = new TLcyStringProperties();
    int nrOfMaps = mapManager.getMapComponentCount();
    // The stored count is the full map count, even when some maps cannot be encoded; those indexes
    // get only a warning and no key. For example, with 3 maps where map1 fails, the file holds
    // count 3, map0 and map2, and decode skips the missing key.
    properties.putInt(keyPrefix + COUNT_KEY, nrOfMaps);
    for (int i = 0; i < nrOfMaps; i++) {
      ILcyGenericMapComponent<S, T> mapComponent = mapManager.getMapComponent(i);

      String mapKey = keyPrefix + MAP_KEY + i;
      if (aCodec.canEncodeReference(mapComponent)) {
        properties.putString(mapKey, aCodec.encodeReference(mapComponent));
      } else {
        aCodec.getLogListener().warn(this, "Cannot encode map[" + mapComponent + "]");
      }
    }
    ILcyGenericMapComponent<S, T> activeMap = mapManager.getActiveMapComponent();
    // The active map is saved only if it is present and encodable; otherwise no active key is
    // written and decode leaves the active map untouched.
    if (activeMap != null && aCodec.canEncodeReference(activeMap)) {
      properties.putString(keyPrefix + ACTIVE_MAP_KEY, aCodec.encodeReference(activeMap));
    }
    // Panes go into the same properties before storing, and layer control panes use the extra
    // "layerControl." prefix.
    ApplicationPanesCodec.encodePanes(lucyEnv, aCodec, primaryStore, keyPrefix, properties);
    if (includeLayerControl && layerControlStore != null) {
      ApplicationPanesCodec.encodePanes(lucyEnv, aCodec, layerControlStore, keyPrefix + LAYER_CONTROL_PREFIX, properties);
    }
    new PropertyFileCodec().store(properties, aOutputStream);
  }

  /**
   * IDs other than 0 and 1 are ignored. Watching each added map's main view routes its layer
   * changes to layeredStateChanged, which marks the workspace changed.
   */
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends S, ? extends T> aMapManagerEvent) {
    // 0: map component added, 1: map component removed
    if (aMapManagerEvent.getId() == 0) {
      dirtyTracker.notifyWorkspaceChanged();
      aMapManagerEvent.getMapComponent().getMainView().addLayerListener(this);
    } else if (aMapManagerEvent.getId() == 1) {
      dirtyTracker.notifyWorkspaceChanged();
      aMapManagerEvent.getMapComponent().getMainView().removeLayerListener(this);
    }
  }

  public void decode(ALcyWorkspaceCodec aCodec, InputStream aInputStream) throws IOException {
    ALcyProperties props = new PropertyFileCodec().loadFromStream(aInputStream);

    // A missing count defaults to 0, so no maps are added.
    int countLookup = props.getInt(keyPrefix + COUNT_KEY, 0);
    for (int i = 0; i < countLookup; i++) {
      String mapReference = props.getString(keyPrefix + MAP_KEY + i, null);
      if (mapReference != null) {
        ILcyGenericMapComponent<S, T> mapComponent = (ILcyGenericMapComponent) aCodec.decodeReference(mapReference);
        if (mapComponent != null) {
          // One task per map runs in stored index order; a reference that fails to decode only
          // logs a warning and the loop goes on.
          TLcdAWTUtil.invokeAndWait(new AddMapTask(this, mapComponent));
        } else {
          aCodec.getLogListener().warn(this, "Could not decode map[" + mapReference + "]");
        }
      }
    }

    String activeMapRef = props.getString(keyPrefix + ACTIVE_MAP_KEY, null);
    if (activeMapRef != null) {
      ILcyGenericMapComponent<S, T> mapComponent = (ILcyGenericMapComponent) aCodec.decodeReference(activeMapRef);
      // The decoded value is passed on as it is, so a reference that decodes to null leads to
      // setActiveMapComponent(null).
      TLcdAWTUtil.invokeAndWait(new RemoveMapTask(this, mapComponent));
    }
  }

  public void layeredStateChanged(TLcdLayeredEvent aLayerEvent) {
    // Any layered event on a watched view, whatever its ID, marks the workspace changed.
    dirtyTracker.notifyWorkspaceChanged();
  }

  public void workspaceStatusChanged(WorkspaceStatus aStatus) {
    // Only status ID 0 triggers the refresh; other statuses are ignored.
    if (aStatus.getID() == 0) {
      refreshMapComponents();
    }
  }

  /**
   * Runs the close action on every map component.
   */
  private void refreshMapComponents() {
    TLcdAWTUtil.invokeAndWait(new RefreshMapsTask(this));
  }

  /*package private*/ final List<ILcyGenericMapComponent<S, T>> snapshotMapComponents() {
    // Copies the maps by index into a new list, so the loop in fireMapActions visits a fixed set
    // even if the manager's list changes while it runs.
    List<ILcyGenericMapComponent<S, T>> snapshotCopy = new ArrayList<ILcyGenericMapComponent<S, T>>();
    int nrOfMaps = mapManager.getMapComponentCount();
    for (int i = 0; i < nrOfMaps; i++) {
      snapshotCopy.add(mapManager.getMapComponent(i));
    }
    return snapshotCopy;
  }

  /*package private*/ final void fireMapActions(List<ILcyGenericMapComponent<S, T>> aSnapshot) {
    for (ILcyGenericMapComponent<S, T> mapComponent : aSnapshot) {
      // Each map gets its own CloseAction, with that map as the event source and an empty command
      // string.
      new CloseAction().actionPerformed(new ActionEvent(mapComponent, ActionEvent.ACTION_PERFORMED, ""));
    }
  }
}
