/*
 * Lets a label builder ask the owning ModelStyleSet's StyleProvider for each label's priority,
 * reading the provider at every call.
 */
package com.luciad.internal.view.adaptive;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

class PriorityAdapter implements ILspLabelPriorityProvider {
  final ModelStyleSet owner;

  PriorityAdapter(ModelStyleSet aControllerStyleSet) {
    owner = aControllerStyleSet;
  }

  @Override
  public int getPriority(TLspLabelID aObject, TLspPaintState aStyle, TLspContext aViewRef) {
    return owner.styleProvider.getPriority(aObject, aStyle, aViewRef);
  }
}
