/*
 * Adds an optional radar view to each GXY map component and keeps the radar-tracking actions of
 * every map listed in the action bars of the other maps. A listener on the combined map manager
 * drives everything. When an ILcyMapComponent is added while the add-on is enabled, installMap
 * binds a fresh RadarViewState to it and attaches a MapObjectTracker. When a map is removed, its
 * state and tracker are dropped. Both paths end in updateAllMaps on the AWT thread, which rebuilds
 * the tracker actions for every non-Lightspeed map. plugInto also registers a workspace codec
 * delegate and a provider that classifies radar layers and models.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyCompositeGXYLayerTypeProvider;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This addon allows Lucy users to add a radar view to their GXY map components.
 *
 * @see #setEnabled(boolean)
 * @see ALcyAddOn
 */
public class TLcyMapRadarViewAddOn extends ALcyAddOn {

  private static final String UID_PREFIX = "com.luciad.lucy.addons.map.TLcyMapRadarViewAddOn.";
  private static final String PREFIX = "TLcyMapRadarViewAddOn.";

  /**
   * Read once in plugInto. The compass grid actions use it as is, and refreshActions uses it as
   * the template for per-map copies with the map name filled in.
   */
  private ALcyProperties properties;

  /**
   * Only checked when a map component is added, so turning it off stops new installs but leaves
   * already installed radar views and trackers in place.
   */
  private boolean enabled;
  private final Map<ILcyMapComponent, RadarViewState> radarLayers;
  /**
   * Weak keys mean a tracker entry does not by itself keep a map component reachable. The removal
   * event still cleans up and removes the entry explicitly.
   */
  private final Map<ILcyMapComponent, MapObjectTracker> radarTrackers;

  private ILcyLucyEnv lucyEnv;

  /**
   * Actions and settables inserted by the latest refreshActions call, remembered so the next call
   * can take them out of the action bars before inserting new ones.
   */
  private HashSet<ILcdAction> actions;
  private HashSet<ILcyActiveSettable> activeSettables;

  public TLcyMapRadarViewAddOn() {
    enabled = true;
    radarLayers = new HashMap<ILcyMapComponent, RadarViewState>();
    radarTrackers = new WeakHashMap<ILcyMapComponent, MapObjectTracker>();
    actions = new HashSet<ILcdAction>();
    activeSettables = new HashSet<ILcyActiveSettable>();

    setDisplayName(TLcyLang.getString("Radar View AddOn"));
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    // Stored first because installMap and updateAllMaps, both reached from the listener below,
    // read lucyEnv.
    this.lucyEnv = aLucyEnv;

    properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());

    TLcyCombinedMapManager map_manager = aLucyEnv.getCombinedMapManager();
    map_manager.addMapManagerListener(new ILcyGenericMapManagerListener<ILcdView, ILcdLayer>() {
      public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
        ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = aMapManagerEvent.getMapComponent();
        // event id 0: map component added, 1: map component removed
        if (aMapManagerEvent.getId() == 0) {
          if (enabled) {
            if (mapComponent instanceof ILcyMapComponent) {
              // GXY maps get their own radar state and tracker. Other maps only get a refresh, so
              // their action bars can list the trackers of the GXY maps.
              installMap((ILcyMapComponent) mapComponent);
            } else {
              // other map components only trigger an update of the actions
              Runnable runnable = new Runnable() {
                public void run() {
                  updateAllMaps();
                }
              };
              TLcdAWTUtil.invokeAndWait(runnable);
            }
          }
        } else if (aMapManagerEvent.getId() == 1) {

          if (mapComponent instanceof ILcyMapComponent) {
            ILcyMapComponent key = (ILcyMapComponent) mapComponent;
            // The tracker is cleaned up before its entry is dropped. The refresh that follows
            // rebuilds the actions so the remaining maps no longer offer the removed map's
            // tracker.
            radarLayers.remove(key);
            MapObjectTracker tracker = radarTrackers.get(key);
            if (tracker != null) {
              tracker.cleanup();
            }
            radarTrackers.remove(key);
          }

          Runnable runnable = new Runnable() {
            public void run() {
              updateAllMaps();
            }
          };
          TLcdAWTUtil.invokeAndWait(runnable);

        }
      }
    }, true);

    RadarViewCodecDelegate radarViewWorkspaceDelegate = new RadarViewCodecDelegate(UID_PREFIX + "codecDelegate", PREFIX, aLucyEnv, this);
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(radarViewWorkspaceDelegate);

    // A single provider instance serves both composites, so layer-type and model-content
    // classification agree on what counts as a radar model.
    RadarLayerTypeProvider typeProvider = new RadarLayerTypeProvider();

    TLcyCompositeModelContentTypeProvider lcyCompositeModelContentTypeProvider = new TLcyCompositeModelContentTypeProvider(aLucyEnv);
    lcyCompositeModelContentTypeProvider.addModelContentTypeProvider(typeProvider);

    TLcyCompositeGXYLayerTypeProvider lcyCompositeGXYLayerTypeProvider = new TLcyCompositeGXYLayerTypeProvider(aLucyEnv);
    lcyCompositeGXYLayerTypeProvider.addGXYLayerTypeProvider(typeProvider);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  void setEnabled(boolean aEnabled) {
    this.enabled = aEnabled;
  }

  boolean isEnabled() {
    return enabled;
  }

  /**
   * Lightspeed map components are skipped, so they never receive radar tracker actions.
   */
  void updateAllMaps() {
    TLcyCombinedMapManager manager = lucyEnv.getCombinedMapManager();
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> list = manager.getMapComponents();
    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : list) {
      if (!(mapComponent instanceof ILcyLspMapComponent)) {
        refreshActions(mapComponent);
      }
    }
  }

  /**
   * Rebuilds the tracker actions shown in aMapComponent's action bars. It first removes what the
   * previous call inserted, then walks every ILcyMapComponent that has a tracker and inserts that
   * tracker's three settables and two actions. Each one uses a property copy whose values name the
   * destination map.
   */
  private void refreshActions(ILcyGenericMapComponent aMapComponent) {

    TLcyCombinedMapManager manager = lucyEnv.getCombinedMapManager();
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> list = manager.getMapComponents();

    // A null component returns before the remembered actions are removed or cleared.
    if (null == aMapComponent) {
      return;
    }

    // remove old actions
    for (ILcdAction action : actions) {
      TLcyActionBarUtil.removeFromConfiguredActionBars(action, aMapComponent, lucyEnv.getUserInterfaceManager()
          .getActionBarManager(), properties);
    }
    for (ILcyActiveSettable activeSettable : activeSettables) {
      TLcyActionBarUtil.removeFromConfiguredActionBars(activeSettable, aMapComponent, lucyEnv.getUserInterfaceManager()
          .getActionBarManager(), properties);
    }
    // Cleared only after removal, because the removal loops need the old entries.
    actions.clear();
    activeSettables.clear();

    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> destComponentGeneric : list) {

      if (!(destComponentGeneric instanceof ILcyMapComponent)) {
        continue;
      }

      ILcyMapComponent destComponent = (ILcyMapComponent) destComponentGeneric;

      String mapName = destComponentGeneric.getMapName();
      // With two maps "A" and "B" and aMapComponent being A, A's actions are labelled with "This
      // Map" and B's with "B".
      if (destComponentGeneric.equals(aMapComponent)) {
        mapName = "This Map";
      }

      // get new properties with mapName in it
      TLcyProperties temp = new TLcyProperties();
      temp.putAll(properties);
      for (Iterator<String> it = temp.keys(); it.hasNext();) {
        // expand {0} in property values to fill in map name
        String key = it.next();
        String value = temp.getString(key, "");
        StringBuilder builder = new StringBuilder();

        // in order to insert the map name using a MessageFormat, make
        // sure that any single quotes are doubled
        for (int i = 0; i < value.length(); i++) {
          char c = value.charAt(i);
          builder.append(c);
          if (c == '\'') {
            builder.append(c);
          }
        }
        value = builder.toString();

        // Every property value goes through MessageFormat, so each {0} in any value is replaced by
        // mapName.
        MessageFormat format = new MessageFormat(value);
        String formatted = format.format(new Object[]{mapName});
        temp.putString(key, formatted);
      }

      // Maps without a tracker contribute no actions to aMapComponent's bars.
      MapObjectTracker tracker = radarTrackers.get(destComponent);
      if (tracker != null) {

        addActiveSettableAction(tracker.getDontFollowSettable(), aMapComponent, temp, PREFIX + "dontFollowSelectedObjectActiveSettable");
        addActiveSettableAction(tracker.getCenterSettable(), aMapComponent, temp, PREFIX + "centerSelectedObjectActiveSettable");
        addActiveSettableAction(tracker.getFollowSettable(), aMapComponent, temp, PREFIX + "followSelectedObjectActiveSettable");

        addAction(tracker.getFollowAction(), aMapComponent, temp, PREFIX + "setRadarViewCenterAction");
        addAction(tracker.getDontFollowAction(), aMapComponent, temp, PREFIX + "clearRadarViewCenterAction");
      }
    }
  }

  private void addActiveSettableAction(ILcyActiveSettable aActiveSettable, ILcyGenericMapComponent aMapComponent, TLcyProperties aProperties, String aPrefix) {
    // The action ID is set before the settable is inserted, so the settable carries it when placed
    // into the bars configured by aProperties.
    aActiveSettable.putValue("LuciadMapActionID", aPrefix);
    TLcyActionBarUtil.insertInConfiguredActionBars(
        aActiveSettable,
        aMapComponent,
        lucyEnv.getUserInterfaceManager().getActionBarManager(),
        aProperties,
        false
    );
    // Recorded so the next refreshActions can remove it again.
    activeSettables.add(aActiveSettable);
  }

  private void addAction(ILcdAction aAction, ILcyGenericMapComponent aMapComponent, TLcyProperties aProperties, String aPrefix) {
    aAction.putValue("LuciadMapActionID", aPrefix);
    TLcyActionBarUtil.insertInConfiguredActionBars(
        aAction,
        aMapComponent,
        lucyEnv.getUserInterfaceManager().getActionBarManager(),
        aProperties
    );
    actions.add(aAction);
  }

  /**
   * Creates the compass grid settable and its set and remove actions for one map, using the
   * unexpanded properties. These actions are not added to actions or activeSettables, so
   * refreshActions never removes them.
   */
  private void addCompassGridActions(ILcyMapComponent aMapComponent, RadarViewState radarViewState) {
    CompassGridAction compassGridAction = new CompassGridAction(aMapComponent, radarViewState);
    compassGridAction.putValue("LuciadMapActionID", PREFIX + "compassGridActiveSettable");
    ILcdAction addGridAction = compassGridAction.createSetAction();
    addGridAction.putValue("LuciadMapActionID", PREFIX + "addCompassGridAction");
    ILcdAction removeGridAction = compassGridAction.createRemoveAction();
    removeGridAction.putValue("LuciadMapActionID", PREFIX + "removeCompassGridAction");

    TLcyActionBarManager actionBarManager = lucyEnv.getUserInterfaceManager().getActionBarManager();

    TLcyActionBarUtil.insertInConfiguredActionBars(compassGridAction, aMapComponent, actionBarManager, properties);
    TLcyActionBarUtil.insertInConfiguredActionBars(addGridAction, aMapComponent, actionBarManager, properties);
    TLcyActionBarUtil.insertInConfiguredActionBars(removeGridAction, aMapComponent, actionBarManager, properties);
  }

  /**
   * Installing again replaces the map's radar state but keeps its existing tracker, because of the
   * containsKey check below.
   */
  void installMap(final ILcyMapComponent aMapComponent) {
    final RadarViewState radarViewState = new RadarViewState();
    RadarViewInstaller.bindLayerToMap(radarViewState, aMapComponent);
    radarLayers.put(aMapComponent, radarViewState);

    // start tracking selected objects
    if (!radarTrackers.containsKey(aMapComponent)) {
      radarTrackers.put(aMapComponent, new MapObjectTracker(aMapComponent, lucyEnv.getCombinedMapManager()));
    }

    // Runs on the AWT thread and blocks until done. All maps are refreshed first, then the compass
    // grid actions are added to this map only.
    Runnable runnable = new Runnable() {
      public void run() {
        updateAllMaps();
        addCompassGridActions(aMapComponent, radarViewState);
      }
    };
    TLcdAWTUtil.invokeAndWait(runnable);
  }

  /**
   * Returns null for maps that were never installed or were already removed.
   */
  RadarViewState getRadarLayer(ILcyMapComponent aMapComponent) {
    return radarLayers.get(aMapComponent);
  }

  MapObjectTracker getRadarTracker(ILcyMapComponent aMapComponent) {
    return radarTrackers.get(aMapComponent);
  }

  /**
   * Recognises radar content purely by the model descriptor being a RadarModelDescriptor. A null
   * layer or model is treated as non-radar.
   */
  private static class RadarLayerTypeProvider implements ILcyGXYLayerTypeProvider, ILcyModelContentTypeProvider {
    public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
      if ((aGXYLayer != null) && isRadarModel(aGXYLayer.getModel())) {
        return 3;
      }

      return 0;
    }

    public int getModelContentType(ILcdModel aModel) {
      if (isRadarModel(aModel)) {
        return 2;
      }

      return 8;
    }

    private static boolean isRadarModel(ILcdModel aModel) {
      return aModel != null && aModel.getModelDescriptor() instanceof RadarModelDescriptor;
    }
  }
}
