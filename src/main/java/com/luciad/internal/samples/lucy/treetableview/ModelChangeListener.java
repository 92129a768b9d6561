/*
 * Listens weakly to a model and, on any change, schedules a full update of the owning property
 * tree table model.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.TLcdModelChangedEvent;

/**
 * Updates a property tree table model, on the event dispatch thread, when the model of its domain
 * object changes. The tree table model is held weakly, so the model does not keep a closed view alive.
 */
class ModelChangeListener extends ALcdWeakModelListener<PropertyTreeTableModel> {

  ModelChangeListener(PropertyTreeTableModel aOwner) {
    super(aOwner);
  }

  @Override
  protected void modelChangedImpl(PropertyTreeTableModel aOwner, TLcdModelChangedEvent aEvent) {
    // The event itself is ignored; invokeNowOrLater runs the update at once on the event dispatch
    // thread, otherwise queues it there.
    TLcdAWTUtil.invokeNowOrLater(aOwner::updateModel);
  }
}
