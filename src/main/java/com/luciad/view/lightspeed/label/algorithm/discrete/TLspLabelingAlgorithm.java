package com.luciad.view.lightspeed.label.algorithm.discrete;

import com.luciad.internal.samples.lightspeed.labels.util.LabelPlacementUtil;
import com.luciad.internal.view.lightspeed.label.algorithm.discrete.LabelingDelegate;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.algorithm.ALspLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.TLspLabelLocationProvider;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Discrete labeling algorithm that tries a number of locations per label.
 * </p>
 *
 * <p>
 * The algorithm keeps labels at their previous location if those are still valid.
 * If the placement conflicts with another label, a new placement is searched.
 * </p>
 *
 * <p>
 * To configure which type of label locations should be considered, pass a provider to {@link TLspLabelingAlgorithm#TLspLabelingAlgorithm(ALspLabelLocationProvider)}.
 * By default, a {@link TLspLabelLocationProvider} is used.
 * </p>
 *
 * <p>
 * You can configure a priority for labels that should always be drawn, by using {@link #setForcedPlacementThresholdPriority(int)}.
 * Labels with a priority lower than or equal to the given value fall back to their placement, even if there is a conflict.
 * </p>
 *
 * @see TLspLabelLocationProvider
 */
public class TLspLabelingAlgorithm extends ALspDiscreteLabelingAlgorithm {

  private static final int MAX_INT = Integer.MAX_VALUE;

  private final ALspLabelLocationProvider labelLocationProvider;
  /**
   * Default -1 means only labels with a priority of -1 or lower are forced; a label with priority
   * 0 still has to fit.
   */
  private int forcedPlacementThresholdPriority = -1;
  /**
   * Integer.MAX_VALUE leaves the provider's own maximum location count in charge, because the
   * constructor of PlacementIterator takes the smaller of the two.
   */
  private int maxPlacementsPerLabel = MAX_INT;
  /**
   * clone() replaces this delegate with a new one that has the same quality setting, so a clone
   * and its original do not share it.
   */
  private LabelingDelegate delegate = new LabelingDelegate();
  private boolean reusePreviousLocations = true;

  /**
   * Create the algorithm with default settings and a default {@link TLspLabelLocationProvider}
   */
  public TLspLabelingAlgorithm() {
    this(new TLspLabelLocationProvider());
  }

  /**
   * Create the algorithm with default settings
   *
   * @param aLabelLocationProvider the location provider to use.
   */
  public TLspLabelingAlgorithm(ALspLabelLocationProvider aLabelLocationProvider) {
    labelLocationProvider = aLabelLocationProvider;
  }

  /**
   * @return the locationprovider currently in use
   */
  public ALspLabelLocationProvider getLabelLocationProvider() {
    return labelLocationProvider;
  }

  @Override
  public TLspLabelingAlgorithm clone() {
    // Only a shallow copy is made: the location provider stays shared with the clone, while the
    // delegate is replaced by a new one with the same quality.
    TLspLabelingAlgorithm clone = (TLspLabelingAlgorithm) super.clone();
    clone.delegate = new LabelingDelegate();
    clone.delegate.setQuality(delegate.getQuality());
    return clone;
  }

  /**
   * Configure the quality of this algorithm. The value should be between 0 and 1.
   *
   * @param aQuality the quality of this algorithm.
   */
  @Override
  public void setQuality(double aQuality) {
    delegate.setQuality(aQuality);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getQuality() {
    return delegate.getQuality();
  }

  /**
   * Returns whether or not this algorithm will initially try the previous location of labels
   * @return whether or not this algorithm will initially try the previous location of labels
   */
  public boolean isReusePreviousLocations() {
    return reusePreviousLocations;
  }

  /**
   * Configure whether or not this algorithm will initially try the previous location of labels
   *
   * @param aReusePreviousLocations whether or not this algorithm will initially try the previous location of labels
   */
  public void setReusePreviousLocations(boolean aReusePreviousLocations) {
    reusePreviousLocations = aReusePreviousLocations;
  }

  /**
   * Configure a priority for labels that should always be drawn. Labels with this priority (or lower) are always drawn, even if there is a conflict.
   * Labels with a higher priority are only drawn when they fit.
   * <p>
   * The default priority is <tt>-1</tt>.
   * </p>
   *
   * @param aPriority The priority of labels that should always be drawn.
   */
  public void setForcedPlacementThresholdPriority(int aPriority) {
    forcedPlacementThresholdPriority = aPriority;
  }

  /**
   * @return The priority of labels that should always be drawn
   */
  public int getForcedPlacementThresholdPriority() {
    return forcedPlacementThresholdPriority;
  }

  /**
   * Returns the maximum number of placements a label may have.
   *
   * @return the maximum number of placements a label may have.
   */
  public int getMaxPlacementsPerLabel() {
    return maxPlacementsPerLabel;
  }

  /**
   * Set the maximum number of label placements.
   *
   * @param aMaxPlacementsPerLabel the maximum number of label placements.
   */
  public void setMaxPlacementsPerLabel(int aMaxPlacementsPerLabel) {
    maxPlacementsPerLabel = aMaxPlacementsPerLabel;
  }

  @Override
  protected Iterator<TLspLabelID> createLabelIterator(List<TLspLabelID> aLabels, LabelContext aLabelContext, ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    return new LabelIterator(aLabels, aLabelContext, aView);
  }

  @Override
  protected Iterator<TLspLabelPlacement> createLabelPlacementIterator(TLspLabelID aLabel, ALspLabelLocations aCurrentLabelLocations, LabelContext aLabelContext, ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    return new PlacementIterator(aLabel, aCurrentLabelLocations, aLabelContext, aView);
  }

  @Override
  protected ILspLabelPlacementEvaluator createLabelPlacementEvaluator(List<TLspLabelID> aLabels, LabelContext aLabelContext, ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    // The threshold is copied into the evaluator when it is created, so later calls to
    // setForcedPlacementThresholdPriority only affect evaluators created after them.
    return new DefaultPlacementEvaluator(forcedPlacementThresholdPriority, aLabelContext, aView);
  }

  /**
   * Hands out labels in list order and prepares each one on the delegate just before it is
   * returned, so preparation runs lazily, once per label.
   */
  private class LabelIterator implements Iterator<TLspLabelID> {
    private final List<TLspLabelID> labels;
    private final LabelContext labelContext;
    private final ILspView view;

    private int labelIndex = 0;
    private TLspLabelID nextLabel = null;

    private LabelIterator(List<TLspLabelID> aLabels, LabelContext aLabelContext, ILspView aView) {
      labels = aLabels;
      labelContext = aLabelContext;
      view = aView;
    }

    /**
     * hasNext() must be called before each next(), because next() only returns what hasNext()
     * fetched. A second hasNext() without next() returns the same label instead of skipping one.
     */
    @Override
    public boolean hasNext() {
      nextLabel = fetchNextLabel();
      return nextLabel != null;
    }

    @Override
    public TLspLabelID next() {
      // Clearing the cached label makes the next hasNext() advance; a next() without a preceding
      // hasNext() returns null.
      TLspLabelID next_label = nextLabel;
      nextLabel = null;
      return next_label;
    }

    private TLspLabelID fetchNextLabel() {
      if (nextLabel != null) {
        return nextLabel;
      }

      if (labelIndex < labels.size()) {
        TLspLabelID label = labels.get(labelIndex++);
        delegate.prepareLabel(label, labelContext, view);
        return label;
      }
      return null;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
    }
  }

  /**
   * Yields the previous location first (index -1) when it is still valid, then provider locations
   * 0 to maxLocationCount - 1. As with LabelIterator, next() only returns what hasNext() computed.
   */
  private class PlacementIterator implements Iterator {

    private int maxLocationCount;
    private final TLspLabelID label;
    private final ILspLabelPainter labelPainter;
    private final ILspView view;
    private final LabelContext labelContext;
    private final ALspLabelLocations currentLabelLocations;
    private ALspLabelLocation previousLocation;

    private TLspLabelPlacement nextPlacement;
    // Starts at -1: that index stands for the label's previous location
    private int nextIndex = -1;
    private ILcd3DEditableBounds bounds;

    private PlacementIterator(TLspLabelID aLabel, ALspLabelLocations aCurrentLabelLocations, LabelContext aLabelContext, ILspView aView) {
      label = aLabel;
      labelContext = aLabelContext;
      currentLabelLocations = aCurrentLabelLocations;
      view = aView;
      labelPainter = LabelPlacementUtil.getLabelPainter(aLabel);

      TLspPaintState paintState = labelContext.getPaintState(aLabel, aView);
      // Example: if the provider offers 8 locations and maxPlacementsPerLabel is 3, only indices
      // 0, 1 and 2 are tried.
      maxLocationCount = Math.min(labelLocationProvider.getMaxLocationCount(aLabel, paintState, aLabelContext, aView), maxPlacementsPerLabel);

      Map<String, Object> properties = labelContext.getProperties(aLabel);
      Object mode = properties.get("placementModeKey");

      // NO_PLACEMENT suppresses all provider locations, so at most the previous location can be
      // returned.
      if (mode == LabelingDelegate.PlacementMode.NO_PLACEMENT) {
        maxLocationCount = 0;
      }

      boolean wasVisible = aLabelContext.getPreviousLocation(aLabel, aView).isVisible();
      // With NO_PLACEMENT the previous location is kept even when it was not visible. That
      // previous location is then the only candidate.
      if (wasVisible || mode == LabelingDelegate.PlacementMode.NO_PLACEMENT) {
        previousLocation = aLabelContext.getPreviousLocation(aLabel, aView).getLocation();
      }
    }

    @Override
    public boolean hasNext() {
      nextPlacement = computePlacement();
      return nextPlacement != null;
    }

    public TLspLabelPlacement takeNextPlacement() {
      TLspLabelPlacement next_placement = nextPlacement;
      nextPlacement = null;
      return next_placement;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : " + this);
    }

    private TLspLabelPlacement computePlacement() {
      if (nextPlacement != null) {
        return nextPlacement;
      }

      // The index is advanced before the bound check, so every call moves past one candidate,
      // including rejected ones.
      int next_index = nextIndex++;

      // With maxLocationCount 0, index -1 still passes this check, so the previous location can be
      // tried even when no provider locations are allowed.
      if (next_index >= maxLocationCount) {
        return null;
      }

      // A previous location that is missing, disabled, has no bounds or is invalid recurses once
      // into index 0. Recursion depth is at most one, since the index is already past -1.
      if (next_index == -1) {
        if (isReusePreviousLocations() && previousLocation != null) {
          TLspContext context = labelContext.getContext(label.getLayer(), view);
          TLspPaintState paintState = labelContext.getPaintState(label, view);

          try {
            // The bounds object is reused; it is filled in place by labelBoundsSFCT. It is only
            // read here before the placement is built.
            if (bounds == null) {
              bounds = new TLcdXYZBounds();
            }

            double rotation = labelPainter.labelBoundsSFCT(label, previousLocation, currentLabelLocations, paintState, context, bounds);
            // The third argument is true for the previous location.
            TLspLabelPlacement previousPlacement = new TLspLabelPlacement(label,
                                                                          previousLocation,
                                                                          true,
                                                                          bounds.getLocation().getX(),
                                                                          bounds.getLocation().getY(),
                                                                          bounds.getWidth(),
                                                                          bounds.getHeight(),
                                                                          rotation);

            if (labelLocationProvider.isValidLocation(previousPlacement, currentLabelLocations, paintState, labelContext, view)) {
              return previousPlacement;
            } else {
              return computePlacement();
            }
          } catch (TLcdNoBoundsException e) {
            return computePlacement();
          }
        } else {
          return computePlacement();
        }
      }

      TLspPaintState paintState = labelContext.getPaintState(label, view);
      // The provider may return null for an index, and a null here ends iteration early.
      return labelLocationProvider.getLocation(label, next_index, currentLabelLocations, paintState, labelContext, view);
    }

    @Override
    public Object next() {
      return takeNextPlacement();
    }
  }

  private static class DefaultPlacementEvaluator implements ILspLabelPlacementEvaluator {

    private final int forcedPlacementThresholdPriority;
    private final LabelContext labelContext;
    private final ILspView view;

    public DefaultPlacementEvaluator(int aForcedPlacementThresholdPriority, LabelContext aLabelContext, ILspView aView) {
      forcedPlacementThresholdPriority = aForcedPlacementThresholdPriority;
      labelContext = aLabelContext;
      view = aView;
    }

    @Override
    public PlacementResult evaluatePlacement(TLspLabelPlacement aPlacement, ILspLabelConflictChecker.Conflict aConflict, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
      // A conflict-free placement is always accepted, whatever its priority.
      if (aConflict == null) {
        return PlacementResult.SUCCESS;
      } else {
        int priority = labelContext.getPriority(aPlacement.getLabelID(), view);
        // Forced labels fall back to a placement even when they overlap other labels or obstacles.
        if (priority <= forcedPlacementThresholdPriority) {
          return PlacementResult.FALLBACK;
        }

        // A label that is only clipped by the view edge, without overlapping placements or
        // obstacles, also falls back instead of searching further.
        if (aConflict.isPartiallyOutsideView() && !aConflict.isOverlapWithPlacements() && !aConflict.isOverlapWithObstacles()) {
          return PlacementResult.FALLBACK;
        }
        return PlacementResult.TRY_NEW_PLACEMENT;
      }
    }

    /**
     * No bookkeeping is needed after placement; the evaluator keeps no state between labels.
     */
    @Override
    public void placementApplied(TLspLabelPlacement aPlacement, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
    }

    @Override
    public void noPlacementApplied(TLspLabelID aLabel, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
    }
  }
}
