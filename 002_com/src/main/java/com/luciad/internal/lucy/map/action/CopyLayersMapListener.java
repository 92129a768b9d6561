/*
 * Keeps a copy-layers action's enabled state in step with the combined map manager, registering
 * itself on construction and re-checking on each add or remove event. The action is held only
 * weakly. The listener unregisters itself once the action or its active map has been collected, or
 * when the active map itself is removed.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class CopyLayersMapListener implements MapManagerListener<ILcdView, ILcdLayer> {

  private final ILcyLucyEnv desktop;
  /**
   * Weak, so this listener, which the map manager holds, does not keep the action reachable.
   */
  private final WeakReference<CopyLayersAction> ownerRef;

  CopyLayersMapListener(ILcyLucyEnv aDesktop, CopyLayersAction owner) {
    desktop = aDesktop;
    ownerRef = new WeakReference<>(owner);
    desktop.getCombinedMapManager().addMapManagerListener(this);
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> event) {
    CopyLayersAction owner = ownerRef.get();
    ILcyGenericMapComponent activeMapComp = owner != null ? owner.mapRef.get() : null;

    // With either reference cleared there is nothing left to track, so the listener detaches at
    // once instead of on a later event.
    if (owner == null || activeMapComp == null) {
      if (owner != null) {
        owner.setEnabled(false);
      }
      desktop.getCombinedMapManager().removeMapManagerListener(this);
      return;
    }

    ILcyGenericMapComponent change = event.getMapComponent();
    ArrayList<ILcyGenericMapComponent> guiModel = new ArrayList<>();
    guiModel.add(activeMapComp);
    // Event type 1: a map component was removed, type 0: one was added
    if (1 == event.getId()) {
      // On removal only an enabled action is re-checked, and on addition only a disabled one.
      // Either way, the action ends up enabled exactly when getAvailableMaps returns a non-empty
      // result for the list holding the active map.
      if (owner.isEnabled()) {
        owner.setEnabled(!CopyLayersAction.getAvailableMaps(desktop, guiModel).isEmpty());
      }
      if (change == activeMapComp) {
        desktop.getCombinedMapManager().removeMapManagerListener(this);
        owner.setEnabled(false);
        owner.mapRef = new WeakReference<>(null);
      }
    } else if (0 == event.getId()) {
      if (!owner.isEnabled()) {
        owner.setEnabled(!CopyLayersAction.getAvailableMaps(desktop, guiModel).isEmpty());
      }
    }
  }

}
