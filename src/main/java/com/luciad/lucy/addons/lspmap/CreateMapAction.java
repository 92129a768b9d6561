/*
 * Provides a Swing action that creates one LightSpeed map component of a fixed type, optionally
 * limited by a configured maximum number of maps. The constructor reads the limit from the add-on
 * preferences. When a limit is set, a listener enables the action only while the map manager holds
 * fewer maps than the limit. Triggering the action checks the limit again and hands creation to
 * the add-on's back end on a separate low-priority daemon thread, so the triggering thread does
 * not wait for the map to be built.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapManager;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

class CreateMapAction extends ALcdAction {

  private static final String MAX_MAPS_KEY = "maxNumberOfMaps";
  final static String CREATE_MAP_ACTION_KEY = "createMapAction";
  private final TLcyLspMapAddOn addOn;
  private String fMapType;
  private final int maxMapCount;

  CreateMapAction(TLcyLspMapAddOn aMapAddOn, String aMapType) {
    addOn = aMapAddOn;
    fMapType = aMapType;
    // The action ID joins the short prefix, the create-map key and the map type; a short prefix
    // "P." with type "default" gives "P.createMapAction.default".
    putValue("LuciadMapActionID", addOn.getShortPrefix() + CREATE_MAP_ACTION_KEY + "." + aMapType);
    // -1 is returned when the preference is absent and means there is no limit.
    this.maxMapCount = addOn.getPreferences().getInt(addOn.getShortPrefix() + MAX_MAPS_KEY, -1);
    if (maxMapCount != -1) {
      // The listener registers itself with the map manager in its own constructor, so the instance
      // does not need to be kept here.
      new MapCountListener(this, addOn.getLucyEnv().getService(TLcyLspMapManager.class));
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Creation proceeds when there is no limit (-1), or when the limit is positive and the current
    // count is below it. A limit of 0 or any other negative value blocks creation; with a limit of
    // 3 and 3 maps open, nothing happens.
    if ((maxMapCount > 0 || maxMapCount == -1) &&
        ((maxMapCount == -1) || addOn.getLucyEnv().getService(TLcyLspMapManager.class).getMapComponentCount() < maxMapCount)) {
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          addOn.getMapBackEnd().createMapComponent(fMapType);
        }
      };
      // Each invocation builds its own single-thread executor, whose daemon thread does not keep
      // the JVM alive.
      Executor executor = Executors.newFixedThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
          Thread custom = new Thread(r, "Lsp Application Pane Executor");
          custom.setDaemon(true);
          custom.setPriority(Thread.MIN_PRIORITY);
          return custom;
        }
      });
      executor.execute(runnable);
    }
  }

  public int getMaxMapCount() {
    return maxMapCount;
  }

  private static class MapCountListener implements ILcyGenericMapManagerListener<ILspView, ILspLayer> {

    /**
     * A weak reference lets the action be collected even though the map manager keeps holding this
     * listener.
     */
    private WeakReference<CreateMapAction> actionRef;
    private final TLcyLspMapManager mapManager;

    private MapCountListener(CreateMapAction aAction, TLcyLspMapManager aMapManager) {
      actionRef = new WeakReference<>(aAction);
      this.mapManager = aMapManager;
      // The initial enabled state is set before listening starts, so the action is already
      // disabled if the limit has been reached at construction time.
      aAction.setEnabled(aAction.getMaxMapCount() > mapManager.getMapComponentCount());
      mapManager.addMapManagerListener(this);
    }

    @Override
    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILspView, ? extends ILspLayer> aMapManagerEvent) {
      CreateMapAction action = actionRef.get();
      if (action != null) {
        // Only events with ID 0 or 1 trigger a recount; all other events leave the enabled state
        // as it is.
        if (aMapManagerEvent.getId() == 0 || aMapManagerEvent.getId() == 1) {
          action.setEnabled(action.getMaxMapCount() > mapManager.getMapComponentCount());
        }
      } else {
        // Once the action has been collected, the listener unregisters itself on the next event it
        // receives.
        mapManager.removeMapManagerListener(this);
      }
    }
  }
}
