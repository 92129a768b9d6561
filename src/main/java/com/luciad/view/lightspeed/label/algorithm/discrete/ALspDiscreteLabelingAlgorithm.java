/*
 * Places labels greedily with one shared evaluator: each label in turn takes the first candidate
 * placement the evaluator accepts, or else the first candidate it marked as a fallback. A chosen
 * placement is recorded in the result list, the conflict checker and the current label locations
 * before the next label is tried, so later labels are checked against earlier ones. Subclasses
 * supply the label order, the candidates for each label and the evaluator through the three
 * factory methods.
 */
package com.luciad.view.lightspeed.label.algorithm.discrete;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.label.location.TLspLabelLocations;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A labeling algorithm that places labels one by one: for each label (in the order of the label
 * iterator) it tries placements (in the order of the placement iterator) until the evaluator
 * accepts one.
 */
public abstract class ALspDiscreteLabelingAlgorithm implements ILspLabelingAlgorithm {

  /**
   * Sets how hard the algorithm tries, from 0 (fast) to 1 (thorough).
   */
  public abstract void setQuality(double aQuality);

  public abstract double getQuality();

  @Override
  public List<TLspLabelPlacement> placeLabels(List<TLspLabelID> aLabels, LabelContext aLabelContext,
                                              ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    // The placements made so far, in order; the evaluator is given this list at every step.
    List<TLspLabelPlacement> placements = new ArrayList<TLspLabelPlacement>();
    TLspLabelLocations currentLabelLocations = new TLspLabelLocations();
    // The evaluator is created once and used for every label, and it learns of each placement or
    // failure through placementApplied and noPlacementApplied.
    ILspLabelPlacementEvaluator evaluator = createLabelPlacementEvaluator(aLabels, aLabelContext, aConflictChecker, aView);
    Iterator<TLspLabelID> labels = createLabelIterator(aLabels, aLabelContext, aConflictChecker, aView);
    while (labels.hasNext()) {
      TLspLabelID label = labels.next();
      TLspLabelPlacement fallback = null;
      TLspLabelPlacement chosen = null;
      // Candidates are created for each label and get the current locations, which include the
      // labels already placed in this run; null candidates are skipped.
      Iterator<TLspLabelPlacement> candidates = createLabelPlacementIterator(label, currentLabelLocations, aLabelContext, aConflictChecker, aView);
      while (candidates.hasNext()) {
        TLspLabelPlacement candidate = candidates.next();
        if (candidate == null) {
          continue;
        }
        ILspLabelConflictChecker.Conflict conflict = aConflictChecker.getConflict(candidate);
        ILspLabelPlacementEvaluator.PlacementResult result = evaluator.evaluatePlacement(candidate, conflict, placements, currentLabelLocations);
        if (result == ILspLabelPlacementEvaluator.PlacementResult.SUCCESS) {
          chosen = candidate;
          break;
        } else if (result == ILspLabelPlacementEvaluator.PlacementResult.FALLBACK) {
          if (fallback == null) {
            fallback = candidate;
          }
        } else if (result == ILspLabelPlacementEvaluator.PlacementResult.FAILED) {
          // FAILED discards any fallback and ends the search, so the label stays unplaced even if
          // an earlier candidate was acceptable as a fallback.
          fallback = null;
          break;
        }
      }
      // When no candidate succeeded the fallback is used; it is null when there was none or when
      // the search failed.
      if (chosen == null) {
        chosen = fallback;
      }
      if (chosen != null) {
        placements.add(chosen);
        // The placement is registered with the conflict checker before the next label, so later
        // candidates conflict with this one.
        aConflictChecker.addPlacement(chosen);
        currentLabelLocations.updateLabelLocations(Collections.singletonList(chosen.getLabelID()),
                                                   Collections.singletonList(chosen.getLocation()),
                                                   Collections.singletonList(chosen.isVisible()), aView);
        evaluator.placementApplied(chosen, placements, currentLabelLocations);
      } else {
        // The evaluator is also told when a label got no placement.
        evaluator.noPlacementApplied(label, placements, currentLabelLocations);
      }
    }
    return placements;
  }

  /**
   * The labels in the order in which they are placed.
   */
  protected abstract Iterator<TLspLabelID> createLabelIterator(List<TLspLabelID> aLabels, LabelContext aLabelContext,
                                                               ILspLabelConflictChecker aConflictChecker, ILspView aView);

  /**
   * The placements to try for a label, best first.
   */
  protected abstract Iterator<TLspLabelPlacement> createLabelPlacementIterator(TLspLabelID aLabel, ALspLabelLocations aCurrentLabelLocations,
                                                                                 LabelContext aLabelContext,
                                                                                 ILspLabelConflictChecker aConflictChecker, ILspView aView);

  protected abstract ILspLabelPlacementEvaluator createLabelPlacementEvaluator(List<TLspLabelID> aLabels, LabelContext aLabelContext,
                                                                              ILspLabelConflictChecker aConflictChecker, ILspView aView);

  @Override
  public ALspDiscreteLabelingAlgorithm clone() {
    try {
      // Makes a shallow copy through Object.clone; a CloneNotSupportedException becomes an
      // unchecked exception.
      return (ALspDiscreteLabelingAlgorithm) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
