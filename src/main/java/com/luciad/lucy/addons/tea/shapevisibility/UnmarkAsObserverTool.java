/*
 * Removes the observer role from selected objects. The selection is filtered by the manager's
 * canRemoveObserver, and each remaining object is passed to removeObserver in selection order.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.view.TLcdDomainObjectContext;

import java.awt.event.ActionEvent;
import java.util.List;

class UnmarkAsObserverTool extends com.luciad.view.ALcdObjectSelectionAction {

  private final ShapeObserverManager observerType;

  UnmarkAsObserverTool(com.luciad.view.ILcdView aMapView, ShapeObserverManager aObserverType) {
    super(aMapView, ShapeVisibilityListeners.createPredicateFilter(aMapView, aObserverType::canRemoveObserver));
    observerType = aObserverType;
  }

  protected void actionPerformed(ActionEvent aActionEvent, List<TLcdDomainObjectContext> aSelection) {
    aSelection.forEach(observerType::removeObserver);
  }
}
