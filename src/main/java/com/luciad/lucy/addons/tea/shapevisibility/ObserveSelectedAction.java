/*
 * Map action that turns each selected object into a shape observer. The filter passed to the
 * superclass enables the action only for objects that ShapeObserverManager.canAddObserver accepts.
 * For each object, the action creates the observer, selects it in the view's observers-model layer
 * and clears the selection in the object's own layer. The selection changes for all touched layers
 * are published together at the end.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.ALcdObjectSelectionAction;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Optional;

/**
 * An action for observing the selected objects.
 */
class ObserveSelectedAction extends ALcdObjectSelectionAction {

  private final ShapeObserverManager observerManager;

  ObserveSelectedAction(ILcdView aMapView, ShapeObserverManager aObserverManager) {
    // The predicate filter also listens to the shape-visibility models in the view, so the
    // action's enabled state is re-evaluated when observers are added or removed.
    super(aMapView, ShapeVisibilityListeners.createPredicateFilter(aMapView, aObserverManager::canAddObserver));

    observerManager = aObserverManager;
  }

  protected void actionPerformed(ActionEvent aActionEvent, List<TLcdDomainObjectContext> aList) {
    Optional<ILcdLayer> observableModelLayer = Optional.empty();
    for (TLcdDomainObjectContext selectedObjectContext : aList) {
      // addObserver throws IllegalArgumentException if canAddObserver rejects the context; the
      // selection filter is meant to keep such contexts out of the list.
      ShapeObserver shapeObserver = observerManager.addObserver(selectedObjectContext);

      // layer that is needed to select the observer
      if (!observableModelLayer.isPresent()) {
        // The view is searched only until an observers-model layer is found; if the view has none,
        // no observer is selected and the search repeats for the next object.
        observableModelLayer = ((ILcdLayered) getView()).getLayers().stream()
                                                               .filter(layer -> ShapeVisibilityModels.isObserversModel(layer.getModel()))
                                                               .findFirst();
      }

      // Nothing is selected if the view has no observers-model layer.
      observableModelLayer.ifPresent(layer -> layer.selectObject(shapeObserver, true, 1));

      // clear the selection of the observed object
      selectedObjectContext.getLayer().clearSelection(1);
    }

    // A layer that holds several selected objects appears once per object here, so it receives
    // several fire calls.
    aList.stream().map(TLcdDomainObjectContext::getLayer).forEach(ILcdLayer::fireCollectedSelectionChanges);
    observableModelLayer.ifPresent(ILcdLayer::fireCollectedSelectionChanges);
  }
}
