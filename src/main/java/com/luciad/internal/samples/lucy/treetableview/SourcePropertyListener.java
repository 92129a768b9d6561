/*
 * Listens weakly to a source model and, on any change, schedules a full rebuild of the owning
 * feature tree table model.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.TLcdModelChangedEvent;

/**
 * Rebuilds a feature tree table model, on the event dispatch thread, when its source model changes.
 * The tree table model is held weakly, so the source model does not keep a closed view alive.
 */
class SourcePropertyListener extends ALcdWeakModelListener<FeatureTreeTableModel> {

  SourcePropertyListener(FeatureTreeTableModel aOwner) {
    super(aOwner);
  }

  @Override
  protected void modelChangedImpl(FeatureTreeTableModel aOwner, TLcdModelChangedEvent aEvent) {
    // The event is ignored; invokeNowOrLater runs the rebuild at once on the event dispatch
    // thread, otherwise queues it there.
    TLcdAWTUtil.invokeNowOrLater(aOwner::updateModel);
  }
}
