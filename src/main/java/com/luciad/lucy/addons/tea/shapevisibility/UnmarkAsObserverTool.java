package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.view.S;

import java.awt.event.ActionEvent;
import java.util.List;

class UnmarkAsObserverTool extends com.luciad.view.h {

  private final ShapeObserverManager observerType;

  UnmarkAsObserverTool(com.luciad.view.ILcdView aMapView, ShapeObserverManager aObserverType) {
    // Only shapes that canRemoveObserver accepts pass the selection filter.
    super(aMapView, ShapeVisibilityListeners.createPredicateFilter(aMapView, aObserverType::canRemoveObserver));
    observerType = aObserverType;
  }

  protected void actionPerformed(ActionEvent aActionEvent, List<S> aSelection) {
    // Shapes are removed one at a time. An exception stops the remaining removals.
    aSelection.forEach(observerType::removeObserver);
  }
}
