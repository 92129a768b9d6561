package com.luciad.internal.view.labeling;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.labeling.algorithm.discrete.ILcdLabelPlacementEvaluator;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

/**
 * Places labels in list order, trying each label's candidate placements in the order stored under
 * the property keys below.
 */
public class GreedyLabelAlgorithm implements ILcdCloneable {
  /**
   * Key to find a list of possible label locations in the properties of a collected label info.
   *
   * @see com.luciad.view.TLcdLabelLocation
   */
  public static final String LOCATIONS_PROPERTY_KEY = "greedyLabelLocationsKey";

  /**
   * Key to find a list of possible label bounds in the properties of a collected label info.
   */
  public static final String BOUNDS_PROPERTY_KEY = "greedyLabelBoundsKey";

  /**
   * Key to find a list of possible label rotations in the properties of a collected label info.
   */
  public static final String ROTATIONS_PROPERTY_KEY = "greedyLabelRotationsKey";

  private int forcedPaintingThresholdPriority;

  /**
   * Creates a new instance of <code>GreedyLabelAlgorithm</code>.
   */
  public GreedyLabelAlgorithm() {
    // Default threshold of -1, so labels with non-negative priorities are never forced.
    forcedPaintingThresholdPriority = -1;
  }

  /**
   * Labels with a priority less than or equal to this threshold are painted even when
   * their placement conflicts with other labels or obstacles.
   *
   * @param aPriority the priority threshold.
   */
  public void setForcedPaintingThresholdPriority( int aPriority ) {
    forcedPaintingThresholdPriority = aPriority;
  }

  /**
   * Returns the value as specified by <code>setForcedPaintingThresholdPriority(int)</code>.
   *
   * @return the forced painting threshold priority.
   * @see GreedyLabelAlgorithm#setForcedPaintingThresholdPriority(int)
   */
  public int getForcedPaintingThresholdPriority() {
    return forcedPaintingThresholdPriority;
  }

  // Implementations for ILcdCloneable.

  public GreedyLabelAlgorithm copy() {
    try {
      GreedyLabelAlgorithm clone = (GreedyLabelAlgorithm) super.clone();
      clone.forcedPaintingThresholdPriority = forcedPaintingThresholdPriority;
      return clone;
    } catch ( CloneNotSupportedException e ) {
      // This should never happen.
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
  }

  public Iterator<TLcdCollectedLabelInfo> labelInfoIterator( TLcdCollectedLabelInfoList aLabelInfoList ) {
    return new LabelInfoIterator( aLabelInfoList );
  }

  public Iterator<TLcdLabelPlacement> placementIterator( TLcdCollectedLabelInfo aLabel ) {
    return new PlacementIterator( aLabel );
  }

  public ILcdLabelPlacementEvaluator createPlacementEvaluator() {
    // The evaluator keeps a reference to this algorithm, not a snapshot of it, so later threshold
    // changes affect evaluators already created.
    return new GreedyPlacementEvaluator( this );
  }

  private static class GreedyPlacementEvaluator implements ILcdLabelPlacementEvaluator {
    private GreedyLabelAlgorithm algorithm;

    public GreedyPlacementEvaluator( GreedyLabelAlgorithm aAlgorithm ) {
      algorithm = aAlgorithm;
    }

    public PlacementResult evaluatePlacement( TLcdLabelPlacement aLabelPlacement,
                                              ILcdLabelConflictChecker.Conflict aConflict,
                                              List<TLcdLabelPlacement> aPlacedLabels ) {
      if ( aConflict == null ) {
        // Labels without collisions are painted.
        return PlacementResult.SUCCESS;
      } else {
        TLcdCollectedLabelInfo label_info = aLabelPlacement.getLabel();
        Integer priority = label_info.getPriority();
        // A null priority is never forced. Otherwise, a label is forced when its priority is at or
        // below the threshold, so with the default of -1 only priorities of -1 or lower are
        // forced.
        if ( priority == null || priority.intValue() > algorithm.getForcedPaintingThresholdPriority() ) {
          // Labels only partially outside the view fall back; other conflicts try a new placement.
          if ( aConflict.isPartiallyOutsideView() && !aConflict.isOverlapWithLabelPlacements() && !aConflict.isOverlapWithLabelObstacles()) {
            return PlacementResult.FALLBACK;
          } else {
            return PlacementResult.TRY_NEW_PLACEMENT;
          }
        } else {
          return PlacementResult.FALLBACK;
        }
      }
    }

    public void placementApplied( TLcdLabelPlacement aLabelPlacement, List<TLcdLabelPlacement> aPlacedLabels ) {
      // In this greedy algorithm, we don't need to do anything when a placement has just been successfully applied.
    }

    public void noPlacementApplied( TLcdCollectedLabelInfo aLabel, List<TLcdLabelPlacement> aPlacedLabels ) {
      // In this greedy algorithm, we don't need to do anything when no placement has been applied successfully.
    }
  }

  private static class PlacementIterator implements Iterator {
    private TLcdCollectedLabelInfo label;
    private List locations;
    private List bounds;
    private List rotations;
    private int nextIndex;

    private PlacementIterator( TLcdCollectedLabelInfo aLabel ) {
      label = aLabel;
      locations = (List) aLabel.getProperties().get( LOCATIONS_PROPERTY_KEY );
      bounds = (List) aLabel.getProperties().get( BOUNDS_PROPERTY_KEY );
      rotations = (List) aLabel.getProperties().get( ROTATIONS_PROPERTY_KEY );
      nextIndex = 0;
    }

    public boolean hasNext() {
      // Yields nothing if any of the three property lists is missing. The lists are read in
      // parallel by index, so bounds and rotations must hold at least as many entries as
      // locations.
      return locations != null && bounds != null && rotations != null && nextIndex < locations.size();
    }

    public TLcdLabelPlacement nextPlacement() {
      TLcdLabelPlacement placement = new TLcdLabelPlacement( label );
      placement.setLabelLocation( (TLcdLabelLocation) locations.get( nextIndex ) );
      // Rotation entries must be Double and bound entries Rectangle, or the casts throw
      // ClassCastException.
      placement.setBounds( (Rectangle) bounds.get( nextIndex ), (Double) rotations.get( nextIndex ) );
      nextIndex++;
      return placement;
    }

    public void remove() {
      throw new UnsupportedOperationException( "Removing label placements is not supported for this Iterator : " + this );
    }

    public Object next() {
      return nextPlacement();
    }
  }

  private static class LabelInfoIterator implements Iterator {
    private List<TLcdCollectedLabelInfo> labels;

    private int nextIndex = 0;

    public LabelInfoIterator( TLcdCollectedLabelInfoList aLabelInfoList ) {
      // Labels are read from this list on every call, so later changes to it show up during
      // iteration.
      labels = aLabelInfoList.getLabels();
    }

    public boolean hasNext() {
      return nextIndex < labels.size();
    }

    public TLcdCollectedLabelInfo nextLabel() {
      // Calling this past the end fails with the list's IndexOutOfBoundsException, not
      // NoSuchElementException.
      return labels.get( nextIndex++ );
    }

    public void remove() {
      throw new UnsupportedOperationException( "Removing labels is not supported for this Iterator : " + this );
    }

    public Object next() {
      return nextLabel();
    }
  }

  // Implementations for ILcdCloneable.

  public Object clone() {
    // Delegates to copy(), which turns any CloneNotSupportedException into a RuntimeException, so
    // this never throws the checked exception.
    return copy();
  }

}
