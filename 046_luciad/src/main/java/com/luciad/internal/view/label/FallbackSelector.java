/*
 * Looks up the label's style state in the owning selector's map and returns its labeling algorithm
 * only when that algorithm is an AbstractLabelPlacer, otherwise null. PrimarySelector keeps the
 * opposite case, so each label is served by one of the two.
 */
package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider;
import com.luciad.view.lightspeed.label.placement.AbstractLabelPlacer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

class FallbackSelector
  implements LabelingAlgorithmProvider {
  final PaintSelector owner;

  FallbackSelector(PaintSelector aOwner) {
    owner = aOwner;
  }

  /**
   * Expects the label to have a state in the owner's map. The style argument is ignored, since the
   * state's own paint state drives the choice.
   */
  public AbstractLabelPlacer selectFallback(TLspLabelID aLabel, TLspPaintState aStyle, TLspContext aLayerRef) {
    ILspLabelingAlgorithm selector = owner.paintStates.get(aLabel).select(aLabel, aLayerRef);
    if (selector instanceof AbstractLabelPlacer) {
      return (AbstractLabelPlacer) selector;
    }
    return null;
  }

  @Override
  public ILspLabelingAlgorithm createAlgorithm(TLspLabelID aLabel, TLspPaintState aStyle, TLspContext aLayerRef) {
    return selectFallback(aLabel, aStyle, aLayerRef);
  }
}
