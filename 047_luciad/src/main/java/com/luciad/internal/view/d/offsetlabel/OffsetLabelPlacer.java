package com.luciad.internal.view.d.offsetlabel;

import com.luciad.util.Buffer3;
import com.luciad.view.LabelingView;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.core.placement.PlacementEvaluator;
import com.luciad.view.labeling.core.placement.PlacementResult;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Places labels on a labeling view according to the offset placement strategy, which gives priority to the placement of
 * child labels relative to their parent label.
 * 
 * @param <T> the Labeling view implementation type
 */
public abstract class OffsetLabelPlacer<T extends LabelingView> implements Buffer3 {
  /**
   * These key names must match the string literals read in LabelFilterIterator.
   */
  private static final String offsetLabelPlacementsKey = "offsetLabelPlacementsKey";
  private static final String offsetNoLabelPlacementsKey = "offsetNoLabelPlacementsKey";
  private boolean enabled = true;

  /**
   * Sets whether this labeler should be enabled. If the labeler is disabled, the offset labeling behavior
   * is not applied.
   *
   * @param enabled whether this labeler should be enabled
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Gets whether this labeler should be enabled. If the labeler is disabled, the offset labeling behavior
   * is not applied.
   *
   * @return whether this labeler should be enabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * A shallow copy, so copies share any referenced state but each keeps its own enabled flag.
   */
  public OffsetLabelPlacer<T> copy() {
    try {
      return (OffsetLabelPlacer<T>) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  protected abstract Iterator<CollectedLabel> labelIterator(LabelCollection collection, LabelContainer container, T view);

  protected abstract Iterator<LabelPlacement> placementIterator(CollectedLabel collectedLabel,
                                                                LabelCollection collection,
                                                                LabelContainer container, T view);

  protected abstract PlacementEvaluator createEvaluator(LabelCollection collection, LabelContainer container, T view);


  /**
   * Labels are sorted first, so that the comparator's priority order sets the order of placement.
   * Earlier labels claim space in occupiedContainer before later ones are tried.
   */
  public final List<LabelPlacement> placeLabels(LabelCollection candidatesToPlace, LabelContainer occupiedContainer, T labelingView) {
    applyComparator(candidatesToPlace);
    Iterator<CollectedLabel> labelIterator = labelIterator(candidatesToPlace, occupiedContainer, labelingView);
    PlacementEvaluator placementEvaluator = createEvaluator(candidatesToPlace, occupiedContainer, labelingView);

    // When enabled, child labels are held back until their parent has been placed, and placements
    // are wrapped for offset behavior.
    if (enabled) {
      labelIterator = new LabelFilterIterator(labelIterator);
      placementEvaluator = new OffsetPlacementDelegate(placementEvaluator);
    }

    List<LabelPlacement> labelPlacements = new ArrayList<LabelPlacement>();

    // for all labels, find the appropriate label placement:
    while (labelIterator.hasNext()) {
      //for every label, find all placements that can be done for it
      CollectedLabel label = labelIterator.next();
      LabelPlacement acceptedPlacement = null;
      LabelPlacement firstFallBackPlacement = null;
      Iterator<LabelPlacement> placementIterator = placementIterator(label, candidatesToPlace, occupiedContainer, labelingView);
      if (enabled) {
        placementIterator = new OffsetLabelPlacementIterator(new StickyLabelPlacementIterator(label, placementIterator));
      }
      // first try to find the perfect placement:
      while (placementIterator.hasNext()) {
        LabelPlacement next = placementIterator.next();
        // The first SUCCESS is taken at once. Only the first FALLBACK is remembered and is used if
        // nothing succeeds. FAILED drops the label even when a fallback was found.
        PlacementResult result = placementEvaluator.evaluatePlacement(next, occupiedContainer.getStatus(next), labelPlacements);
        
        if (result == PlacementResult.SUCCESS) {
          acceptedPlacement = next;
          //this placement is good: apply that placement
          break;
        }
        if (result == PlacementResult.FALLBACK) {
          //this placement is not great, but at least we can draw a label here
          if (firstFallBackPlacement == null) {
            firstFallBackPlacement = next;
          }
        }
        //try the next placement in the iterator:
        else if (result == PlacementResult.TRY_NEW_PLACEMENT) ;
        else if (result == PlacementResult.FAILED) {
          //this label should not be placed
          acceptedPlacement = null;
          firstFallBackPlacement = null;
          break;
        }
      }
      if ((acceptedPlacement == null) && (firstFallBackPlacement != null)) {
        //apply the fallback (acceptable, but not great) solution
        acceptedPlacement = firstFallBackPlacement;
      }

      if (acceptedPlacement != null) {
        labelPlacements.add(acceptedPlacement);
        // Recording the placement both in the list and in the container makes later labels see it
        // as occupied.
        occupiedContainer.addPlacement(acceptedPlacement);
        placementEvaluator.placementApplied(acceptedPlacement, labelPlacements);
      } else {
        placementEvaluator.noPlacementApplied(label, labelPlacements);
      }
    }

    Logger logger = LoggerFactory.getLogger(this.getClass());
    if (logger.isTraceEnabled()) {
      logger.trace("Placed " + labelPlacements.size() + " labels out of " + candidatesToPlace.getLabels().size() + ".");
    }

    return labelPlacements;
  }

  private static void applyComparator(LabelCollection labelCollection) {
    final Comparator collectedLabelComparator = new PlacementComparator();
    labelCollection.sortLabels(collectedLabelComparator);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copy, which calls super.clone, so there is no recursion.
    return copy();
  }
}
