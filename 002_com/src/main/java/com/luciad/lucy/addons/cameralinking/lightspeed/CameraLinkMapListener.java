/*
 * Listens to the combined map manager and keeps camera actions in step with the maps. When a map
 * component of type c is added, the add-on attaches its link and unlink actions to it. When one is
 * removed, the component is handed to the link icon's c method.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.view.ILcdView;

class CameraLinkMapListener implements ILcyGenericMapManagerListener<ILcdView, com.luciad.view.ILcdLayer> {
  final TLcyLspCameraLinkAddOn addOn;

  CameraLinkMapListener(TLcyLspCameraLinkAddOn addOn) {
    this.addOn = addOn;
  }

  @Override
  public void mapManagerChanged(com.luciad.lucy.map.TLcyGenericMapManagerEvent<? extends ILcdView, ? extends com.luciad.view.ILcdLayer> event) {
    if (event.getId() == 0) {
      // a map component was added
      e_2 mc = event.getMapComponent();
      // Map components of any other type are ignored on both paths.
      if (mc instanceof com.luciad.lucy.map.lightspeed.c) {
        this.addOn.addCameraActions((com.luciad.lucy.map.lightspeed.c) mc);
      }
    } else if (event.getId() == 1) {
      // a map component was removed
      e_2 mc = event.getMapComponent();
      if (mc instanceof com.luciad.lucy.map.lightspeed.c) {
        // linkIcon is read from the add-on at event time, so it must not have been cleared by
        // unplugFrom yet.
        this.addOn.linkIcon.c((com.luciad.lucy.map.lightspeed.c) mc);
      }
    }
  }
}
