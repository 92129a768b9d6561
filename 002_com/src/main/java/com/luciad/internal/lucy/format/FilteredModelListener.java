package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.model.V;
import com.luciad.model.u;

class FilteredModelListener implements u {

  final u delegate;
  final ILcdModel model;
  final TLcyMutableModelTreeNodeFormatWrapper owner;


  FilteredModelListener(TLcyMutableModelTreeNodeFormatWrapper aOwner, u aDelegate, ILcdModel aModel) {
    owner = aOwner;
    delegate = aDelegate;
    model = aModel;
  }

  @Override
  public void modelChanged(V aEvent) {
    // The event's own model is tested, but the forwarded event names the registered model, keeps
    // the code and passes null as the third argument.
    if (owner.filter.accept(aEvent.getModel())) {
      delegate.modelChanged(new V(model, aEvent.getCode(), null));
    }
  }
}
