package com.luciad.internal.view.adaptive;

import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.label.LabelPriorityProvider;
import com.luciad.view.lightspeed.layer.PaintState;
import com.luciad.view.lightspeed.render.Label;

class PriorityAdapter implements LabelPriorityProvider {
  final ModelStyleSet owner;

  PriorityAdapter(ModelStyleSet aControllerStyleSet) {
    owner = aControllerStyleSet;
  }

  @Override
  public int getPriority(Label aObject, PaintState aStyle, LayerViewRef aViewRef) {
    // Delegates to the owning set's style provider; with the default provider this is
    // Integer.MAX_VALUE.
    return owner.styleProvider.getPriority(aObject, aStyle, aViewRef);
  }
}
