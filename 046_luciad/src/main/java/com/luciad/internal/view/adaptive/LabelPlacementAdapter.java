/*
 * Lets a label builder ask the owning ModelStyleSet's StyleProvider for a placement algorithm. One
 * instance is made per label styling call and shared by all of that call's labels.
 */
package com.luciad.internal.view.adaptive;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider;
import com.luciad.view.lightspeed.label.placement.AbstractLabelPlacer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

class LabelPlacementAdapter implements LabelingAlgorithmProvider {
  final ModelStyleSet owner;

  LabelPlacementAdapter(ModelStyleSet aControllerStyleSet) {
    owner = aControllerStyleSet;
  }

  public AbstractLabelPlacer getPlacement(TLspLabelID aLabel, TLspPaintState aStyle, TLspContext aViewRef) {
    return owner.styleProvider.getPlacement(aLabel, aStyle, aViewRef);
  }

  @Override
  public ILspLabelingAlgorithm createAlgorithm(TLspLabelID aLabel, TLspPaintState aStyle, TLspContext aViewRef) {
    // The provider's AbstractLabelPlacer is returned as the algorithm, so a null placement yields
    // a null algorithm.
    return getPlacement(aLabel,aStyle,aViewRef);
  }
}
