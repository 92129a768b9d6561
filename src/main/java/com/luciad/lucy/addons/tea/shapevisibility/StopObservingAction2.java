/*
 * Wraps a StopObservingTool as a Lucy task and returns, as its only parameter, the label of the
 * shape the observer currently observes.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityLabels;
import com.luciad.internal.lucy.gui.AbstractLucyTask;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.ILspView;

class StopObservingAction2 extends AbstractLucyTask {

  final ShapeObserver observer;
  final ShapeVisibilityManager2 owner;

  StopObservingAction2(ShapeVisibilityManager2 aOwner, com.luciad.gui.ILcdAction aDelegate, ShapeObserver aObserver) {
    super(aDelegate);
    owner = aOwner;
    observer = aObserver;
  }

  @Override
  protected Object[] getParameters() {
    TLcdDomainObjectContext observedShape = observer.getObservedShape();
    // The layer and view of the observed shape are cast to Lightspeed types, so an observed shape
    // outside a Lightspeed view fails with ClassCastException.
    return new Object[]{
        ShapeVisibilityLabels.getLabel(observedShape.getDomainObject(),
                                       (com.luciad.view.lightspeed.layer.ILspLayer) observedShape.getLayer(),
                                       (ILspView) observedShape.getView())
    };
  }
}
