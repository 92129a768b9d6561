package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import java.util.Iterator;

import com.luciad.internal.view.d.offsetlabel.OffsetLabelPlacer;
import com.luciad.view.View3;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.placement.PlacementHandler;

/**
 * Implementation of the OffsetLabelPlacer that forwards all abstract method implementations to the algorithm.
 */
class LabelingAlgorithmAdapter extends OffsetLabelPlacer {

  private final LabelingAlgorithmSettings algorithm;

  /**
   * Bound to one algorithm for its whole life; LabelingAlgorithmSettings.clone creates a new
   * adapter rather than sharing this one.
   */
  public LabelingAlgorithmAdapter(LabelingAlgorithmSettings algorithm) {
    this.algorithm = algorithm;
  }

  /**
   * Each typed method forwards unchanged to the algorithm this adapter was built for.
   */
  protected Iterator<CollectedLabel> createLabelIterator(LabelCollection aLabelCollection, LabelContainer aLabelContainer, ILcdGXYView aView) {
    return algorithm.createLabelIterator(aLabelCollection, aLabelContainer, aView);
  }

  protected Iterator<LabelPlacement> createLabelPlacementIterator(CollectedLabel aCollectedLabel, LabelCollection aLabelCollection, LabelContainer aLabelContainer, ILcdGXYView aView) {
    return algorithm.createLabelPlacementIterator(aCollectedLabel, aLabelCollection, aLabelContainer, aView);
  }

  protected PlacementHandler createLabelPlacementEvaluator(LabelCollection aLabelCollection, LabelContainer aLabelContainer, ILcdGXYView aView) {
    return algorithm.createLabelPlacementEvaluator(aLabelCollection, aLabelContainer, aView);
  }

  /**
   * These untyped hooks cast View3 to GXYView, so only GXYView views are supported; any other view
   * fails with a ClassCastException.
   */
  @Override
  protected PlacementHandler createEvaluator(LabelCollection aLabelCollection, LabelContainer aLabelContainer, View3 aView) {
    return createLabelPlacementEvaluator(aLabelCollection, aLabelContainer, (ILcdGXYView) aView);
  }

  @Override
  protected Iterator createPlacementIterator(CollectedLabel aCollectedLabel, LabelCollection aLabelCollection, LabelContainer aLabelContainer, View3 aView) {
    return createLabelPlacementIterator(aCollectedLabel, aLabelCollection, aLabelContainer,(ILcdGXYView) aView);
  }

  @Override
  protected Iterator createIterator(LabelCollection aLabelCollection, LabelContainer aLabelContainer, View3 aView) {
    return createLabelIterator(aLabelCollection, aLabelContainer, (ILcdGXYView) aView);
  }
}
