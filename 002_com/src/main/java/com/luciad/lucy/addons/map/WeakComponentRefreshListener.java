package com.luciad.lucy.addons.map;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.ILcyMapManagerListener;

import java.lang.ref.WeakReference;

/**
 * Weak reference based listener that removes an action when its map component is removed.
 */
class WeakComponentRefreshListener implements ILcyMapManagerListener {

  private ILcyLucyEnv fLucyEnv;
  /**
   * Held weakly so that this registration keeps neither the action nor the map component alive.
   */
  private WeakReference<ILcdAction> componentRef;
  private WeakReference<ILcyMapComponent> layerRef;

  /**
   * Constructor
   *
   * @param aEnvironment Lucy Environment instance.
   * @param aAction      action removed by this listener.
   * @param aMapManager  map component to track its life-time.
   */
  public WeakComponentRefreshListener(ILcyLucyEnv aEnvironment,
                                      ILcdAction aAction,
                                      ILcyMapComponent aMapManager) {

    fLucyEnv = aEnvironment;
    componentRef = new WeakReference<ILcdAction>(aAction);
    layerRef = new WeakReference<ILcyMapComponent>(aMapManager);
  }

  /**
   * Removes the action from the panel when its map component is removed.
   */
  public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
    ILcyMapComponent mapComponent = layerRef.get();
    ILcdAction action = componentRef.get();
    // Once either referent is collected, the listener unregisters itself from the event's map
    // manager.
    if ((mapComponent == null) || (action == null)) {
      aEvent.getMapManager().removeMapManagerListener(this);
    } else {
      // Only a type 1 event for the tracked map component removes the action; the listener stays
      // registered afterwards.
      if ((aEvent.getId() == 1) && (aEvent.getMapComponent() == mapComponent)) {
        ActionUtils.removeActionFromBar(action, fLucyEnv.getMainMenuBar());
      }
    }
  }
}
