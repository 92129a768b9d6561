package com.luciad.lucy.addons.lspmap;

import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.map.lightspeed.LspMapManager;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.lang.ref.WeakReference;

class ActionEnabler implements MapManagerListener<LightspeedView, ILspInteractivePaintableLayer> {
  private WeakReference<CreateMapAction> actionRef;
  private final LspMapManager mapManager;

  ActionEnabler(CreateMapAction anAction, LspMapManager aManager) {
    // A weak reference, so registering with the manager does not keep the action alive.
    actionRef = new WeakReference<CreateMapAction>(anAction);
    mapManager = aManager;

    // enable/disable action based on current number of open maps
    anAction.setEnabled(anAction.getMaxMaps() > mapManager.getMapComponentCount());

    // watch the map manager to see when maps have been added or removed
    mapManager.addMapManagerListener(this);
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends LightspeedView, ? extends ILspInteractivePaintableLayer> e) {
    CreateMapAction action = actionRef.get();
    if (action != null) {
      // Only event types 0 and 1 recompute the state. With a limit of 3 and 3 open maps, the
      // action is disabled.
      if (e.getId() == 0 ||
          e.getId() == 1) {

        // again we check if the current number of maps is less than the allowed maximum...
        action.setEnabled(action.getMaxMaps() > mapManager.getMapComponentCount());
      }
    } else {
      // if the action is null, the action instance has been GC-ed
      mapManager.removeMapManagerListener(this);
    }
  }
}
