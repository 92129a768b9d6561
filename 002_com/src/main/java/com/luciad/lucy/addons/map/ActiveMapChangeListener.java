/*
 * Reacts to property changes on the combined map manager for one SlaveViewManager, which the base
 * class hands back into each callback. A change of the active map component recentres the master
 * view when recentring is on and the new value is an e_2. Every other active-map change calls the
 * master view's a method with the "Active Map Changed" label.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class ActiveMapChangeListener extends ALcdWeakPropertyChangeListener {

  private final com.luciad.lucy.ILcyLucyEnv context;

  public ActiveMapChangeListener(com.luciad.lucy.ILcyLucyEnv aDescriptor, SlaveViewManager aDataObject) {
    super(aDataObject);
    context = aDescriptor;
  }

  protected void onActiveMapChanged(SlaveViewManager aDataObject, PropertyChangeEvent aPce) {
    final com.luciad.view.gxy.ILcdGXYView masterView = aDataObject.getMasterView();
    // The manager holds the master view weakly, so this can be null once the view is gone. The
    // listener then removes itself from the combined map manager and handles no more events.
    if (masterView == null) {
      context.getCombinedMapManager().removePropertyChangeListener(this);
    } else if ("activeMapComponent".equals(aPce.getPropertyName())) {
      if (aDataObject.isRecentreEnabled()) {
        // A null new value, or any value that is not an e_2, gives no main view to recentre on and
        // goes to the else branch.
        if (aPce.getNewValue() instanceof e_2) {
          final e_2 map = (e_2) aPce.getNewValue();
          aDataObject.updateMasterView2(map.getMainView(), aDataObject.autoRecentre);
        } else {
          masterView.a(true, this, "Active Map Changed");
          if (aPce.getNewValue() != null) {
            SlaveViewManager.sLogger.debug(aPce.getNewValue().getClass() + " not an instance of ILcyGenericMapComponent");
          }
        }
      } else {
        masterView.a(true, this, "Active Map Changed");
      }
    }
  }

  protected void propertyChangeImpl(Object aDataObject, PropertyChangeEvent aPce) {
    onActiveMapChanged((SlaveViewManager) aDataObject, aPce);
  }
}
