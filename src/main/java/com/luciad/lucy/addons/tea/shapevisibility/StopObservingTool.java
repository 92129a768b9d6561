package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.shapevisibility.a_2;
import com.luciad.view.S;

import java.awt.event.ActionEvent;
import java.util.List;

class StopObservingTool extends com.luciad.view.h {

  private final ShapeObserver observer;

  StopObservingTool(com.luciad.view.ILcdView aMapView, ShapeObserver aObserver) {
    // Only shapes that the observer currently lists as observed pass the selection filter.
    super(aMapView, ShapeVisibilityListeners.createPredicateFilter(aMapView, shape -> aObserver.getObservedShapes().contains(shape)));
    observer = aObserver;
  }

  /**
   * Only the first layer whose model passes a_2.es is updated. If there is none, nothing happens.
   */
  protected void actionPerformed(ActionEvent aActionEvent, List<S> aSelection) {
    ((com.luciad.view.ILcdLayered) getView()).getLayers().stream()
                                    .filter(layer -> a_2.es(layer.getModel()))
                                    .map(com.luciad.view.ILcdLayer::getModel)
                                    .findFirst()
                                    .ifPresent(model -> {
                                      // The lock is held while each selected shape is released. It
                                      // closes before the finally block, so collected changes fire
                                      // after release, even if stopObserving throws.
                                      try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.writeLock(model)) {
                                        for (S shape : aSelection) {
                                          observer.stopObserving(shape);
                                          model.elementChanged(observer, 1);
                                        }
                                      } finally {
                                        model.fireCollectedModelChanges();
                                      }
                                    });
  }
}
