/*
 * Stops observation of selected shapes. The filter lets through only shapes the observer already
 * observes, and actionPerformed removes each one from the observer and reports the observer as
 * changed in the first observers model found among the view's layers.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.view.TLcdDomainObjectContext;

import java.awt.event.ActionEvent;
import java.util.List;

class StopObservingTool extends com.luciad.view.ALcdObjectSelectionAction {

  private final ShapeObserver observer;

  StopObservingTool(com.luciad.view.ILcdView aMapView, ShapeObserver aObserver) {
    // Membership is checked against getObservedShapes when the filter runs, so a shape that is not
    // being observed is never handed to actionPerformed.
    super(aMapView, ShapeVisibilityListeners.createPredicateFilter(aMapView, shape -> aObserver.getObservedShapes().contains(shape)));
    observer = aObserver;
  }

  /**
   * Only the first layer of the observers model is updated. If there is none, nothing happens.
   */
  protected void actionPerformed(ActionEvent aActionEvent, List<TLcdDomainObjectContext> aSelection) {
    ((com.luciad.view.ILcdLayered) getView()).getLayers().stream()
                                    .filter(layer -> ShapeVisibilityModels.isObserversModel(layer.getModel()))
                                    .map(com.luciad.view.ILcdLayer::getModel)
                                    .findFirst()
                                    .ifPresent(model -> {
                                      // The view is cast to ILcdLayered. One write lock spans the
                                      // whole selection, with one elementChanged call per selected
                                      // shape.
                                      try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.writeLock(model)) {
                                        for (TLcdDomainObjectContext shape : aSelection) {
                                          observer.stopObserving(shape);
                                          model.elementChanged(observer, 1);
                                        }
                                      } finally {
                                        // Runs after the lock is released, even if stopObserving
                                        // throws, so listeners that take a read lock on this model
                                        // can proceed.
                                        model.fireCollectedModelChanges();
                                      }
                                    });
  }
}
