/*
 * An f linker whose camera settings carry a minimum distance.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.view.lightspeed.ILspView;

class LookAtLinker extends com.luciad.lucy.map.b.a.f {

  private final double minDistance;

  LookAtLinker(com.luciad.lucy.map.lightspeed.c aMapComponent, Object[] aObjects, com.luciad.model.ILcdModel[] aModels, double aMinimumDistance) {
    super(aMapComponent, aObjects, aModels);

    // Fixed at construction and applied every time camera settings are built.
    minDistance = aMinimumDistance;
  }

  /**
   * The incoming settings are copied into a new d through a(), and qH is then given the minimum
   * distance, so the caller's settings object is left as it was.
   */
  @Override
  protected com.luciad.view.lightspeed.b.a<com.luciad.view.lightspeed.b.i> a(com.luciad.view.lightspeed.b.b.a aCameraSettings, ILspView aView) {
    com.luciad.view.lightspeed.b.b.d aSettings = new com.luciad.view.lightspeed.b.b.d();
    aSettings.a(aCameraSettings);
    aSettings.qH(minDistance);
    return (com.luciad.view.lightspeed.b.a) aSettings;
  }
}
