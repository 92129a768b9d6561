/*
 * Ties the generic camera linking manager to Lightspeed map components. It adds no behaviour of
 * its own; it only passes the environment, the two icon paths and the icon location to the
 * superclass.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lucy.addons.cameralinking.CameraLinkingManager;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;

/**
 * @exclude
 * <p/>
 * Camera links manager specific to Lightspeed map components.
 */
class CameraLinksManager extends CameraLinkingManager<ILcyLspMapComponent> {
  public CameraLinksManager(ILcyLucyEnv aLucyEnv, String aIconPath, String aIconPathEmphasized, TLcdOverlayLayout.Location aIconLocation) {
    super(aLucyEnv, aIconPath, aIconPathEmphasized, aIconLocation);
  }
}
