/*
 * Wraps another discrete-placements algorithm and forwards label info collection and the three
 * placement hooks (label iterator, placement iterator, evaluator) to it. The inherited, final
 * computeLabelPlacements runs this wrapper's own helper, which calls these hooks, so placement
 * follows the delegate's iterators and evaluator. Subclasses can override single hooks to change
 * one part of the delegate's behaviour.
 */
package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.labeling.algorithm.discrete.ILcdLabelPlacementEvaluator;

import java.awt.Graphics;
import java.util.Iterator;
import java.util.List;

/**
 * This abstract class is a wrapper for specialized <code>ILcdGXYLabelingAlgorithm</code> implementations,
 * that plugs into the label placer generator architecture provided by the <code>ALcdGXYDiscretePlacementsLabelingAlgorithm</code> class.
 */
public abstract class ALcdGXYDiscretePlacementsLabelingAlgorithmWrapper
extends ALcdGXYDiscretePlacementsLabelingAlgorithm {

  /**
   * Every call in this class forwards to this delegate.
   */
  private ALcdGXYDiscretePlacementsLabelingAlgorithm delegateAlgorithm;

  protected ALcdGXYDiscretePlacementsLabelingAlgorithmWrapper(final ALcdGXYDiscretePlacementsLabelingAlgorithm aDelegate) {
    this.delegateAlgorithm = aDelegate;
  }

  public ALcdGXYDiscretePlacementsLabelingAlgorithm getDelegateAlgorithm() {
    return this.delegateAlgorithm;
  }

  /**
   * Returns a clone of this ALcdGXYDiscretePlacementsLabelingAlgorithmWrapper object.
   *
   * @return a clone of this ALcdGXYDiscretePlacementsLabelingAlgorithmWrapper object.
   */
  @Override
  public ALcdGXYDiscretePlacementsLabelingAlgorithmWrapper clone() {
    ALcdGXYDiscretePlacementsLabelingAlgorithmWrapper result = (ALcdGXYDiscretePlacementsLabelingAlgorithmWrapper) super.clone();
    // super.clone() copies the field as it is, so without this line the clone and the original
    // would share one delegate.
    result.delegateAlgorithm = result.delegateAlgorithm.clone();
    return result;
  }

  @Override
  public TLcdCollectedLabelInfoList collectLabelInfo(final List<TLcdLabelIdentifier> aLabelToCollect, final Graphics aGraphics, final ILcdGXYView aGXYView) {
    // Collection runs entirely in the delegate, so the delegate's own sticky-and-offset setting
    // decides whether previous placements are gathered, not this wrapper's setting.
    return delegateAlgorithm.collectLabelInfo(aLabelToCollect, aGraphics, aGXYView);
  }

  @Override
  protected Iterator<TLcdCollectedLabelInfo> createLabelIterator(final TLcdCollectedLabelInfoList aLabelInfoList, final ILcdLabelConflictChecker aBoundsConflictChecker, final ILcdGXYView aView) {
    // The order in which the delegate's iterator yields labels is the order in which the wrapper's
    // helper places them.
    return delegateAlgorithm.createLabelIterator(aLabelInfoList, aBoundsConflictChecker, aView);
  }

  @Override
  protected Iterator<TLcdLabelPlacement> createLabelPlacementIterator(final TLcdCollectedLabelInfo aLabel, final TLcdCollectedLabelInfoList aLabelInfoList, final ILcdLabelConflictChecker aBoundsConflictChecker, final ILcdGXYView aView) {
    return delegateAlgorithm.createLabelPlacementIterator(aLabel, aLabelInfoList, aBoundsConflictChecker, aView);
  }

  @Override
  protected ILcdLabelPlacementEvaluator createLabelPlacementEvaluator(final TLcdCollectedLabelInfoList aLabelInfoList, final ILcdLabelConflictChecker aBoundsConflictChecker, final ILcdGXYView aView) {
    // The evaluator scores whole placement configurations, so overriding it here changes which
    // candidates win without changing how they are generated.
    return delegateAlgorithm.createLabelPlacementEvaluator(aLabelInfoList, aBoundsConflictChecker, aView);
  }
}
