package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.gui.GuiUtil;

class DeferredAddOnSetup implements Runnable {
  final TLcyShapeVisibilityAddOn addOn;

  DeferredAddOnSetup(TLcyShapeVisibilityAddOn anAddOn) {
    addOn = anAddOn;
  }

  @Override
  public void run() {
    // Runs the refresh immediately when already on the event thread, otherwise queues it there.
    GuiUtil.invokeNowOrLater(new VisibilityRefreshTask(this));
  }
}
