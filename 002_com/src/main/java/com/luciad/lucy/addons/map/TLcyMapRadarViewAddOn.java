/*
 * Adds radar views and compass grids to ILcyMapComponent maps of a Lucy application. plugInto
 * loads the configuration and registers a map manager listener, a workspace codec delegate and a
 * combined model and map listener, all built around this add-on. addMap gives a map a new compass
 * grid and a RadarView if it has none, then runs an AddMapTask through TLcdAWTUtil.invokeAndWait.
 * refreshMaps and updateMapActions remove the radar-view actions inserted last time and insert
 * fresh ones, with labels formatted per map; the mapActions and toolbarActions sets carry that
 * record from one call to the next.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.util.config.ConfigSources;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.GuiContext;
import com.luciad.lucy.gui.MapActionUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.model.ModelListenerSupport;
import com.luciad.lucy.util.ConfigurationProperties;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <code>ALcyAddOn</code> that allows users to configure a radar view on the
 * maps.
 */
public class TLcyMapRadarViewAddOn extends ALcyAddOn {

  /**
   * The full prefix names the workspace codec delegate; the short prefix starts configuration keys
   * and every LuciadMapActionID set here.
   */
  private static final String fullKeyPrefix = "com.luciad.lucy.addons.map.TLcyMapRadarViewAddOn.";
  private static final String shortKeyPrefix = "TLcyMapRadarViewAddOn.";

  private ALcyProperties configSource;
  private ILcyLucyEnv lucyEnv;

  /**
   * Actions inserted by the last updateMapActions call, kept so the next call can remove them
   * before inserting new ones.
   */
  private HashSet<ILcdAction> mapActions = new HashSet<>();
  private HashSet<ILcyActiveSettable> toolbarActions = new HashSet<>();

  boolean enabled = true;

  /**
   * One compass grid per map, replaced each time addMap runs for that map.
   */
  final Map<ILcyMapComponent, CompassGrid> compassGrids = new HashMap<>();
  /**
   * Weak keys let a map's RadarView be dropped once the map is no longer referenced elsewhere;
   * getRadarView then returns null for it.
   */
  final Map<ILcyMapComponent, RadarView> radarViews = new WeakHashMap<>();

  /**
   * Creates a new add-on.
   */
  public TLcyMapRadarViewAddOn() {
    setDisplayName(Language.getString("Radar View ALcyAddOn"));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    this.lucyEnv = aLucyEnv;
    // Loaded once here and shared by every action insertion below; updateMapActions copies it
    // instead of editing it.
    this.configSource = ConfigSources.loadConfigSource(getConfigSourceName());

    aLucyEnv.getMapManager().addMapManagerListener(new RadarViewLayerListener(this), true);

    // Delegate ID is the full prefix plus "codecDelegate", that is
    // "com.luciad.lucy.addons.map.TLcyMapRadarViewAddOn.codecDelegate".
    RadarViewCodecDelegate codecDelegate = new RadarViewCodecDelegate(fullKeyPrefix + "codecDelegate", shortKeyPrefix, aLucyEnv, this);
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(codecDelegate);

    // One listener instance receives both model and map events.
    RadarViewListener rvl = new RadarViewListener();
    new ModelListenerSupport(aLucyEnv).addModelListener(rvl);
    new com.luciad.lucy.map.MapListenerSupport(aLucyEnv).addMapListener(rvl);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {

  }

  void setEnabled(boolean aEnabled) {
    enabled = aEnabled;
  }

  boolean isEnabled() {
    return enabled;
  }

  void refreshMaps() {
    // Lightspeed map components are skipped; every other map has its actions rebuilt, in the map
    // manager's order.
    for (ILcyGenericMapComponent mapComponent : lucyEnv.getMapManager().getMapComponents()) {
      if (!(mapComponent instanceof com.luciad.lucy.map.lightspeed.LightspeedMapComponent)) {
        updateMapActions(mapComponent);
      }
    }
  }

  /**
   * Removes every action this add-on inserted into the given map's context. It then reinserts the
   * radar view actions of every ILcyMapComponent into that map's context. Returns early on a null
   * map, so nothing is removed in that case.
   */
  private void updateMapActions(ILcyGenericMapComponent aMapComponent) {
    List list = lucyEnv.getMapManager().getMapComponents();
    if (aMapComponent == null) {
      return;
    }

    //clean previous usage on map contexts
    for (ILcdAction action: mapActions) {
      MapActionUtil.removeAction(action, aMapComponent, lucyEnv.getUserInterfaceManager().getActionBarManager(), configSource);
    }
    for (ILcyActiveSettable action: toolbarActions) {
      MapActionUtil.removeAction(action, aMapComponent, lucyEnv.getUserInterfaceManager().getActionBarManager(), configSource);
    }
    mapActions.clear();
    toolbarActions.clear();

    for (Object aList : list) {
      ILcyGenericMapComponent mapComponent = (ILcyGenericMapComponent) aList;
      if (!(mapComponent instanceof ILcyMapComponent)) {
        continue;
      }
      ILcyMapComponent mapComponent2 = (ILcyMapComponent) mapComponent;

      // Labels in the map being updated say "This Map" for itself and use display names for the
      // others.
      String mapString = mapComponent.getDisplayName();
      if (mapComponent.equals(aMapComponent)) {
        mapString = "This Map";
      }

      //must make a copy so we don't mess with the main properties
      ConfigurationProperties configSourceCopy = new ConfigurationProperties();
      configSourceCopy.copyFrom(configSource);

      Iterator i = configSourceCopy.keyIterator();
      while (i.hasNext()) {
        String key = (String) i.next();
        String prop = configSourceCopy.getString(key, "");
        StringBuilder builder = new StringBuilder();
        // MessageFormat treats a single quote as the start of quoted text, so each one is doubled
        // to stay literal. For example "Center {0}'s view" for map "Map 1" becomes "Center Map 1's
        // view"; without doubling it would come out as "Center Map 1s view".
        for (int j = 0; j < prop.length(); j++) {
          char c = prop.charAt(j);
          builder.append(c);
          if (c == '\'') { //need to escape the '
            builder.append(c);
          }
        }
        prop = builder.toString();

        // Every configured value goes through MessageFormat, so a {0} in any of them becomes the
        // map label.
        MessageFormat f = new MessageFormat(prop);
        prop = f.format(new Object[]{mapString});

        configSourceCopy.setString(key, prop);
      }

      // Maps without a RadarView contribute nothing. Each action, whichever map's radar view it
      // belongs to, is inserted into aMapComponent's context, so one map offers the actions of all
      // radar views.
      RadarView radarView = radarViews.get(mapComponent2);
      if (radarView != null) {
        configureToolbarAction(radarView.getDontFollowSelectedObjectActiveSettable(), aMapComponent, configSourceCopy, shortKeyPrefix + "dontFollowSelectedObjectActiveSettable");
        configureToolbarAction(radarView.getCenterSelectedObjectActiveSettable(), aMapComponent, configSourceCopy, shortKeyPrefix + "centerSelectedObjectActiveSettable");
        configureToolbarAction(radarView.getFollowSelectedObjectActiveSettable(), aMapComponent, configSourceCopy, shortKeyPrefix + "followSelectedObjectActiveSettable");

        configureMapAction(radarView.getSetRadarViewCenterAction(), aMapComponent, configSourceCopy, shortKeyPrefix + "setRadarViewCenterAction");
        configureMapAction(radarView.getClearRadarViewCenterAction(), aMapComponent, configSourceCopy, shortKeyPrefix + "clearRadarViewCenterAction");
      }
    }
  }

  /**
   * Tags the action with its LuciadMapActionID, inserts it using the per-map configuration copy
   * and records it in toolbarActions so the next updateMapActions can remove it.
   */
  private void configureToolbarAction(ILcyActiveSettable aAction, ILcyGenericMapComponent aOpenDockingMapComponent, ConfigurationProperties aConfigurationProperties, String aActionName) {
    aAction.putValue("LuciadMapActionID", aActionName);
    MapActionUtil.insertAction(aAction, aOpenDockingMapComponent, lucyEnv.getUserInterfaceManager().getActionBarManager(), aConfigurationProperties, false);
    toolbarActions.add(aAction);
  }

  /**
   * Same as configureToolbarAction, but through the insertAction overload without the boolean
   * argument, and recorded in mapActions.
   */
  private void configureMapAction(ILcdAction aAction, ILcyGenericMapComponent aOpenDockingMapComponent, ConfigurationProperties aConfigurationProperties, String aActionName) {
    aAction.putValue("LuciadMapActionID", aActionName);
    MapActionUtil.insertAction(aAction, aOpenDockingMapComponent, lucyEnv.getUserInterfaceManager().getActionBarManager(), aConfigurationProperties);
    mapActions.add(aAction);
  }

  /**
   * Creates the compass grid actions for the given {@link ILcyMapComponent}
   * and inserts them into its GUI context.
   */
  final void addCompassGridActions(ILcyMapComponent aMapComponent, CompassGrid aGrid) {
    // The three actions get distinct IDs under the short prefix and use the shared config source
    // unchanged. They are not added to mapActions or toolbarActions, so updateMapActions never
    // removes them.
    CompassGridActions active = new CompassGridActions(aMapComponent, aGrid);
    active.putValue("LuciadMapActionID", shortKeyPrefix + "compassGridActiveSettable");

    ILcdAction add = active.getAddCompassGridAction();
    add.putValue("LuciadMapActionID", shortKeyPrefix + "addCompassGridAction");

    ILcdAction remove = active.getRemoveCompassGridAction();
    remove.putValue("LuciadMapActionID", shortKeyPrefix + "removeCompassGridAction");

    GuiContext guiContext = lucyEnv.getUserInterfaceManager().getActionBarManager();

    MapActionUtil.insertAction(active, aMapComponent, guiContext, configSource);
    MapActionUtil.insertAction(add, aMapComponent, guiContext, configSource);
    MapActionUtil.insertAction(remove, aMapComponent, guiContext, configSource);
  }

  void addMap(ILcyMapComponent aMapComponent) {

    //creating and adding compass grid
    CompassGrid compassGrid = new CompassGrid();
    // Each call builds a new grid and overwrites any earlier entry for this map, while an existing
    // RadarView is kept.
    CompassGridSupport.addToMap(compassGrid, aMapComponent);
    compassGrids.put(aMapComponent, compassGrid);

    //creating the radar view if the map has none yet
    if (!radarViews.containsKey(aMapComponent)) {
      radarViews.put(aMapComponent, new RadarView(aMapComponent, lucyEnv.getMapManager()));
    }

    AddMapTask task = new AddMapTask(this, aMapComponent, compassGrid);
    // AddMapTask receives this add-on, the map and the new grid, and runs through
    // TLcdAWTUtil.invokeAndWait.
    TLcdAWTUtil.invokeAndWait(task);
  }

  CompassGrid getCompassGrid(ILcyMapComponent aMapComponent) {
    // Null for a map that addMap never received.
    return compassGrids.get(aMapComponent);
  }

  RadarView getRadarView(ILcyMapComponent aMapComponent) {
    return radarViews.get(aMapComponent);
  }
}
