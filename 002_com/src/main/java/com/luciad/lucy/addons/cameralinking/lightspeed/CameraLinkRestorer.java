/*
 * Re-adds one decoded camera link as an action on the add-on's link icon. It is meant to run on
 * the AWT event thread, and does nothing when the link's map component is not a
 * LightspeedMapComponent.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.internal.lucy.addons.cameralink.CameraLink;
import com.luciad.lucy.map.lightspeed.LightspeedMapComponent;

class CameraLinkRestorer implements Runnable {
  final CameraLink link;
  final CameraLinkPersistence owner;

  CameraLinkRestorer(CameraLinkPersistence aOwner, CameraLink aLink) {
    owner = aOwner;
    link = aLink;
  }

  @Override
  public void run() {
    // Yields null for any other kind of map component, and the method then returns without adding
    // anything.
    final LightspeedMapComponent mapComponent = link.getMapComponent() instanceof LightspeedMapComponent ? (LightspeedMapComponent) link.getMapComponent() : null;

    if (mapComponent == null) {
      return;
    }
    owner.addOn.getLinkIcon().addAction(link.getLinker(), link.getName(), mapComponent);
  }

}
