package com.luciad.internal.lucy.addons.g4j;

import com.luciad.lucy.addons.g4j.TLcyG4JAddOn;

/**
 * Listener that is notified about a G4J Add-On.
 */
public interface G4JAddOnListener {

  /**
   * Called when the add-on is installed.
   */
  public void onInstall(TLcyG4JAddOn aAddOn);

  public void onUninstall(TLcyG4JAddOn aAddOn);

}
