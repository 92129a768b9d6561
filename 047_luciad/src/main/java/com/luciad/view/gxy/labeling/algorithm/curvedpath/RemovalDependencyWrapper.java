/*
 * Builds on the base labeling algorithm and changes only the placement evaluator. The base
 * evaluator is wrapped in a DependencyPlacementEvaluator that receives the same removal target and
 * labeling context, so a label that fails also takes its dependents out of that target. The label
 * iterator is the base one, with a trace log line added.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelDependencyProvider;
import com.luciad.view.labeling.core.evaluation.PlacementEvaluator;

import java.util.Iterator;

/**
 * <p>Labeling algorithm wrapper that also removes the depending labels of a label
 * that could not be placed.</p>
 */
public class RemovalDependencyWrapper extends BaseLabelingAlgorithm {

  private static Logger sLogger = LoggerFactory.getLogger(RemovalDependencyWrapper.class.getName());

  private LabelDependencyProvider removalDependencies;

  public RemovalDependencyWrapper(LabelingAlgorithmSettings aLabelingAlgorithmSettings, LabelDependencyProvider aRemovalDependencyProvider) {
    super(aLabelingAlgorithmSettings);
    removalDependencies = aRemovalDependencyProvider;
  }

  /**
   * Returns the removal dependency provider.
   *
   * @return the removal dependency provider.
   */
  public LabelDependencyProvider getRemovalDependencies() {
    return removalDependencies;
  }

  @Override
  protected Iterator<CollectedLabel> createLabelIterator(LabelCollection aLabels, LabelContainer aRemovalTarget, ILcdGXYView aGXYView) {
    sLogger.trace("Using label removal dependency wrapper.");
    return super.createLabelIterator(aLabels, aRemovalTarget, aGXYView);
  }

  @Override
  protected PlacementEvaluator createLabelPlacementEvaluator(LabelCollection aLabelingContext, LabelContainer aRemovalTarget,
                                                             ILcdGXYView aGXYView) {
    PlacementEvaluator placementEvaluator = super.createLabelPlacementEvaluator(aLabelingContext, aRemovalTarget, aGXYView);
    // Passing aRemovalTarget lets the wrapper withdraw already applied placements of depending
    // labels from the same container given to the base evaluator.
    return new DependencyPlacementEvaluator(placementEvaluator, removalDependencies, aRemovalTarget, aLabelingContext);
  }
}
