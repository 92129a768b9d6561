package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import java.awt.Graphics;
import java.util.Iterator;
import java.util.List;

import com.luciad.view.ObjectLocator;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.placement.PlacementHandler;

/**
 * <p>Base class that can be used to make minor changes to a {@link LabelingAlgorithmSettings}.</p>
 * <p/>
 * <p>All methods are forwarded to a delegate algorithm, so only the methods that are of interest
 * for the current use case need to be overridden.</p>
 */
public abstract class BaseLabelingAlgorithm extends LabelingAlgorithmSettings {

  private LabelingAlgorithmSettings delegate;

  /**
   * Constructor
   *
   * @param aDelegateAlgorithm the algorithm to forward to
   */
  protected BaseLabelingAlgorithm(LabelingAlgorithmSettings aDelegateAlgorithm) {
    // Must not be null, because clone and every forwarding method dereference it.
    delegate = aDelegateAlgorithm;
  }

  /**
   * Returns the delegate algorithm.
   *
   * @return the delegate algorithm
   */
  public LabelingAlgorithmSettings getDelegateAlgorithm() {
    return delegate;
  }

  @Override
  public BaseLabelingAlgorithm clone() {
    // super.clone already gives the copy its own adapter bound to the copy. The delegate is cloned
    // too, so the original and the copy never share one.
    BaseLabelingAlgorithm result = (BaseLabelingAlgorithm) super.clone();
    result.delegate = delegate.clone();
    return result;
  }

  @Override
  public LabelCollection collectLabelInfo(List<ObjectLocator> aLabelIndices, Graphics aGraphics, ILcdGXYView aView) {
    // Collection runs entirely in the delegate, so this instance's placement-enabled setting has
    // no effect on it.
    return delegate.collectLabelInfo(aLabelIndices, aGraphics, aView);
  }

  /**
   * computeLabelPlacements runs this instance's adapter, which calls these methods. A subclass
   * override here therefore replaces the delegate's behaviour for that step.
   */
  @Override
  protected Iterator<CollectedLabel> createLabelIterator(LabelCollection aLabelCollection, LabelContainer aContainer, ILcdGXYView aView) {
    return delegate.createLabelIterator(aLabelCollection, aContainer, aView);
  }

  @Override
  protected Iterator<LabelPlacement> createLabelPlacementIterator(CollectedLabel aCollectedLabel, LabelCollection aLabelCollection, LabelContainer aContainer, ILcdGXYView aView) {
    return delegate.createLabelPlacementIterator(aCollectedLabel, aLabelCollection, aContainer, aView);
  }

  @Override
  protected PlacementHandler createLabelPlacementEvaluator(LabelCollection aLabelCollection, LabelContainer aLabelContainer, ILcdGXYView aView) {
    return delegate.createLabelPlacementEvaluator(aLabelCollection, aLabelContainer, aView);
  }
}
