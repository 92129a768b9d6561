/*
 * Holds the add-on and, when run, passes a VisibilityRefreshTask built on itself to
 * TLcdAWTUtil.invokeNowOrLater.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.gui.TLcdAWTUtil;

class DeferredAddOnSetup implements Runnable {
  final TLcyShapeVisibilityAddOn addOn;

  DeferredAddOnSetup(TLcyShapeVisibilityAddOn anAddOn) {
    addOn = anAddOn;
  }

  @Override
  public void run() {
    TLcdAWTUtil.invokeNowOrLater(new VisibilityRefreshTask(this));
  }
}
