/*
 * Runs a callback once a named add-on appears: on each status event with ID 1 it looks the add-on
 * up by class name, calls the callback if it is found, then unregisters itself.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.EnvListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.LucyEnvStatusEvent;
import com.luciad.lucy.addons.ALcyAddOn;

class AddonWaiter implements EnvListener {
  final ILcyLucyEnv addons;
  /**
   * Holds the add-on class name that whenAddonAvailable passes in.
   */
  final String actionId;
  final AddonCallback callback;

  AddonWaiter(ILcyLucyEnv aAddons, String aActionID, AddonCallback aCallback) {
    addons = aAddons;
    actionId = aActionID;
    callback = aCallback;
  }

  @Override
  public void onEnvStatusEvent(LucyEnvStatusEvent aEvent) {
    if (aEvent.getID() == 1) {
      ALcyAddOn addon = addons.retrieveAddOnByClassName(actionId);
      if (addon != null) {
        callback.onAddonAvailable(addon);
        addons.removeAddOnContainerListener(this);
      }
    }
  }
}
