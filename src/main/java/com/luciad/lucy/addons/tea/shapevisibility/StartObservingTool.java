/*
 * Starts observation of selected shapes. The selection is filtered by the observer's canObserve,
 * and actionPerformed records each remaining shape on the observer and reports the observer as
 * changed in the first observers model found among the view's layers.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.view.TLcdDomainObjectContext;

import java.awt.event.ActionEvent;
import java.util.List;

class StartObservingTool extends com.luciad.view.ALcdObjectSelectionAction {

  private final ShapeObserver observer;

  StartObservingTool(com.luciad.view.ILcdView aMapView, ShapeObserver aObserver) {
    super(aMapView, ShapeVisibilityListeners.createPredicateFilter(aMapView, aObserver::canObserve));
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
                                      // whole selection, and elementChanged is called for the same
                                      // observer once per selected shape.
                                      try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.writeLock(model)) {
                                        for (TLcdDomainObjectContext shape : aSelection) {
                                          observer.observe(shape);
                                          model.elementChanged(observer, 1);
                                        }
                                      } finally {
                                        // Try-with-resources releases the lock before this finally
                                        // runs, so the collected changes are fired outside the
                                        // write lock, even when observe throws. Listeners such as
                                        // ShapeVisibilityManager2's model listener take a read
                                        // lock on this model.
                                        model.fireCollectedModelChanges();
                                      }
                                    });
  }
}
