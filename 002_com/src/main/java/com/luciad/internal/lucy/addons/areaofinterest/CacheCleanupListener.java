/*
 * Holds its ViewShapeComputer only through a weak reference, so registering this listener with the
 * map manager does not keep the computer reachable. While the computer lives, each event with id 1
 * evicts the state cached for that map's main view from stateCache, so
 * computeSelectionShapeForShape creates a fresh state for it next time.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

import java.lang.ref.WeakReference;

/**
 * Listener that removes cached states of views from a ViewShapeComputer,
 * and unregisters itself once the computer is gone.
 */
class CacheCleanupListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {
  private final WeakReference<ViewShapeComputer> ownerRef;

  public CacheCleanupListener(ViewShapeComputer owner) {
    this.ownerRef = new WeakReference<>(owner);
  }

  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
    ViewShapeComputer owner = ownerRef.get();
    if (owner == null) {
      aEvent.dPw().b(this);
    } else {
      // Events with any other id leave the cache untouched.
      if (aEvent.getId() == 1) {
        ILcdView view = aEvent.getMapComponent().getMainView();
        owner.stateCache.remove(view);
      }
    }
  }
}
