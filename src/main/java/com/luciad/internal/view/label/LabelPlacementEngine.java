/*
 * Builds a composite labeling algorithm whose provider looks up each label's style state in a map
 * held by the caller. It then asks that state to select the algorithm for the label in the given
 * context. The provider keeps a reference to the map and reads it at each lookup, so entries the
 * caller adds or removes later change which algorithm a label gets.
 */
package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.label.algorithm.TLspCompositeLabelingAlgorithm;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Map;

/**
 * Places the labels of one placement group: each label goes to the labeling algorithm that its
 * collected style state selects, and the algorithms run one after the other on the group's
 * conflict checker. Labels without a style state or without an algorithm are not placed.
 */
class LabelPlacementEngine extends TLspCompositeLabelingAlgorithm {

  LabelPlacementEngine(final Map<TLspLabelID, StyleState> aStyleStates) {
    super(new ILspLabelingAlgorithmProvider<ILspLabelingAlgorithm>() {
      @Override
      public ILspLabelingAlgorithm getLabelingAlgorithm(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
        StyleState styleState = aStyleStates.get(aLabel);
        // A label missing from the map yields null, as does a select that returns null.
        return styleState == null ? null : styleState.select(aLabel, aContext);
      }
    });
  }
}
