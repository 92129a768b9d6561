package com.luciad.lucy.addons.lspmap;

import com.luciad.gui.BaseAction;
import com.luciad.lucy.map.lightspeed.LspMapManager;

import java.awt.event.ActionEvent;
import java.util.concurrent.Executors;

/**
 * Action for creating a new Lightspeed map. Its "enabled"
 * state depends on the maximum number of maps that can be created.
 */
class CreateMapAction extends BaseAction {
  private static final String MAX_NUMBER_OF_MAPS_KEY = "maxNumberOfMaps";
  static final String CREATE_MAP_ACTION_KEY = "createMapAction";
  final TLcyLspMapAddOn addOn;
  String mapType;
  private final int maxMaps;

  CreateMapAction(TLcyLspMapAddOn aLspMapAddOn, String mapType) {
    addOn = aLspMapAddOn;
    this.mapType = mapType;
    putValue("LuciadMapActionID", aLspMapAddOn.getShortPrefix() + CREATE_MAP_ACTION_KEY + '.' + mapType);
    // The default of -1 means no limit. The ActionEnabler listener is installed only when a limit
    // is configured.
    maxMaps = aLspMapAddOn.getPreferences().getInt(aLspMapAddOn.getShortPrefix() + MAX_NUMBER_OF_MAPS_KEY, -1);

    // update this action's state upon changes in the set of open maps
    if (maxMaps != -1) {
      // Set-up a listener so the 'create map' action is rendered
      // enabled or not enabled depending on the current number
      // of open maps.
      new ActionEnabler(this, aLspMapAddOn.getLucyEnv().getService(LspMapManager.class));
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // we should allow a new map to be created if:
    // - the max number of maps has not been set (and is thus considered infinite) OR
    // - the max number of maps *has* been set and the current number of maps is less than this number.
    if (maxMaps > 0 || maxMaps == -1) {
      if (maxMaps == -1 || (addOn.getLucyEnv().getService(LspMapManager.class).getMapComponentCount() < maxMaps)) {
        CreateMapTask task = new CreateMapTask(this);
        // createMap waits on the EDT, so it runs here on a separate daemon thread. Every accepted
        // click creates a new single-thread pool.
        Executors.newFixedThreadPool(1, new ExecutorThreadFactory(this)).execute(task);
      }
    }
  }

  public int getMaxMaps() {
    return maxMaps;
  }
}
