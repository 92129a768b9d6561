package com.luciad.view.lightspeed.label.placement;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.labeling.algorithm.LabelLocationCollector;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Iterator;
import java.util.List;

/**
 * A {@link LabelPlacementStrategy} that, when a label cannot be placed, also removes the
 * labels that its dependency collects for that label.
 */
public class RemovalDependencyWrapper extends LabelPlacementStrategy {

  private static Logger sLogger = LoggerFactory.getLogger(RemovalDependencyWrapper.class.getName());

  /**
   * When null, the evaluator only delegates: no label is marked removed and no dependents are
   * collected.
   */
  private LabelLocationCollector dependency;

  /**
   * @param placer     The placer passed to the wrapped strategy.
   * @param dependency Collects the labels that are removed together with a label that could not be placed.
   */
  public RemovalDependencyWrapper(AbstractLabelPlacer placer, LabelLocationCollector dependency) {
    super(placer);
    this.dependency = dependency;
  }

  public LabelLocationCollector getDependency() {
    return dependency;
  }

  /**
   * Only evaluators created after this call see the new dependency. Existing evaluators keep the
   * one they were built with.
   */
  public void setDependency(LabelLocationCollector dependency) {
    this.dependency = dependency;
  }

  @Override
  protected Iterator<TLspLabelID> createLabelIterator(List<TLspLabelID> labels, PlacementContext aPlacer,
                                                ILspLabelConflictChecker aContext, ILspView view) {
    sLogger.trace("Using representation removal dependency wrapper.");
    // The iteration order is the parent's. This override adds only the trace message.
    Iterator<TLspLabelID> parentIterator = super.createLabelIterator(labels, aPlacer, aContext,
                                                                           view);
    return parentIterator;
  }

  @Override
  protected PlacementEvaluator createLabelPlacementEvaluator(List<TLspLabelID> labels,
                                                             PlacementContext aPlacer,
                                                             ILspLabelConflictChecker aContext, ILspView view) {
    PlacementEvaluator parentPlacer = super.createLabelPlacementEvaluator(labels, aPlacer, aContext, view);
    // Each call creates a fresh evaluator, so the removed labels and recorded placements are
    // tracked per evaluator and do not carry over between runs.
    return new DependencyPlacementEvaluator(parentPlacer, dependency, aContext, aPlacer, view);
  }
}
