/*
 * Listens for map manager events. For each event with ID 0, it creates one w action bound to that
 * event's map component and the shared codec delegate. It tags the action with a fixed ID and
 * passes it, along with the action bar manager and the add-on preferences, to ac.a.
 */
package com.luciad.lucy.addons.modelcustomizer;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.s.n;
import com.luciad.internal.lucy.addons.s.w;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

/**
 * Creates a model properties action for the map component of a map manager event of type 0 and registers it.
 */
class ModelCustomizerMapListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

  final n codecDelegate;
  final TLcyModelCustomizerAddOn addOn;

  ModelCustomizerMapListener(TLcyModelCustomizerAddOn aAddOn, n aCodecDelegate) {
    addOn = aAddOn;
    codecDelegate = aCodecDelegate;
  }

  @Override
  public void mapManagerChanged(com.luciad.lucy.map.TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
    // Events with any other ID are ignored, and no action is created for them.
    if (aEvent.getId() == 0) {
      e action = new w(new com.luciad.lucy.gui.a.n(addOn.getLucyEnv()), addOn.getLucyEnv().dlL(), addOn.getPreferences(), addOn.getShortPrefix(), addOn.getLucyEnv(), codecDelegate, aEvent.getMapComponent());
      // Every map component's action gets the same ID string under the "LuciadMapActionID" key.
      action.putValue("LuciadMapActionID", "TLcyModelCustomizerAddOn.modelPropertiesAction");
      ac.a(action, aEvent.getMapComponent(), addOn.getLucyEnv().getUserInterfaceManager().getActionBarManager(), addOn.getPreferences());
    }
  }
}
