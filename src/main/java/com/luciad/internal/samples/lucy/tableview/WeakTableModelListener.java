/*
 * Forwards model change events to a listener held through ALcdWeakModelListener. modelChangedImpl
 * receives each event together with the wrapped listener and passes the event unchanged to that
 * listener via fireModelChanged.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;

/**
 * Weak model listener that forwards model changed events to the wrapped listener.
 */
class WeakTableModelListener extends ALcdWeakModelListener<ILcdModelListener> {
  public WeakTableModelListener(ILcdModelListener aListener) {
    super(aListener);
  }

  protected void fireModelChanged(ILcdModelListener aToModify, TLcdModelChangedEvent aModelChangedEvent) {
    aToModify.modelChanged(aModelChangedEvent);
  }

  protected void modelChangedImpl(ILcdModelListener o, TLcdModelChangedEvent event) {
    fireModelChanged(o, event);
  }
}
