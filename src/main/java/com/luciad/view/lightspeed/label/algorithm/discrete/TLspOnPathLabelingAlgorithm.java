package com.luciad.view.lightspeed.label.algorithm.discrete;

import com.luciad.internal.view.lightspeed.label.algorithm.discrete.ViewLookAtState;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Iterator;
import java.util.List;

/**
 * Labeling algorithm that places labels on paths.
 * All settings are passed on to an internal delegate, which also creates the iterators and the placement evaluator.
 */
public class TLspOnPathLabelingAlgorithm extends ALspDiscreteLabelingAlgorithm {

  /**
   * Where to place the label in relation to the path
   */
  public enum Alignment {
    /**
     * How each value positions the label is decided by the delegate; this enum only names the
     * choices.
     */
    CENTER, OUTSIDE, INSIDE, LEFT, RIGHT, ABOVE, BELOW
  }

  /**
   * Every setting and every iterator comes from this delegate, so this class keeps no labeling
   * state of its own.
   */
  private ViewLookAtState delegate = new ViewLookAtState();

  @Override
  public void setQuality(double aQuality) {
    delegate.setQuality(aQuality);
  }

  @Override
  public double getQuality() {
    return delegate.getQuality();
  }

  /**
   * Read from the delegate, so this always reflects the value last passed to
   * setReusePreviousLocations on this instance.
   */
  public boolean isReusePreviousLocations() {
    return delegate.isReusePreviousLocations();
  }

  /**
   * When true, previous locations are kept if possible
   *
   * @param aReusePreviousLocations true if previous locations should be kept if possible
   */
  public void setReusePreviousLocations(boolean aReusePreviousLocations) {
    delegate.setReusePreviousLocations(aReusePreviousLocations);
  }

  public double getMinimumGap() {
    return delegate.getMinimumGap();
  }

  /**
   * Sets the minimum number of pixels between two labels on the path.
   *
   * @param aMinimumGap the minimum gap, in pixels, between two labels
   */
  public void setMinimumGap(double aMinimumGap) {
    delegate.setMinimumGap(aMinimumGap);
  }

  public double getMinimumPathLength() {
    return delegate.getMinimumPathLength();
  }

  /**
   * Sets the minimum length in pixels a path must have on the screen in order to get a label for it.
   *
   * @param aMinimumPathLength the length in pixels a path must be long to get a label
   */
  public void setMinimumPathLength(double aMinimumPathLength) {
    delegate.setMinimumPathLength(aMinimumPathLength);
  }

  public int getMaximumAttemptCount() {
    return delegate.getMaximumAttemptCount();
  }

  /**
   * Sets the maximum number of times a new location will be searched for a label.
   *
   * @param aMaximumAttemptCount the maximum number of attempts
   */
  public void setMaximumAttemptCount(int aMaximumAttemptCount) {
    // This limits how many placement attempts the delegate makes for a label.
    delegate.setMaximumAttemptCount(aMaximumAttemptCount);
  }

  public Alignment getAlignmentMode() {
    return delegate.getAlignmentMode();
  }

  /**
   * Where the label should be in relation to the path.
   *
   * @param aAlignmentMode the alignment of labels relative to the path
   */
  public void setAlignmentMode(Alignment aAlignmentMode) {
    delegate.setAlignmentMode(aAlignmentMode);
  }

  public double getAdditionalOffset() {
    return delegate.getAdditionalOffset();
  }

  /**
   * Sets the additional offset in pixels that will be applied in relation to the alignment.
   *
   * @param aAdditionalOffset the additional offset
   */
  public void setAdditionalOffset(double aAdditionalOffset) {
    delegate.setAdditionalOffset(aAdditionalOffset);
  }

  public boolean isAllowUpsideDown() {
    return delegate.isAllowUpsideDown();
  }

  /**
   * Sets whether labels on a path that mostly goes from right to left may appear upside down.
   * @param aAllowUpsideDown true if labels may appear upside down
   */
  public void setAllowUpsideDown(boolean aAllowUpsideDown) {
    delegate.setAllowUpsideDown(aAllowUpsideDown);
  }

  public boolean isAllowRotation() {
    return delegate.isAllowRotation();
  }

  /**
   * When set to true the rotation of the label is adjusted to match the rotation of the segment it will be placed on.
   * @param aAllowRotation true if labels may be rotated along the path
   */
  public void setAllowRotation(boolean aAllowRotation) {
    delegate.setAllowRotation(aAllowRotation);
  }

  @Override
  public TLspOnPathLabelingAlgorithm clone() {
    TLspOnPathLabelingAlgorithm clone = (TLspOnPathLabelingAlgorithm)super.clone();
    // The delegate is replaced by its copy so that settings changed on the clone do not affect
    // this instance, and the reverse.
    clone.delegate = delegate.copy();
    return clone;
  }

  @Override
  protected Iterator<TLspLabelID> createLabelIterator(List<TLspLabelID> aLabels, LabelContext aLabelContext, ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    // The conflict checker is not passed on; only the delegate's own iterators drive the search.
    return delegate.createLabelIterator(aLabels, aLabelContext, aView);
  }

  @Override
  protected Iterator<TLspLabelPlacement> createLabelPlacementIterator(TLspLabelID aLabel, ALspLabelLocations aCurrentLabelLocations, LabelContext aLabelContext, ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    return delegate.createLabelPlacementIterator(aLabel, aCurrentLabelLocations, aLabelContext, aView);
  }

  @Override
  protected ILspLabelPlacementEvaluator createLabelPlacementEvaluator(List<TLspLabelID> aLabels, LabelContext aLabelContext, ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    // The list of labels is not passed to the delegate; the evaluator receives only the context
    // and the view.
    return delegate.createLabelPlacementEvaluator(aLabelContext, aView);
  }
}
