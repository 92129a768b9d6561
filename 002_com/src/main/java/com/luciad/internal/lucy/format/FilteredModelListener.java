/*
 * Forwards model change events to a delegate only when the owner's filter accepts the event's
 * model, re-sending each one as a new event on the stored model.
 */
package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

class FilteredModelListener implements ILcdModelListener {

  final ILcdModelListener delegate;
  final ILcdModel model;
  final TLcyMutableModelTreeNodeFormatWrapper owner;


  FilteredModelListener(TLcyMutableModelTreeNodeFormatWrapper aOwner, ILcdModelListener aDelegate, ILcdModel aModel) {
    owner = aOwner;
    delegate = aDelegate;
    model = aModel;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    if (owner.filter.accept(aEvent.getModel())) {
      // Only the event code is carried over into the new event.
      delegate.modelChanged(new TLcdModelChangedEvent(model, aEvent.getCode(), null));
    }
  }
}
