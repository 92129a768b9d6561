package com.luciad.internal.view.clip;

import com.luciad.util.Buffer3;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.core.placement.PlacementStrategy;

import java.util.Iterator;

/**
 * LabelSettings specific for the greedy labeling algorithm.
 */
public class GreedyLabelSettings implements Buffer3 {

  /*
   * Properties keys.
   */
  public static final String LOCATIONS_KEY = "greedyLabelLocationsKey";
  public static final String BOUNDS_KEY = "greedyLabelBoundsKey";
  public static final String ROTATIONS_KEY = "greedyLabelRotationsKey";
  
  /**
   * The threshold for which labels should be forcedly painted, i.e. without regards to collision with other labels, 
   * in the Greedy algorithm. Labels with priority lower or equal than this threshold will be forcedly painted, others
   * will be subjected to collision avoidance. Note that if this threshold is equal to or higher than the highest label priority,
   * essentially no label collision detection will happen.
   * <p/>
   * Default value for this setting is -1 
   */
  private int forcedPaintingThresholdPriority = -1;

  /**
   * Sets the threshold for which labels should be forcedly painted, i.e. without regards to collision with other labels, 
   * in the Greedy algorithm. Labels with priority lower or equal than this threshold will be forcedly painted, others
   * will be subjected to collision avoidance. Note that if this threshold is equal to or higher than the highest label priority,
   * essentially no label collision detection will happen.
   * <p/>
   * Default value for this setting is -1 
   */
  public void setForcedPaintingThresholdPriority(int aForcedPaintingThresholdPriority) {
    // Labels with priority at or below this value bypass collision avoidance in
    // PlacementEvaluator.
    forcedPaintingThresholdPriority = aForcedPaintingThresholdPriority;
  }

  /**
   * Returns the threshold for which labels should be forcedly painted, i.e. without regards to collision with other labels, 
   * in the Greedy algorithm. Labels with priority lower or equal than this threshold will be forcedly painted, others
   * will be subjected to collision avoidance. Note that if this threshold is equal to or higher than the highest label priority,
   * essentially no label collision detection will happen.
   * <p/>
   * Default value for this setting is -1 
   */  
  public int getForcedPaintingThresholdPriority() {
    return forcedPaintingThresholdPriority;
  }

  /**
   * @return a copy of the GreedyLabelSettings object.
   */
  public GreedyLabelSettings copy() {
    try {
      // Only the int field is copied explicitly; super.clone already copies it too.
      GreedyLabelSettings settings = (GreedyLabelSettings) super.clone();
      settings.forcedPaintingThresholdPriority = forcedPaintingThresholdPriority;
      return settings;
    } catch (CloneNotSupportedException e) {
      // Buffer3 must allow cloning for this to be unreachable; otherwise callers get an unchecked
      // exception.
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /**
   * An iterator going over the <code>CollectedLabel</code>s from the given <code>LabelCollection</code>.
   */
  public Iterator<CollectedLabel> iterateLabels(LabelCollection aCollection) {
    return new LabelIterator(aCollection);
  }

  /**
   * An iterator going over the <code>LabelPlacement</code>s for the given label.
   */
  public Iterator<LabelPlacement> iteratePlacements(CollectedLabel aLabel) {
    return new PlacementIterator(aLabel);
  }

  /**
   * A <code>PlacementEvaluator</code> that works with the given settings.
   */
  public PlacementStrategy createPlacementEvaluator() {
    return new PlacementEvaluator(this);
  }

  /**
   * Returns the result of copy().
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates so that clone and copy always agree.
    return copy();
  }
}
