/*
 * Forwards quality settings and the creation of label iterators, placement iterators and placement
 * evaluators to a wrapped discrete labeling algorithm. A subclass can override just one of these
 * factory methods and keep the delegate's behaviour for the rest. The delegate is set by the
 * constructor and replaced only in clone, which gives the copy the result of delegate.clone()
 * instead of the shared reference.
 */
package com.luciad.view.lightspeed.label.algorithm.discrete;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Iterator;
import java.util.List;

/**
 * A discrete labeling algorithm that hands everything on to another one; subclasses change part
 * of it.
 */
public abstract class ALspDiscreteLabelingAlgorithmWrapper extends ALspDiscreteLabelingAlgorithm {

  /**
   * Must not be null, because every forwarding method calls it without a check.
   */
  private ALspDiscreteLabelingAlgorithm delegate;

  protected ALspDiscreteLabelingAlgorithmWrapper(ALspDiscreteLabelingAlgorithm aDelegate) {
    delegate = aDelegate;
  }

  public ALspDiscreteLabelingAlgorithm getDelegate() {
    return delegate;
  }

  @Override
  public void setQuality(double aQuality) {
    // Quality is stored only in the delegate, so the wrapper's getQuality and
    // getDelegate().getQuality() always agree.
    delegate.setQuality(aQuality);
  }

  @Override
  public double getQuality() {
    return delegate.getQuality();
  }

  @Override
  protected Iterator<TLspLabelID> createLabelIterator(List<TLspLabelID> aLabels, LabelContext aLabelContext,
                                                      ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    // The delegate's protected method can be called here because the wrapper extends that class in
    // the same package.
    return delegate.createLabelIterator(aLabels, aLabelContext, aConflictChecker, aView);
  }

  @Override
  protected Iterator<TLspLabelPlacement> createLabelPlacementIterator(TLspLabelID aLabel, ALspLabelLocations aCurrentLabelLocations,
                                                                        LabelContext aLabelContext,
                                                                        ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    return delegate.createLabelPlacementIterator(aLabel, aCurrentLabelLocations, aLabelContext, aConflictChecker, aView);
  }

  @Override
  protected ILspLabelPlacementEvaluator createLabelPlacementEvaluator(List<TLspLabelID> aLabels, LabelContext aLabelContext,
                                                                     ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    return delegate.createLabelPlacementEvaluator(aLabels, aLabelContext, aConflictChecker, aView);
  }

  @Override
  public ALspDiscreteLabelingAlgorithmWrapper clone() {
    // super.clone copies the field reference, so without the next line the clone and this wrapper
    // would share one delegate.
    ALspDiscreteLabelingAlgorithmWrapper clone = (ALspDiscreteLabelingAlgorithmWrapper) super.clone();
    clone.delegate = delegate.clone();
    return clone;
  }
}
