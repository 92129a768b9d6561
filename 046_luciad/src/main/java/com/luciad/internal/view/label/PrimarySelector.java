/*
 * Returns the labeling algorithm chosen by a label's style state in the owning selector's map,
 * except when that algorithm is an AbstractLabelPlacer; then it returns null so that the fallback
 * path handles the label.
 */
package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider;
import com.luciad.view.lightspeed.label.placement.AbstractLabelPlacer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

class PrimarySelector
  implements LabelingAlgorithmProvider<ILspLabelingAlgorithm> {
  final PaintSelector owner;

  PrimarySelector(PaintSelector aOwner) {
    owner = aOwner;
  }

  @Override
  public ILspLabelingAlgorithm createAlgorithm(TLspLabelID aLabel, TLspPaintState aStyle, TLspContext aLayerRef) {
    // Requires the label to already have a state in the owner's paint-state map.
    ILspLabelingAlgorithm algorithm = owner.paintStates.get(aLabel).select(aLabel, aLayerRef);
    if (algorithm instanceof AbstractLabelPlacer) {
      return null;
    }
    else {
      return algorithm;
    }
  }
}
