/*
 * Supplies the pieces a greedy labeling algorithm plugs together: an iterator over a collected
 * label list, and an iterator that builds each label's candidate placements from three property
 * lists. It also supplies an evaluator that answers SUCCESS, FALLBACK or TRY_NEW_PLACEMENT for
 * each placement. The evaluator is an inner class, so it reads this object's threshold at each
 * evaluation and sees later setter calls. Clone copies the threshold.
 */
package com.luciad.internal.view.labeling;

import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.labeling.algorithm.discrete.ILcdLabelPlacementEvaluator;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Settings and iterators of the greedy labeling algorithm: labels are placed in list order, each at
 * the first of its candidate placements that conflicts with nothing. The candidates of a label are
 * read from its properties, as three parallel lists stored under {@link #LOCATIONS_KEY},
 * {@link #BOUNDS_KEY} and {@link #ROTATIONS_KEY}.
 */
public class TLinGreedyLabelingSupport implements Cloneable {

  /**
   * The lists stored under these keys are indexed by the locations list's count, so bounds and
   * rotations need at least as many entries as locations.
   */
  public static final String LOCATIONS_KEY = "greedyLabelLocationsKey";
  public static final String BOUNDS_KEY = "greedyLabelBoundsKey";
  public static final String ROTATIONS_KEY = "greedyLabelRotationsKey";

  /**
   * Labels with a priority lower than or equal to this threshold are painted forcedly, without
   * regard to collisions with other labels. Default value is -1.
   */
  private int forcedPaintingThresholdPriority = -1;

  /**
   * No range check. With the default -1, only labels whose priority is -1 or lower take the
   * FALLBACK path regardless of overlaps.
   */
  public void setForcedPaintingThresholdPriority(int aForcedPaintingThresholdPriority) {
    forcedPaintingThresholdPriority = aForcedPaintingThresholdPriority;
  }

  public int getForcedPaintingThresholdPriority() {
    return forcedPaintingThresholdPriority;
  }

  /**
   * Returns an iterator over the labels of the given list, in list order.
   */
  public Iterator<TLcdCollectedLabelInfo> createLabelIterator(TLcdCollectedLabelInfoList aLabelInfoList) {
    // Each call gives a fresh iterator that starts at the first label.
    return new LabelIterator(aLabelInfoList.getLabels());
  }

  /**
   * Returns an iterator over the candidate placements stored in the properties of the given label.
   */
  public Iterator<TLcdLabelPlacement> createLabelPlacementIterator(TLcdCollectedLabelInfo aLabel) {
    return new PlacementIterator(aLabel);
  }

  /**
   * Returns an evaluator that uses the forced painting threshold of this object.
   */
  public ILcdLabelPlacementEvaluator createLabelPlacementEvaluator() {
    // A new evaluator per call, but every one reads this object's current threshold.
    return new PlacementEvaluator();
  }

  @Override
  public TLinGreedyLabelingSupport clone() {
    try {
      // The only field is an int, so the shallow copy from Object.clone is independent of this
      // object.
      return (TLinGreedyLabelingSupport) super.clone();
    } catch (CloneNotSupportedException e) {
      // Since the class implements Cloneable, super.clone does not throw here; the catch only
      // turns the checked exception into an unchecked one.
      throw new RuntimeException("Cloning is not supported for this object : " + this, e);
    }
  }

  private static class LabelIterator implements Iterator<TLcdCollectedLabelInfo> {
    private final List<TLcdCollectedLabelInfo> labels;
    /**
     * Index of the next label to return. Remove is not overridden, so the default Iterator.remove
     * throws UnsupportedOperationException.
     */
    private int index = 0;

    LabelIterator(List<TLcdCollectedLabelInfo> aLabels) {
      labels = aLabels;
    }

    @Override
    public boolean hasNext() {
      return index < labels.size();
    }

    @Override
    public TLcdCollectedLabelInfo next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      // Returns the label at the current index, then advances: with three labels the calls return
      // entries 0, 1 and 2, and a fourth call throws NoSuchElementException.
      return labels.get(index++);
    }
  }

  private static class PlacementIterator implements Iterator<TLcdLabelPlacement> {
    private final TLcdCollectedLabelInfo label;
    /**
     * Raw lists; next casts each entry to the type it expects.
     */
    private final List locations;
    private final List bounds;
    private final List rotations;
    private int index = 0;

    PlacementIterator(TLcdCollectedLabelInfo aLabel) {
      label = aLabel;
      // The three lists are parallel: entry i of each describes candidate placement i.
      locations = (List) aLabel.getProperties().get(LOCATIONS_KEY);
      bounds = (List) aLabel.getProperties().get(BOUNDS_KEY);
      rotations = (List) aLabel.getProperties().get(ROTATIONS_KEY);
    }

    @Override
    public boolean hasNext() {
      // A label without candidates yields no placements.
      return locations != null && bounds != null && rotations != null && index < locations.size();
    }

    @Override
    public TLcdLabelPlacement next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      // Each call builds a new placement for the same label from entry index of all three lists;
      // with two candidates, the second call uses entry 1 of each. A wrong entry type fails with a
      // ClassCastException, and short bounds or rotations lists fail with an index error.
      TLcdLabelPlacement placement = new TLcdLabelPlacement(label);
      placement.setLabelLocation((TLcdLabelLocation) locations.get(index));
      // Any Number works as a rotation, for example an Integer or a Double; it is read as a
      // double.
      placement.setBounds((Rectangle) bounds.get(index), ((Number) rotations.get(index)).doubleValue());
      index++;
      return placement;
    }
  }

  /**
   * Accepts a placement without conflict. Labels at or below the forced painting threshold fall back
   * to their placement whatever its conflict, as do placements that overlap no other label or
   * obstacle and are not outside the view. Otherwise a next placement is tried.
   */
  private class PlacementEvaluator implements ILcdLabelPlacementEvaluator {

    @Override
    public PlacementResult evaluatePlacement(TLcdLabelPlacement aLabelPlacement, ILcdLabelConflictChecker.Conflict aConflict, List<TLcdLabelPlacement> aPlacementHistory) {
      // No conflict at all: the placement is accepted.
      if (aConflict == null) {
        return PlacementResult.SUCCESS;
      }
      // A label without a priority never takes the threshold path.
      Integer priority = aLabelPlacement.getLabel().getPriority();
      // With threshold 2, priorities 2 and 1 give FALLBACK, while 3 moves on to the overlap check.
      if (priority != null && priority <= forcedPaintingThresholdPriority) {
        return PlacementResult.FALLBACK;
      }
      // A conflict that is neither an overlap with placements or obstacles nor outside the view
      // still gives FALLBACK rather than another try.
      if (!aConflict.isOverlapWithLabelPlacements() && !aConflict.isOverlapWithLabelObstacles() && !aConflict.isOutsideView()) {
        return PlacementResult.FALLBACK;
      }
      // Only overlaps or leaving the view make the algorithm try the label's next candidate.
      return PlacementResult.TRY_NEW_PLACEMENT;
    }

    @Override
    public void placementApplied(TLcdLabelPlacement aLabelPlacement, List<TLcdLabelPlacement> aPlacementHistory) {
      // nothing to do: the greedy algorithm keeps no state between placements
    }

    @Override
    public void noPlacementApplied(TLcdCollectedLabelInfo aLabelInfo, List<TLcdLabelPlacement> aPlacementHistory) {
      // nothing to do: a label without placement is simply not painted
    }
  }
}
