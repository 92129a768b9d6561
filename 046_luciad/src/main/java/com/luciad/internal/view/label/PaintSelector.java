package com.luciad.internal.view.label;

import com.luciad.internal.view.label.adapter.AdapterLabelProvider;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider;
import com.luciad.view.lightspeed.labeling.algorithm.ProviderLabelingAlgorithm;
import com.luciad.view.lightspeed.label.placement.AbstractLabelPlacer;
import com.luciad.view.lightspeed.labeling.algorithm.placement.ProviderLabelPlacer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Map;

/**
 * Internal label placer selector class which selects the appropriate placement implementation, based
 * upon the label style.
 */
class PaintSelector
  implements LabelingAlgorithmProvider {

  /**
   * All known paint states
   */
  final Map<TLspLabelID, StyleState> paintStates;

  /**
   * TLspLabelID placement algorithm based on a primary selection approach
   */
  private final AbstractLabelPlacer paintSelector;

  /**
   * TLspLabelID placement algorithm based on a fallback selection approach
   */
  private final AbstractLabelPlacer fallbackSelector;

  /**
   * The map is shared, not copied. Every label later handed to the selectors must have an entry,
   * because each lookup dereferences it.
   */
  public PaintSelector(Map<TLspLabelID, StyleState> aPaints) {
    paintStates = aPaints;
    // Both wrapped selectors look up the same style state again, so the placer they pick matches
    // the split made in selectSelector.
    paintSelector = new AdapterLabelProvider(new ProviderLabelingAlgorithm(new PrimarySelector(this)));
    fallbackSelector = new ProviderLabelPlacer(new FallbackSelector(this));
  }

  public AbstractLabelPlacer selectSelector(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aLayerViewRef) {
    // An AbstractLabelPlacer goes to the fallback wrapper and any other algorithm to the primary
    // wrapper. Null means the label is suppressed.
    ILspLabelingAlgorithm algorithm = paintStates.get(aLabel).select(aLabel, aLayerViewRef);
    if (algorithm instanceof AbstractLabelPlacer) {
      return fallbackSelector;
    }
    else if (algorithm != null) {
      return paintSelector;
    }
    else {
      return null;
    }
  }

  /**
   * Selects the appropriate label placement implementation based upon the current label painting state
   *
   * @param aLabel   the label to create a placer for
   * @param aStyle   the style state of the label
   * @param aLayerRef the layer that the label originates from
   *
   * @return a selected placer algorithm for label placer, or null if the paint is suppressed
   */
  @Override
  public ILspLabelingAlgorithm createAlgorithm(TLspLabelID aLabel, TLspPaintState aStyle, TLspContext aLayerRef) {
    return selectSelector(aLabel, aStyle, aLayerRef);
  }
}
