/*
 * Runnable that walks every Lightspeed main view of the Lucy map manager and takes the first
 * observers model among its layers. It marks every element of that model as changed under a write
 * lock, and then fires the collected model changes so that layers painting observers redraw them.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;

import java.util.stream.Stream;

/**
 * Marks all elements of the observer models in the lightspeed views as changed.
 */
class VisibilityRefreshTask implements Runnable {

  final DeferredAddOnSetup addOn;

  VisibilityRefreshTask(DeferredAddOnSetup aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public void run() {
    // Main views that are not Lightspeed views are skipped. A view with no observers-model layer
    // gives an empty Optional, and nothing happens for it.
    addOn.addOn.getLucyEnv().getCombinedMapManager().getMapComponents().stream()
               .map(ILcyGenericMapComponent::getMainView)
               .filter(ILspView.class::isInstance)
               .map(ILspView.class::cast)
               .map(v -> v.getLayers().stream().map(ILcdLayer::getModel).filter(ShapeVisibilityModels::isObserversModel).findFirst())
               .forEach(model -> model.ifPresent(this::refreshModel));
  }


  private void refreshModel(ILcdModel aModel) {
    // Resources close in reverse order, so the query stream is closed before the write lock is
    // released.
    try (TLcdLockUtil.Lock changes = TLcdLockUtil.writeLock(aModel);
         Stream<?> shapes = aModel.query(ILcdModel.all())) {

      shapes.forEach(shape -> aModel.elementChanged(shape, 1));
    } finally {
      // The fire happens in finally, after the lock is released, even if marking an element fails.
      aModel.fireCollectedModelChanges();
    }
  }

}
