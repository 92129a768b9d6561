package com.luciad.view.lightspeed.label.placement;

import com.luciad.internal.view.label.LabelStore;
import com.luciad.internal.view.label.adapter.LabelPriorityComparator;
import com.luciad.internal.view.label.adapter.PathLabelIterator;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for label placers.
 */
public abstract class AbstractLabelPlacer implements ILspLabelingAlgorithm {

  /**
   * Trace output here reports how many of the input labels were placed and what share of them were
   * tried.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractLabelPlacer.class);

  /** The {@link PlacementContext} source property to retrieve the total actual label count */
  public static final String TOTAL_LABEL_COUNT_KEY = "totalLabelCountKey";
  /** The {@link PlacementContext} source property to retrieve the total number of attempts to place labels */
  public static final String LABEL_ATTEMPT_COUNT_KEY = "totalAttemptCountKey";
  /** The {@link PlacementContext} source property to retrieve the number of consecutive label failures */
  public static final String CONSECUTIVE_LABEL_FAIL_COUNT_KEY = "consecutiveLabelFailCountKey";
  /** The {@link PlacementContext} source property to retrieve the number of consecutive label failures due to conflict */
  public static final String CONSECUTIVE_LABEL_CONFLICT_FAIL_COUNT_KEY = "consecutiveLabelConflictFailCountKey";
  /** The {@link PlacementContext} source property to retrieve the number of label failures due to conflict */
  public static final String LABEL_CONFLICT_FAIL_COUNT_KEY = "labelConflictFailCountKey";
  /** The {@link PlacementContext} source property to retrieve the number of label placement failures */
  public static final String LABEL_FAIL_COUNT_KEY = "labelFailCountKey";
  /** The {@link PlacementContext} source property to retrieve the number of label placement successes */
  public static final String LABEL_PLACED_COUNT_KEY = "labelPlacementCountKey";

  /**
   * Object.clone copies fields shallowly, so a clone shares any mutable state the subclass holds.
   */
  @Override
  public AbstractLabelPlacer clone() {
    // CloneNotSupportedException is only raised when the runtime class does not implement
    // Cloneable; it is rethrown unchecked.
    try {
      return (AbstractLabelPlacer) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /**
   * Sets the quality of the placement.
   *
   * @param quality the quality of label placement
   */
  public abstract void setQuality(double quality);

  /**
   * Returns the quality of the placement
   *
   * @return the placement quality
   */
  public abstract double getQuality();

  /**
   * Creates labels for the given {@link TLspLabelID renderables} and
   * positions them to optimize the number of fully visible labels.
   *
   * @param renderables The renderables to create the labels for.
   * @param context information about the current viewport
   * @param labelGroup information about the {@link com.luciad.view.lightspeed.label.TLspLabelPlacement}s to be placed
   * @param view the actual view
   *
   * @return a list of placed labels.
   */
  @Override
  public final List<com.luciad.view.lightspeed.label.TLspLabelPlacement> placeLabels(List<TLspLabelID> renderables, PlacementContext context, ILspLabelConflictChecker labelGroup, ILspView view) {

    //Sort the list of renderables
    List<TLspLabelID> sorted = sortByPriority(renderables, context, view);
    // The counters are reset before any iterator is created, so iterators that read them start
    // from fresh values and not from the previous pass.
    Map<Object, Object> sourceProperties = context.getProperties();
    sourceProperties.put(TOTAL_LABEL_COUNT_KEY, renderables.size());
    sourceProperties.put(LABEL_ATTEMPT_COUNT_KEY, 0);
    sourceProperties.put(CONSECUTIVE_LABEL_FAIL_COUNT_KEY, 0);
    sourceProperties.put(LABEL_FAIL_COUNT_KEY, 0);
    sourceProperties.put(LABEL_PLACED_COUNT_KEY, 0);

    //Create placement candidates iterator
    Iterator<TLspLabelID> candidates = createLabelIterator(sorted, context, labelGroup, view);
    // The evaluator gets the same sorted list as the candidate iterator, so both see labels in
    // priority order.
    PlacementEvaluator evaluator = createLabelPlacementEvaluator(sorted, context, labelGroup, view);

    //Return the placements
    List<com.luciad.view.lightspeed.label.TLspLabelPlacement> placed;
    // The store is shared by the path filter, the placement iterators and the evaluator; every
    // placed or pending label is recorded here.
    LabelStore positions = new LabelStore();
    // Candidates only reach placeLabel through this wrapper, which gets the shared store.
    Iterator<TLspLabelID> filteredCandidates = new PathLabelIterator(candidates, context, view, positions);

    //How many labels were succesfully placed
    int currConsecutiveFails = 0;
    int currConsecutiveConflictFails = 0;
    int totalFails = 0;
    int totalConflict = 0;
    int totalSucceeded = 0;

    // The counters are written back after every attempt, so each hasNext call sees the totals up
    // to the previous label.
    while (filteredCandidates.hasNext()) {
      TLspLabelID next = filteredCandidates.next();

      //Place the label at the next location in the list
      PlacementOutcome outcome = placeLabel(next, context, labelGroup, view, evaluator, positions);
      if (outcome == PlacementOutcome.SUCCESS) {
        totalSucceeded++;
        currConsecutiveFails = 0;
        currConsecutiveConflictFails = 0;
      } else {
        //Update status properties (to be used by the recursive iterator)
        totalFails++;
        currConsecutiveFails++;
        // Only a conflict failure increases the conflict streak; a success or FAIL_OTHER resets
        // it.
        if (outcome == PlacementOutcome.FAIL_DUE_TO_CONFLICT) {
          totalConflict++;
          currConsecutiveConflictFails++;
        } else if (outcome == PlacementOutcome.FAIL_OTHER) {
          currConsecutiveConflictFails = 0;
        }
      }
      // Attempts are only counted for labels the filtered iterator yields, so this can be lower
      // than the input size.
      int totalAttempts = totalFails + totalSucceeded;
      sourceProperties.put(LABEL_ATTEMPT_COUNT_KEY, totalAttempts);
      sourceProperties.put(CONSECUTIVE_LABEL_FAIL_COUNT_KEY, currConsecutiveFails);
      sourceProperties.put(LABEL_FAIL_COUNT_KEY, totalFails);
      sourceProperties.put(LABEL_PLACED_COUNT_KEY, totalSucceeded);
      sourceProperties.put(LABEL_CONFLICT_FAIL_COUNT_KEY, totalConflict);
      sourceProperties.put(CONSECUTIVE_LABEL_CONFLICT_FAIL_COUNT_KEY, currConsecutiveConflictFails);
    }
    if (LOGGER.isTraceEnabled()) {
      int totalLabelCount = renderables.size();
      int totalAttempts = totalFails + totalSucceeded;
      // Example: 40 labels tried out of 200 gives 20%; with an empty input the double division
      // gives NaN, which the int cast turns into 0.
      LOGGER.trace("Placed " + totalSucceeded + " out of " + totalLabelCount + " (tested " + totalAttempts + " = " + (int) (100. * totalAttempts / totalLabelCount) + "%)");
    }

    // The result is read from the store, not gathered in the loop, so it holds every label the
    // store recorded.
    placed = positions.getItems();
    return placed;
  }

  /**
   * Places the given label at the next free position.
   *
   * @param renderable       The label for which a positioned label is requested.
   * @param context          Viewport description.
   * @param labelGroup       The label group the placed label is added to.
   * @param evaluator        PlacementEvaluator to decide if a label is good.
   * @param positionedLabels Positions of labels that are already placed.
   *
   * @return the outcome of the placement attempt
   */
  private PlacementOutcome placeLabel(TLspLabelID renderable, PlacementContext context, ILspLabelConflictChecker labelGroup, ILspView view, PlacementEvaluator evaluator,
                                      LabelStore positionedLabels) {

    com.luciad.view.lightspeed.label.TLspLabelPlacement fallback = null;
    com.luciad.view.lightspeed.label.TLspLabelPlacement result = null;

    // Only an explicit Boolean.TRUE counts; a missing or non-boolean value keeps the sticky
    // wrapper.
    boolean discreteAdapter = Boolean.TRUE.equals(context.getLabelProperties(renderable).get("discreteAdapter"));

    Iterator<com.luciad.view.lightspeed.label.TLspLabelPlacement> candidatePlacements = createLabelPlacementIterator(renderable, positionedLabels, context, labelGroup, view);
    if (!discreteAdapter) {
      candidatePlacements = new StickyPlacementIterator(renderable, candidatePlacements, positionedLabels, context, view);
    }

    // This flag reflects only the last FAILED or TRY_NEW_PLACEMENT candidate, not all candidates
    // seen.
    boolean conflict = false;
    while (candidatePlacements.hasNext()) {
      //Try next potential placement
      com.luciad.view.lightspeed.label.TLspLabelPlacement candidate = candidatePlacements.next();

      //Get the flags
      ILspLabelConflictChecker.Conflict flags = labelGroup.getConflict(candidate);

      //Evaluate whether it is good enough
      PlacementResult evaluation = evaluator.evaluatePlacement(candidate, flags, positionedLabels.getItems(), positionedLabels);
      // The first SUCCESS wins and stops the search; later candidates are never looked at.
      if (evaluation == PlacementResult.SUCCESS) {
        result = candidate;
        break;
      } else if (evaluation == PlacementResult.FALLBACK) {
        // Only the first FALLBACK candidate is kept, so candidate order decides which one is used.
        fallback = (fallback == null) ? candidate : fallback;
      } else if (evaluation == PlacementResult.FAILED) {
        // FAILED aborts the whole label and also discards a fallback found earlier.
        conflict = flags != null && (flags.isTopAllowed() || flags.isBottomAllowed());
        result = null;
        fallback = null;
        break;
      } else if (evaluation == PlacementResult.TRY_NEW_PLACEMENT) {
        // Candidates with no flags never count as a conflict.
        conflict = flags != null && (flags.isTopAllowed() || flags.isBottomAllowed());
      }
    }

    if (result == null && fallback != null) {
      // Use the first fallback placement when no placement succeeded
      result = fallback;
    }

    // The placement is stored before the evaluator is told, so placementApplied sees it in the
    // existing list.
    if (result != null) {
      positionedLabels.addItem(result);
      labelGroup.addPlacement(result);
      evaluator.placementApplied(result, positionedLabels.getItems(), positionedLabels);
      return PlacementOutcome.SUCCESS;
    }
    // No candidate placement found
    positionedLabels.markPending(renderable);
    evaluator.noPlacementApplied(renderable, positionedLabels.getItems(), positionedLabels);
    return conflict ? PlacementOutcome.FAIL_DUE_TO_CONFLICT : PlacementOutcome.FAIL_DUE_TO_NO_PLACEMENT;
  }

  /**
   * Sorts the labels by their priority.
   *
   * @param source  the source list to be sorted.
   * @param context a {@code PlacementContext}
   * @param view    the view to place the labels in
   *
   * @return A new list, sorted by priority
   */
  private List<TLspLabelID> sortByPriority(List<TLspLabelID> source, PlacementContext context, ILspView view) {

    //Sort the list of renderables

    List<TLspLabelID> sorted = new ArrayList<TLspLabelID>(source);

    // Sorting a copy leaves the caller's list untouched.
    Collections.sort(sorted, new LabelPriorityComparator(context, view));

    return sorted;
  }

  /**
   * Creates a new iterator, capable of producing {@link com.luciad.view.lightspeed.render.label.Label} instances
   * for the given list.
   *
   * @param renderables the renderables to label
   * @param context     a {@link PlacementContext}
   * @param labelGroup  a {@link ILspLabelConflictChecker}
   * @param view        the  view to place the labels in
   *
   * @return An iterator over a number of alternatives for label placement
   */
  protected abstract Iterator<TLspLabelID> createLabelIterator(List<TLspLabelID> renderables, PlacementContext context, ILspLabelConflictChecker labelGroup, ILspView view);

  /**
   * Creates a new iterator, capable of producing {@link com.luciad.view.lightspeed.label.TLspLabelPlacement}s
   * for a particular label, avoiding label placements that overlap the already placed labels.
   *
   * @param label    the label to place.
   * @param existing the currently placed labels, to be taken into account.
   * @param context  a {@link PlacementContext}
   * @param labelGroup a {@link ILspLabelConflictChecker}
   * @param view the view to place the labels in
   *
   * @return An iterator over a number of placements for the given label
   */
  protected abstract Iterator<com.luciad.view.lightspeed.label.TLspLabelPlacement> createLabelPlacementIterator(TLspLabelID label, ALspLabelLocations existing,
                                                                                                      PlacementContext context, ILspLabelConflictChecker labelGroup, ILspView view);

  /**
   * Returns a PlacementEvaluator for use by this placement algorithm.
   *
   * @param sorted     a sorted list of labels
   * @param context    a {@link PlacementContext}
   * @param labelGroup a {@link ILspLabelConflictChecker}
   * @param view       the view to place the labels in
   *
   * @return a PlacementEvaluator
   */
  protected abstract PlacementEvaluator createLabelPlacementEvaluator(List<TLspLabelID> sorted, PlacementContext context, ILspLabelConflictChecker labelGroup, ILspView view);
}
