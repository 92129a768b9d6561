/*
 * Action that asks the add-on's back end to create a new 3D map component on a separate daemon
 * thread. A cap on the number of maps comes from the preference named by the add-on's short prefix
 * plus maxNumberOfMaps, where -1 means no cap. Only when a cap is set does the constructor attach
 * a MapCountListener. That listener enables the action while the map manager holds fewer
 * components than the cap and refreshes that state when components are added or removed. It holds
 * the action weakly and detaches itself from the map manager on the first event after the action
 * is gone.
 */
package com.luciad.lucy.addons.glmap;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.opengl.TLcyGLMapManager;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Creates a new map component through the {@link TLcyGLMapBackEnd} of the add-on.
 * When a maximum number of maps is configured, it also listens to map component removal
 * and adding, to enable and disable opening new 3D maps.
 */
class CreateMapAction extends ALcdAction {

  private static final String maxMapsKey = "maxNumberOfMaps";

  private final TLcyGLMapAddOn addOn;
  private final int maxNumberOfMaps;

  public CreateMapAction(TLcyGLMapAddOn aGLMapAddOn) {
    this.addOn = aGLMapAddOn;
    setName(TLcyLang.getString("3D view"));
    putValue("LuciadMapActionID", aGLMapAddOn.getShortPrefix() + "createMapAction");

    // -1 is both the default and the marker for no limit; any other value, including 0, installs
    // the listener.
    maxNumberOfMaps = addOn.getPreferences().getInt(addOn.getShortPrefix() + maxMapsKey, -1);
    if (maxNumberOfMaps != -1) {
      new MapCountListener(this, addOn.getMapManager());
    }
  }

  public void actionPerformed(ActionEvent e) {
    // Creation goes ahead only with no limit, or with a positive limit that the current count is
    // below. With a limit of 2 and 2 maps open nothing happens, and a limit of 0 or a negative
    // value other than -1 blocks creation entirely.
    if ((maxNumberOfMaps > 0 || maxNumberOfMaps == -1) &&
        (maxNumberOfMaps == -1 || addOn.getMapManager().getMapComponentCount() < maxNumberOfMaps)) {
      final Runnable runnable = new Runnable() {
        @Override
        public void run() {
          addOn.getGLMapBackEnd().createMapComponent();
        }
      };
      // Creation runs off the calling thread, on a one-thread pool whose thread is a daemon with
      // minimum priority.
      final Executor executor = Executors.newFixedThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
          Thread custom = new Thread(r, "Application Pane Executor ");
          custom.setDaemon(true);
          custom.setPriority(Thread.MIN_PRIORITY);
          return custom;
        }
      });
      executor.execute(runnable);
    }
  }

  public int getMaxNumberOfMaps() {
    return maxNumberOfMaps;
  }

  private static class MapCountListener implements ILcyGenericMapManagerListener<ILcdGLView, ILcdGLLayer> {
    /**
     * Weak, so that registration in the map manager's listener list does not keep the action
     * reachable.
     */
    private WeakReference<CreateMapAction> actionRef;
    private final TLcyGLMapManager mapManager;

    private MapCountListener(CreateMapAction aAction, TLcyGLMapManager aMapManager) {
      this.actionRef = new WeakReference<CreateMapAction>(aAction);
      this.mapManager = aMapManager;
      // Sets the enabled state once before listening, so it is right even before any event
      // arrives; with a cap of 3 and 3 maps open the action starts disabled.
      aAction.setEnabled(aAction.getMaxNumberOfMaps() > aMapManager.getMapComponentCount());
      aMapManager.addMapManagerListener(this);
    }

    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdGLView, ? extends ILcdGLLayer> aMapManagerEvent) {
      CreateMapAction action = actionRef.get();
      if (action != null) {
        // map component added or removed
        if (aMapManagerEvent.getId() == 0
            || aMapManagerEvent.getId() == 1) {
          action.setEnabled(action.getMaxNumberOfMaps() > mapManager.getMapComponentCount());
        }
      } else {
        // The action has been collected, so the listener unregisters itself on the next event it
        // receives.
        mapManager.removeMapManagerListener(this);
      }
    }
  }
}
